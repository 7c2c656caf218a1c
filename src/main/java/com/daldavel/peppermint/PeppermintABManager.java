/*
 * Reads the device address book through Android's ContactsContract providers and returns a window
 * of phone numbers or email addresses as string lists. The constructor stores the provider URIs
 * and column names in fields that both getters query with. Each getter overwrites its Context
 * argument with the one given at construction. Phone numbers are read row by row from the phone
 * data table, while emails are gathered per contact by running one email query for each contact in
 * the window.
 */
package com.daldavel.peppermint;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class PeppermintABManager {
	//-------------------------------------------------------------------------
	// define
	//-------------------------------------------------------------------------
	private String TAG = "PeppermintABManager";
	//-------------------------------------------------------------------------
	// variables
	//-------------------------------------------------------------------------
	private Context context = null;

	Uri CONTENT_URI = null;
	String DISPLAY_NAME = null;
	String Contacts_ID = null;
	String HAS_PHONE_NUMBER = null;

	Uri Phone_CONTENT_URI = null;
	String Phone_CONTACT_ID = null;
	String Phone_NUMBER = null;

	Uri Email_CONTENT_URI = null;
	String Email_CONTACT_ID = null;
	String Email_DATA = null;

	/**
	 * Holds the cursor from the latest getContactsEmail call, which closes it before returning.
	 */
	Cursor contacts = null;

	public PeppermintABManager(Context c)
	{
		context = c;

		CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		Contacts_ID = ContactsContract.Contacts._ID;
		HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

		Phone_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		Phone_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

		Email_CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		Email_CONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
		Email_DATA = ContactsContract.CommonDataKinds.Email.DATA;
	}

	public ArrayList<String> getContactsPhonenumber(Context context, int _sp, int _ep)
	{

		// The argument is replaced, so queries always run through the constructor's Context.
		context = this.context;

		ArrayList<String> userList = new ArrayList<String>();

		Cursor cursorPhone = context.getContentResolver().query(Phone_CONTENT_URI, null, null, null, null);

		// the numbers from position _sp up to, not including, _ep
		cursorPhone.moveToPosition(_sp - 1);
		// Starting one row before _sp lets the first moveToNext land on _sp, and the position
		// check stops before _ep, so _sp=0, _ep=3 yields rows 0, 1 and 2.
		while (cursorPhone.moveToNext() && cursorPhone.getPosition() < _ep) {

			String phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(Phone_NUMBER));

			userList.add(phoneNumber);
		}
		cursorPhone.close();

		return userList;
	}

	public ArrayList<String> getContactsEmail(Context context, int _sp, int _ep)
	{
		context = this.context;

		ContentResolver contentResolver = context.getContentResolver();
		contacts =  contentResolver.query(CONTENT_URI, null, null, null, null);

		ArrayList<String> userList = new ArrayList<String>();

		// The do-while reads the current row before advancing, so positioning directly on _sp is
		// correct; a _sp past the end leaves the cursor after the last row and nothing is read.
		contacts.moveToPosition(_sp);

		// the contacts from position _sp up to, not including, _ep
		if (contacts.isAfterLast() == false && _sp < _ep) {

			do {

				String contactId = contacts.getString(contacts.getColumnIndex(Contacts_ID));

				// The contact id is joined into the selection text, and every email found is
				// added, so the window counts contacts, not emails: _sp=2, _ep=4 reads contacts 2
				// and 3, which can add zero or several addresses each.
				Cursor emailCursor = context.getContentResolver().query(Email_CONTENT_URI, null, Email_CONTACT_ID+ " = " + contactId, null, null);

				while (emailCursor.moveToNext()) {
					String email = emailCursor.getString(emailCursor.getColumnIndex(Email_DATA));

					userList.add(email);
				}
				emailCursor.close();

			}while(contacts.moveToNext() && contacts.getPosition() < _ep);
		}

		contacts.close();

		return userList;
	}
}
