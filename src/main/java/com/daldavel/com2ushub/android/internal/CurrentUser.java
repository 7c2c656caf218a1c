/*
 * Keeps one process-wide record of the signed-in user: login and membership flags, the hub id, and
 * a single static listener. login, logout and refresh forward to that listener and change flags
 * only when one is registered, so setCurrentUserLoginStateChanged must be called first.
 * getUserInfo asks the web backend for the profile, stores the returned id, downloads the avatar
 * and reports both through a callback.
 */
package com.daldavel.com2ushub.android.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintRequest;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class CurrentUser {
	private static CurrentUser currentUser = null;
	private boolean isLogin = false;
	private boolean isHiveMember = false;
	/**
	 * Starts empty and stays so until getUserInfo gets a response that parses.
	 */
	private String hubId = new String();
	
	public String getHubId() {
		return hubId;
	}
	
	/**
	 * Lazily creates the instance on first call; the private constructor makes this the only way
	 * to get one.
	 */
	public static CurrentUser getInstance() {
		if (currentUser == null) {
			currentUser = new CurrentUser();
		}
		return currentUser;
	}
	
	public boolean isLogin() {
		return isLogin;
	}
	
	public boolean isHiveMember() {
		return isHiveMember;
	}
	
	public void setIsHiveMember(boolean isHiveMemberGiven) {
		this.isHiveMember = isHiveMemberGiven;
	}
	
	public interface CurrentUserInterface {
		public void responseSuccess(String id, Bitmap bitmap);
		public void responseFail(Exception e);
	}
	
	public void setCurrentUserLoginStateChanged(CurrentUserLoginStateChanged currentUserLoginStateChanged) {
		mCurrentUserLoginStateChanged = currentUserLoginStateChanged;
	}
	
	/**
	 * Sends an empty JSON body; the callback gets either the id plus decoded avatar, or the first
	 * exception from parsing, URL building or download. If the image bytes don't decode,
	 * responseSuccess gets a null bitmap.
	 */
	public void getUserInfo(final CurrentUserInterface currentUserInterface) {
		JSONObject jsonObject = new JSONObject();
		
		PeppermintRequest request = new PeppermintRequest();
		
		request.request(AppConstant.PEPPERMINT_APP_WEB_BASE_URL, "app/me", jsonObject,
				new PeppermintCallback() {
			
			@Override
			public void run(JSONObject json) {
				try {
					String hubId = json.getString("id");
					String avatarPath = json.getString("picture");
					
					// The id is stored before the avatar download, so it is kept even when the
					// download then fails.
					CurrentUser.this.hubId = hubId;
					URL url = new URL(avatarPath);
					InputStream in = url.openConnection().getInputStream();
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					
					currentUserInterface.responseSuccess(hubId, bmp);
				} catch (Exception e) {
					currentUserInterface.responseFail(e);
				}
			}
			
		});
	}
	
	public void getClubList() {
	}
	
	public interface CurrentUserLoginStateChanged {
		public void login(String userId);
		public void logout();
		public void refresh();
	}
	
	private static CurrentUserLoginStateChanged mCurrentUserLoginStateChanged;
	
	public void login(String userId) {
		if (mCurrentUserLoginStateChanged != null) {
			isLogin = true;
			mCurrentUserLoginStateChanged.login(userId);
		}
	}
	
	public void logout() {
		if (mCurrentUserLoginStateChanged != null) {
			isLogin = false;
			// Logging out also clears membership, so a later login starts as a non-member until
			// setIsHiveMember is called.
			isHiveMember = false;
			mCurrentUserLoginStateChanged.logout();
		}
	}
	
	public void refresh() {
		if (mCurrentUserLoginStateChanged != null) {
			mCurrentUserLoginStateChanged.refresh();
		}
	}
	
	private CurrentUser(){
	}
}
