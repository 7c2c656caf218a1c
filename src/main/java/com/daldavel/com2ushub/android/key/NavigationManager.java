package com.daldavel.com2ushub.android.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daldavel.com2ushub.android.constant.AppConstant;

import java.util.Arrays;
import java.util.List;

// opens the app's web pages as sub-pages
public class NavigationManager {
	// the tabs' own pages, and the download and terms links their client hands to the browser
	private static final List<String> IN_PLACE_PAGES = Arrays.asList("feed", "message", "friends", "game", "auth", "link", "terms");
	private static NavigationManager instance = null;

	public static NavigationManager getInstance(Context context) {
		if (instance == null) {
			instance = new NavigationManager();
		}
		return instance;
	}

	public void startActivity(Context context, String path) {
		Intent intent = new Intent(context, SubPageActivity.class);
		intent.putExtra("url", AppConstant.PEPPERMINT_APP_WEB_BASE_URL + (path.startsWith("/") ? path.substring(1) : path));
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 1);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	// true when the page opened as a sub-page; false when the caller's client handles it (in place, or from a sub-page)
	public boolean startActivityWithPathAndQuery(Activity activity, String pathAndQuery) {
		if (!(activity instanceof MainActivity)) {
			return false;
		}
		String page = pathAndQuery.replaceFirst("^/", "").split("[/?#]", 2)[0];
		if (IN_PLACE_PAGES.contains(page)) {
			return false;
		}
		startActivity(activity, pathAndQuery);
		return true;
	}
}
