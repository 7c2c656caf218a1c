/*
 * Intercepts every URL the WebView tries to load and decides where it goes. Some http(s) links
 * become native screens through NavigationManager. Download and terms links go to an external
 * browser, and other http(s) links reload in the same WebView. c2shubapp and c2shub scheme URLs
 * are sent to native handlers, which read their arguments from an ApplemintDictionary built from
 * the URL's query plus a "path" entry. Many handlers answer the page by loading a javascript: URL
 * through ActivityWebViewImpl. The cookie field is filled before a sinaweibo profile request and
 * written back when its callback arrives.
 */
package com.daldavel.com2ushub.android.module.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.imageviewer.ImageViewerActivity;
import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.com2ushub.android.key.MainActivity;
import com.daldavel.com2ushub.android.key.NavigationManager;
import com.daldavel.com2ushub.android.key.R;
import com.daldavel.com2ushub.android.util.ApplemintDictionary;
import com.daldavel.module.push.ServerPush;
import com.daldavel.peppermint.PeppermintABManager;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintURL;
import com.daldavel.peppermint.socialextension.PeppermintSocialAction;
import com.daldavel.peppermint.socialextension.PeppermintSocialActionType;
import com.daldavel.peppermint.socialextension.PeppermintSocialManager;
import com.daldavel.peppermint.socialextension.PeppermintSocialPlugin;
import com.daldavel.peppermint.util.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one Activity and its ActivityWebViewImpl for its lifetime; handlers start intents from
 * that Activity and talk back to the page through that ActivityWebViewImpl.
 */
public class PeppermintWebViewClient extends WebViewClient {
	private boolean enableNavigation = true;
	private ActivityWebViewImpl activityWebViewImpl = null;
	private Activity activity = null;
	
	/**
	 * Set by handleGetPictureScheme before the camera starts so the file the camera writes can be
	 * found after it returns; being static, it is shared by all instances and a newer capture
	 * request replaces the older Uri.
	 */
	public static Uri mImageCaptureUri = null;
	/**
	 * Cookies for PEPPERMINT_COOKIE_URL as one semicolon-separated string, written by
	 * saveCurrentCookies and replayed by restoreCookies; null until the first save.
	 */
	private String cookieString;

	private ServerPush serverPush;

	public PeppermintWebViewClient(Activity activity, ActivityWebViewImpl activityWebViewImpl, boolean enableNavigation) {
		this.activity = activity;
		this.activityWebViewImpl = activityWebViewImpl;
		this.enableNavigation = enableNavigation;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * Returning true means this class handled or swallowed the URL and the WebView must not load
	 * it. False is returned only when something in this method throws, for example new URI on a
	 * string with illegal characters; the WebView then loads the URL itself. Handler exceptions
	 * never reach here because handleNativeScheme catches them.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
		try {
			
			Log.i("PeppermintWebViewClient", urlString);
			
			// scheme parse
			URI parsedUriResult = new URI(urlString);
			
			String path = parsedUriResult.getPath();
			// Opaque URIs such as mailto:x have a null path; the empty string keeps handlers that
			// split the path from failing on null.
			if(path == null) {
				path = "";
			}

			ApplemintDictionary params = ApplemintDictionary.queryDictionary(urlString);
			// Handlers that take positional arguments (toast, resultcode, selection) read them
			// from this path entry, not from the query.
			params.put("path", path);
			
			String target;
			// _target=self skips the native-screen lookup so the link stays in the WebView; any
			// other value, or none, lets NavigationManager try first.
			if(params.has("_target")) {
				target = (String) params.get("_target");
			} else {
				target = new String();
			}
			if(!target.equals("self")) {
				if(urlString.startsWith("http") || urlString.startsWith("https")) {

					URL aURL = new URL(urlString);

					String pathAndQuery = aURL.getFile();

					// When NavigationManager maps this path and query to a screen and starts it,
					// the page is not loaded at all.
					if(NavigationManager.getInstance(activity).startActivityWithPathAndQuery(activity, pathAndQuery)) {
						return true;
					}

				}
			}
			
			if(urlString.startsWith("http") || urlString.startsWith("https")) {

				// download links open in the external browser
				if(urlString.indexOf("link/download?url=") != -1) {
					
					URL url = new URL(urlString);
					String query = url.getQuery();
					String downloadLink = query.substring(query.indexOf("=")+1);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink));
			        activity.startActivity(browserIntent);
			        return true;
			        
				} else if(urlString.startsWith(AppConstant.PEPPERMINT_APP_TERMS_WEB_BASE_URL)) {
					
					//terms
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			        activity.startActivity(browserIntent);
			        return true;
			        
				}

				// Any other http(s) page loads in this same WebView; the true return stops the
				// WebView from starting a second load of its own.
				webView.loadUrl(urlString); 
				return true;

			} else {
				// Flushes WebView cookies to storage before the URL leaves for an external app or
				// a native handler.
				CookieSyncManager.getInstance().sync();

				// Schemes other than the app's own, such as tel: or mailto:, are handed to
				// whichever installed app handles them.
				if(!urlString.startsWith("c2shubapp") && !urlString.startsWith("c2shub")) {
					// about:blank is swallowed so it neither loads nor opens an external app.
					if(urlString.startsWith("about:blank")) {
						return true;
					}
					
					try {
					
						// open external browser
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(urlString);
						intent.setData(uri);
						activity.startActivity(intent);
						
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						activity.runOnUiThread(new Runnable() {
							@Override @SuppressLint("ShowToast")
							public void run() {
			                   Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.NOT_INSTALLED), 1000).show();
							}
						});
					}
					return true;
				} else {
					// c2shubapp, c2shub scheme
					// the address book and the phone number go only to the app's own pages
					if((urlString.startsWith("c2shub://getaddressbook") || urlString.startsWith("c2shub://getphonenumber"))
							&& (webView.getUrl() == null || !webView.getUrl().startsWith(AppConstant.PEPPERMINT_APP_WEB_BASE_URL))) {
						return true;
					}
					return handleNativeScheme(urlString, params);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean handleNativeScheme(String urlString, ApplemintDictionary params) {
		try {
			
			// view control
			if(urlString.startsWith("c2shubapp://pullToRefresh/end")) {
				// nop
			} else if(urlString.startsWith("c2shubapp://photoviewer")) {
				this.handleAppOpenPhotoViewer(params);
			} else if(urlString.startsWith("c2shubapp://share")) {
				this.handleAppShare(params);
			} else if(urlString.startsWith("c2shubapp://refresh/profile")) {
				this.handleAppRefreshProfile(params);
			} else if(urlString.startsWith("c2shubapp://turnOnPush")) {
				this.handleAppTurnOnPush(params);
			} else if(urlString.startsWith("c2shubapp://turnOffPush")) {
				this.handleAppTurnOffPush(params);
			} else if(urlString.startsWith("c2shubapp://closeEditAccountOnSuccess")) {
				this.handleAppCloseEditAccountOnSuccess(params);
			} else if(urlString.startsWith("c2shubapp://closeJoinHiveBySocialService")) {
				this.handleAppCloseJoinHiveBySocialService(params);
			} else if(urlString.startsWith("c2shubapp://closeConvertedToHive")) {
				this.handleAppCloseConvertedToHive(params);
			} else if(urlString.startsWith("c2shubapp://closeWelcomeHive")) {
				this.handleAppCloseWelcomeHive(params);
			} else if(urlString.startsWith("c2shubapp://close")) {
				this.handleAppClose(params);
			} else if(urlString.startsWith("c2shubapp://toast")) {
				this.handleAppToast(params);
			} else if(urlString.startsWith("c2shubapp://resultcode")) {
				this.handleAppResultCode(params);
			} else if(urlString.startsWith("c2shubapp://selection")) {
				this.handleAppSelection(params);
			} 
			
			// native scheme
			else if(urlString.startsWith("c2shub://login")) {
				this.handleLoginScheme(params);
			} else if(urlString.startsWith("c2shub://logout")) {
				this.handleLogoutScheme(params);
			} else if(urlString.startsWith("c2shub://getpicture")) {
				this.handleGetPictureScheme(params);
			} else if(urlString.startsWith("c2shub://openbrowser")) {
				this.handleOpenBrowserScheme(params);
			} else if(urlString.startsWith("c2shub://getaddressbook")) {
				this.handleGetAddressBookScheme(params);
			} else if(urlString.startsWith("c2shub://getphonenumber")) {
				this.handleGetPhoneNumberScheme(params);
			} else if(urlString.startsWith("c2shub://sendsms")) {
				this.handleSendSMSScheme(params);
			} else if(urlString.startsWith("c2shub://launchapp")) {
				this.handleLaunchAppScheme(params);
			} 
			
			// social
			else if(urlString.startsWith("c2shub://social/request_user_profile")) {
				this.handleSocialRequestUserProfileScheme(params);
			} else if(urlString.startsWith("c2shub://social/request_friends")) {
				this.handleSocialRequestFriendsScheme(params);
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activityWebViewImpl.onPageStarted(view, url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Flushes cookies after every page so cookies the page set are kept in storage.
		CookieSyncManager.getInstance().sync();
		
		activityWebViewImpl.onPageFinished(view, url);
		String title = view.getTitle();
		
		// Pattern.matches needs the whole title to match, so only titles that start with the
		// app.studio.example pattern and end with # are rejected; for example
		// app.studio.example/page# keeps the previous title.
		if(title != null && !title.equals("") && !Pattern.matches("^app.studio.example.*#$", title)) {
			activityWebViewImpl.setTitle(title);
		}
	}
	
	/**
	 * url is forwarded as received. option is URL-decoded JSON defaulting to {}, and reportId and
	 * reportTarget are passed on only when both are present. Malformed option JSON is caught here
	 * and the viewer does not open.
	 */
	private void handleAppOpenPhotoViewer(ApplemintDictionary params) throws UnsupportedEncodingException {
		try {
			
			String url = (String) params.get("url");
			
			String option = URLDecoder.decode(params.has("option") ? params.getString("option") : "{}", "UTF-8");
			JSONObject optionJSON = new JSONObject(option);
			
			Intent intent = new Intent(activity, ImageViewerActivity.class);
			intent.putExtra("url", url);
			
			if(optionJSON.has("reportId") && optionJSON.has("reportTarget")) {
				String reportId = optionJSON.getString("reportId");
				String reportTarget = optionJSON.getString("reportTarget");
				
				intent.putExtra("reportId", reportId);
				intent.putExtra("reportTarget", reportTarget);
			}
			
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void startShare(final String text, final Uri imageUri) {
		activity.runOnUiThread(new Runnable() { 
			   @Override 
			   public void run() { 
				   
				    Intent share = new Intent(android.content.Intent.ACTION_SEND);
				    share.setType("*/*");
				    List<Intent> targetedShareIntents = new ArrayList<Intent>();
				    
				    // gets the list of intents that can be loaded.
				    List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
				    if(!resInfo.isEmpty()){
				        for (ResolveInfo info : resInfo) {
				        	
				            Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				            targetedShare.setType("image/jpeg"); // put here your mime type
				            if(text != null)
				            	targetedShare.putExtra(Intent.EXTRA_TEXT, text);
				            if(imageUri != null)
					            targetedShare.putExtra(Intent.EXTRA_STREAM, imageUri);
				            targetedShare.setPackage(info.activityInfo.packageName);
				            targetedShareIntents.add(targetedShare);

				        }
				        
				        // then show list
				        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
				        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
				        activity.startActivity(chooserIntent);
				    }
					
			   } 
		}); 
		
	}
	
	/**
	 * data is URL-encoded JSON with text and an optional image URL. With an image, the fetch and
	 * file write run on a new thread, off the UI thread, and the JPEG's file Uri goes to
	 * startShare. Without an image, text is required: getString throws JSONException when it is
	 * missing, and handleNativeScheme swallows it.
	 */
	private void handleAppShare(ApplemintDictionary params) throws JSONException, UnsupportedEncodingException {
		String data = params.getString("data");
		String dataDecoded = URLDecoder.decode(data, "UTF-8");
		
		final JSONObject json = new JSONObject(dataDecoded);
		

		// {"image":null} counts as no image and takes the text-only branch.
		if(json.has("image")	&& !json.get("image").equals(JSONObject.NULL)) {
			
			new Thread(new Runnable() {  
				public void run() {  
					
					try {
						String text = null;
						if(json.has("text")) {
							text = json.getString("text");
						}
						
						URL url = new URL(json.getString("image"));
						InputStream in = url.openConnection().getInputStream();
		    			Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// decodeStream returns null when the fetched bytes are not a decodable
						// image.
						if(bitmap == null) {
							// not an image: the text alone
							startShare(text, null);
							return;
						}
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Re-encodes at JPEG quality 100 so the shared file matches the image/jpeg
						// type set in startShare.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
						
						// Fixed name in the external storage root, so each share overwrites the
						// previous temporary file.
						File file = new File(Environment.getExternalStorageDirectory() + File.separator + "sharetemporaryfile.jpg");
						file.createNewFile();
						FileOutputStream fo = new FileOutputStream(file);
						try {
							fo.write(bytes.toByteArray());
						} finally {
							fo.close();
						}
						
						Uri imageUri = Uri.fromFile(file);
						startShare(text, imageUri);


					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
			}).start();
			
		} else {
			String text = json.getString("text");
			startShare(text, null);
		}
	}
	
	private void handleAppRefreshProfile(ApplemintDictionary params) {
		CurrentUser.getInstance().refresh();
	}
	
	private void handleAppTurnOnPush(ApplemintDictionary params) {
		serverPush = ServerPush.getInstance();
		serverPush.setPushTurnOn();
	}
	
	
	private void handleAppTurnOffPush(ApplemintDictionary params) {
		serverPush = ServerPush.getInstance();
		serverPush.setPushTurnOff();
	}
	
	/**
	 * Reloads CurrentUser, then closes the WebView screen through ActivityWebViewImpl.
	 */
	private void handleAppClose(ApplemintDictionary params) {
		CurrentUser.getInstance().refresh();
		
		activityWebViewImpl.close();
	}
	
	/**
	 * Consumes the URL with no action; matching it here keeps it from reaching the generic close
	 * handler below.
	 */
	private void handleAppCloseJoinHiveBySocialService(ApplemintDictionary params) {
		
	}
	
	/**
	 * Marks the current user as a member before closing the screen.
	 */
	private void handleAppCloseConvertedToHive(ApplemintDictionary params) {
		CurrentUser.getInstance().setIsHiveMember(true);
		activityWebViewImpl.close();
	}
	
	/**
	 * Instead of closing, navigates this WebView to the auth page under the app's web base URL.
	 */
	private void handleAppCloseWelcomeHive(ApplemintDictionary params) {
		activityWebViewImpl.loadURL(AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "auth");
	}
	
	private void handleAppCloseEditAccountOnSuccess(ApplemintDictionary params) {
		activity.runOnUiThread(new Runnable() {
			@Override @SuppressLint("ShowToast") 
			public void run() {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.EDIT_COMPLETE_TOAST), Toast.LENGTH_LONG).show();
			}
		});
		
		// refresh user info
		CurrentUser.getInstance().refresh();
		
		activityWebViewImpl.close();
	}
	
	private void handleAppToast(ApplemintDictionary params) throws JSONException {
		final String path = params.getString("path");
		String[] pathToken = path.split("/");
		Toast.makeText(activity, pathToken[1], Integer.parseInt(pathToken[2])).show();
	}
	
	private void handleAppResultCode(ApplemintDictionary params) throws JSONException {
		final String path = params.getString("path");
		String[] pathToken = path.split("/");
		Integer resultcode = Integer.parseInt(pathToken[1]);
		
		activityWebViewImpl.resultCode(resultcode);
	}
	
	private void handleAppSelection(ApplemintDictionary params) throws JSONException {
		final String path = params.getString("path");
		String[] pathToken = path.split("/");
		
		final String callbackId = pathToken[1];
		String itemsJsonArrayString = pathToken[2];
		
		JSONArray jsonArr = new JSONArray(itemsJsonArrayString);
		String[] items = new String[jsonArr.length()];
		for (int i = 0; i < jsonArr.length(); i++) {
			items[i] = jsonArr.getString(i);
		}
		
		AlertDialog.Builder ab= new AlertDialog.Builder(activity);
		ab.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The chosen index goes back in an array; picking B above runs
				// HubJS.APMT._callbackExe(7,[1]). The id is put into the script unquoted.
				activityWebViewImpl.loadURL("javascript:HubJS.APMT._callbackExe("+callbackId+",["+which+"])");
			}
		});
		// Dismissing without a choice reports index -1 to the same callback, so the page always
		// gets an answer.
		ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				activityWebViewImpl.loadURL("javascript:HubJS.APMT._callbackExe("+callbackId+",[-1])");
			}
		});
		ab.show();
	}
	
	private void handleLaunchAppScheme(ApplemintDictionary params) throws JSONException {
		
		// launch app
		if(params == null || !params.has("appid")) return;
		try {
			
			String appid = (String) params.get("appid");
			
			// open app 
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(appid + "://");
			intent.setData(uri);
			activity.startActivity(intent);
			
		} catch (ActivityNotFoundException e) {
			
			// open download url
			if(params.has("downloadurl")) {
				String downloadurl = (String) params.get("downloadurl");
				activityWebViewImpl.loadURL(AppConstant.PEPPERMINT_WEB_BASE_URL + downloadurl);
			}
			
		}	
	}
	
	private void handleSendSMSScheme(ApplemintDictionary params) {
		String body = "";
		// body defaults to empty, so the composer opens blank when the page sends no body.
		if(params != null && params.has("body")) {
			try {
				body = (String) params.get("body");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_VIEW);
			// smsto: with no number opens the composer with no recipient and lets the user choose
			// one.
			intent.setData(Uri.parse("smsto:"));

			intent.putExtra("sms_body", body);
			activity.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			activity.runOnUiThread(new Runnable() {
				@Override @SuppressLint("ShowToast")
				public void run() {
					Toast.makeText(activity, activity.getString(R.string.NOT_INSTALLED), 1000).show();
				}
			});
		}
	}

	/**
	 * Any failure while reading the number, including a SecurityException when the permission is
	 * missing, leaves phone empty. If getLine1Number returns null, string concatenation writes the
	 * text null. The value sits inside single quotes in the JS call.
	 */
	private void handleGetPhoneNumberScheme(ApplemintDictionary params) {
		String phone = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager)  activity.getSystemService(Context.TELEPHONY_SERVICE);
			phone = telephonyManager.getLine1Number();

		} catch ( Exception ex ) {

		} 

		String js = "javascript:window['native'].getPhoneNumberCallback('"+phone+"')";
		activityWebViewImpl.loadURL(js);
	}

	private void handleGetAddressBookScheme(ApplemintDictionary params) throws JSONException {
		// type defaults to phonenumber; any other value reads email addresses instead.
		final String type = (String) (params != null && params.has("type") ? params.get("type") : "phonenumber");
		final String all = (String) (params != null && params.has("all") ? params.get("all") : "true");
		
		// Contact reads run on a new thread, off the UI thread; the result goes back through
		// loadURL from that thread.
		new Thread(new Runnable() { 
		     public void run() { 
		    	 
		    	ArrayList<String> out = new ArrayList<String>();
				PeppermintABManager peppermintABManager = new PeppermintABManager(activity);

				// checkSelfPermission is an Activity method from API 23. When the permission is
				// missing, out stays empty and the callback still runs with [].
				if(activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					// without the user's leave the page gets no contacts
				} else if(type.equals("phonenumber")) {
					out = peppermintABManager.getContactsPhonenumber(activity,0,500);
				} else {
					out = peppermintABManager.getContactsEmail(activity,0,500);
				}

				StringBuilder stringBuilder = new StringBuilder();
				String[] outStr =  out.toArray(new String[out.size()]);
				int lastIndex = outStr.length-1;

				// each entry is written as an escaped JS string literal
				for(int i = 0; i < outStr.length; i++){
					if(i == lastIndex) {
						stringBuilder.append(JSONObject.quote(outStr[i]));
						break;
					} else {
						stringBuilder.append(JSONObject.quote(outStr[i]) + ",");
					}
				}
				
				String js = "javascript:window['native'].getAddressBookCallback([" + stringBuilder.toString() + "])";
				activityWebViewImpl.loadURL(js);
		    	 
		    	 
		     } 
		  }).start(); 
		

	}

	/*
	 * params
	 * {
	 * 	url: xxxxx
	 * }
	 */
	private void handleOpenBrowserScheme(ApplemintDictionary params) {
		// A missing url does nothing. The value is passed to Uri.parse exactly as the parameter
		// map returns it.
		if(params != null && params.has("url")) {
			String decodedURL = null;
			try {
				decodedURL = (String) params.get("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// open external browser
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(decodedURL);
			intent.setData(uri);
			activity.startActivity(intent);
		}
	}

	/*
	 * params
	 * {
	 * 		redirect_uri : uri
	 * 		isHiveMember : 'true|false'
	 * }
	 */
	private void handleLoginScheme(ApplemintDictionary params) throws JSONException {
		// Sync Cookie 
		CookieSyncManager.getInstance().sync();
		
		// Starts from MainActivity.defaultURI; a missing or empty redirect_uri keeps that default.
		String redirect_uri = MainActivity.defaultURI;
		if(params.has("redirect_uri")) {
			String uri = params.getString("redirect_uri");
			if(uri !=  null && uri.length() != 0) {
				redirect_uri = uri;
			}
		}
		
		CurrentUser.getInstance().login(redirect_uri);
		
		// Only the exact string true sets the flag. Any other value, or none, sets it false, so
		// every login resets it.
		String isHiveMember = null;
		if(params.has("isHiveMember")) {
			isHiveMember = params.getString("isHiveMember");
		}
		if(isHiveMember != null) {
			if(isHiveMember.equals("true"))
				CurrentUser.getInstance().setIsHiveMember(true);
			else
				CurrentUser.getInstance().setIsHiveMember(false);
		} else {
			CurrentUser.getInstance().setIsHiveMember(false);
		}
		
	}

	private void handleLogoutScheme(ApplemintDictionary params) {
		CurrentUser.getInstance().logout();

	}
	
	/*
	 * params
	 * 
	 * {
	 * 	  type: camera|gallery
	 * }
	 */
	private void handleGetPictureScheme(ApplemintDictionary params) throws JSONException {
		// Any type other than camera or gallery, or none, falls back to gallery.
		String type = "gallery";
		if(params != null && params.has("type")) {
			if(params.get("type").equals("camera") || params.get("type").equals("gallery")) {
				type = (String) params.get("type");
			}
		}

		if(type.equals("camera")) {

			// The name is tmp_ plus the current time in milliseconds, so separate captures get
			// distinct files in the external storage root.
			String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			// request code 2: camera result
			activity.startActivityForResult(intent, 2);

		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
			// request code 3: gallery result
			activity.startActivityForResult(intent, 3);
		}
	}

	/**
	 * Puts the JSON text into the javascript: URL, so {"service":"x","error_code":-101} becomes
	 * putSocialFriendList(eval({"service":"x","error_code":-101})). loadURL runs on the calling
	 * thread; there is no runOnUiThread here.
	 */
	protected void receiveSocialFriends(JSONObject json) {
		String js = "javascript:window['native'].putSocialFriendList(eval(" + json.toString() + "))";
		activityWebViewImpl.loadURL(js);
	}

	/**
	 * Posts to the UI thread. String.valueOf turns a null json into the text null, so the page
	 * still gets a call.
	 */
	protected void receiveSocialUserProfile(final JSONObject json) {
		L.i("TAG", "receiveSocialUserProfile");
		
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String js = "javascript:window['native'].putSocialUserData(eval(" + String.valueOf(json) +"))";
				L.i("TAG", "js : " + js);
				activityWebViewImpl.loadURL(js);
			}
		});
		
	}

	/**
	 * Does nothing until saveCurrentCookies has stored a string. Each piece between semicolons is
	 * set again on PEPPERMINT_COOKIE_URL; a=1; b=2 gives a=1 and " b=2", keeping the leading
	 * space.
	 */
	protected void restoreCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		if(cookieString == null) {
			return;
		}

		String[] cookies = cookieString.split(";");
		for(String cookie : cookies) {
			cookieManager.setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, cookie);
		}
	}

	private void saveCurrentCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		// getCookie returns null when no cookies exist, which leaves restoreCookies doing nothing.
		cookieString = cookieManager.getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL);
	}

	/*
	 * params
	 * 
	 * {
	 * 	 service: social service name
	 * }
	 */
	private void handleSocialRequestUserProfileScheme(ApplemintDictionary params) throws JSONException {
		// For sinaweibo, cookies are saved before the plugin runs and set again in its callback.
		// params.get throws here if service is missing, ahead of the try below.
		final boolean isSinaWeibo = params.get("service").equals("sinaweibo");
		
		if(isSinaWeibo) {
			saveCurrentCookies();
		}
		
		String serviceName = null;
		try {
			serviceName = (String) params.get("service");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PeppermintSocialPlugin socialPlugin = PeppermintSocialManager.pluginByName(serviceName);
		// An unknown service answers the page at once with error_code -101 instead of calling a
		// plugin, so the page still gets its callback.
		if(socialPlugin == null) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("service", serviceName);
				jObj.put("error_code", -101);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			this.receiveSocialUserProfile(jObj);
			return;
		}

		// The request completes asynchronously; the callback passes whatever JSON the plugin
		// returns on to the page.
		socialPlugin.connectForAction(PeppermintSocialAction.actionWithType(PeppermintSocialActionType.PeppermintSocialActionRequestUserMe), null, new PeppermintCallback() {
			
			@Override
			public void run(JSONObject json) {
				if(isSinaWeibo) {
					restoreCookies();
				}
				
				receiveSocialUserProfile(json);
			}
		});

	}

	/*
	 * params
	 * 
	 * {
	 * 	 service: social service name
	 * }
	 */
	private void handleSocialRequestFriendsScheme(ApplemintDictionary params) {
		String serviceName = null;
		try {
			serviceName = (String) params.get("service");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Same unknown-service reply as the profile request, with error_code -101, sent through
		// receiveSocialFriends.
		PeppermintSocialPlugin socialPlugin = PeppermintSocialManager.pluginByName(serviceName);
		if(socialPlugin == null) {
			JSONObject jObj = new JSONObject();
			try {
				jObj.put("service", serviceName);
				jObj.put("error_code", -101);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			this.receiveSocialFriends(jObj);
			return;
		}
		
		// There is no cookie saving or restoring here, unlike the sinaweibo profile request.
		socialPlugin.connectForAction(PeppermintSocialAction.actionWithType(PeppermintSocialActionType.PeppermintSocialActionRequestFriends), null, new PeppermintCallback() {
			
			@Override
			public void run(JSONObject json) {

				receiveSocialFriends(json);
			}
		});

	}
	

}
