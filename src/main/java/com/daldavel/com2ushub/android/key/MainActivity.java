/*
 * Builds the main screen in code: a header with the user's avatar, id and a user search box, a tab
 * strip, and a ViewPager whose pages are AndroidFragment web views supplied by
 * MyFragmentPagerAdapter. As the ActivityWebViewImpl for those pages, it receives page start and
 * finish events and routes them to a tab by the WebView's Integer tag. Commands such as refresh,
 * close and loadURL act on the tab currently shown. CurrentUser reports login and logout here, and
 * both reload every tab. refresh, close, loadURL and the push tab switches post their view work
 * with runOnUiThread.
 */
package com.daldavel.com2ushub.android.key;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.internal.CurrentUser;
import com.daldavel.com2ushub.android.module.webview.ActivityWebViewImpl;
import com.daldavel.com2ushub.android.module.webview.PeppermintWebViewClient;
import com.daldavel.com2ushub.android.ui.PagerSlidingTabStrip;
import com.daldavel.module.common.CookieUtil;
import com.daldavel.module.core.ModuleContext;
import com.daldavel.module.push.ServerPush;
import com.daldavel.peppermint.Peppermint;
import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintConfig;
import com.daldavel.peppermint.PeppermintState;
import com.daldavel.peppermint.socialextension.PeppermintSinaWYXSocialPlugin;
import com.daldavel.peppermint.socialextension.PeppermintSocialManager;
import com.daldavel.peppermint.socialextension.PeppermintSocialPlugin;
import com.daldavel.peppermint.util.L;

import org.json.JSONObject;

import java.net.CookieHandler;

// the app's start: the four web tabs, the user search, and the SDK set going
public class MainActivity extends ActionBarActivity implements ActivityWebViewImpl, CurrentUser.CurrentUserLoginStateChanged {
	private static final String TAG = "MainActivity";

	/**
	 * Shared statically; onCreate replaces it each time it runs, with this activity passed in.
	 */
	public static PeppermintWebViewClient peppermintWebViewClient;
	/**
	 * Cleared on logout; nothing in this class sets it back to true.
	 */
	public static boolean init = false;
	public static String defaultURI = AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "feed";

	private ServerPush serverPush;
	private ActivityResultForApp activityResultForApp;
	private ViewPager viewPager;
	private MyFragmentPagerAdapter adapter;
	private ImageView avatarView;
	private TextView userIdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// CookieSyncManager is created first, before any web view below exists.
		CookieSyncManager.createInstance(this);
		// Makes CookieUtil.WEBVIEW_COOKIES the process-wide CookieHandler, which java.net's
		// HttpURLConnection consults for its requests.
		CookieHandler.setDefault(CookieUtil.WEBVIEW_COOKIES);
		PeppermintState.setContext(this);
		ModuleContext.init(this);
		// ANDROID_ID is read once here and kept in a static config field.
		PeppermintConfig.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		serverPush = ServerPush.create(this);
		// Registers this activity for CurrentUser's login and logout callbacks, which arrive at
		// login() and logout() below.
		CurrentUser.getInstance().setCurrentUserLoginStateChanged(this);
		PeppermintSocialManager.setPeppermint(new Peppermint(this));
		PeppermintSocialManager.registerPlugin(PeppermintSinaWYXSocialPlugin.plugin());

		peppermintWebViewClient = new PeppermintWebViewClient(this, this, true);
		activityResultForApp = new ActivityResultForApp(this, this);

		avatarView = new ImageView(this);
		userIdView = new TextView(this);
		SearchView searchView = new SearchView(this);
		UserSearchAdapter searchAdapter = new UserSearchAdapter(this, null, searchView);
		// Picking a suggestion opens that user's profile as a sub-page: NavigationManager prefixes
		// the web base URL and starts SubPageActivity for a result with request code 1.
		searchAdapter.setOnUserSearchClick(new UserSearchAdapter.OnUserSearchClick() {
			@Override
			public void OnClickListener(View view, String uid) {
				NavigationManager.getInstance(MainActivity.this).startActivity(MainActivity.this, "profile/" + uid);
			}
		});
		searchView.setSuggestionsAdapter(searchAdapter);

		LinearLayout header = new LinearLayout(this);
		header.addView(avatarView);
		header.addView(userIdView);
		// Width 0 with weight 1 lets the search box take whatever width the avatar and id leave.
		header.addView(searchView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		viewPager = new ViewPager(this);
		// A ViewPager that hosts fragments needs a view id for the fragment manager, and
		// generateViewId gives one that won't clash with other generated ids.
		viewPager.setId(View.generateViewId());
		adapter = new MyFragmentPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps every page but the shown one alive offscreen (3 for 4 tabs), so each tab's web
		// view and loaded page survive swiping.
		viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(this);
		tabs.setViewPager(viewPager);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(header);
		root.addView(tabs);
		// Height 0 with weight 1 gives the pager all the vertical space left under the header and
		// tabs.
		root.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/**
	 * Null when the adapter has not made the fragment for that index; every caller here checks for
	 * it.
	 */
	private AndroidFragment fragment(int index) {
		return (AndroidFragment) adapter.getFragment(index);
	}

	private AndroidFragment currentFragment() {
		return fragment(viewPager.getCurrentItem());
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		// Each tab's WebView must carry its page index as an Integer tag, and that index picks the
		// fragment whose loading indicator starts.
		AndroidFragment fragment = fragment((Integer) view.getTag());
		if (fragment != null) {
			fragment.startLoading();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		AndroidFragment fragment = fragment((Integer) view.getTag());
		if (fragment != null) {
			fragment.endLoading();
		}
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
	}

	// reloads the current tab and shows the user
	@Override
	public void refresh() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidFragment fragment = currentFragment();
				if (fragment != null) {
					fragment.getWebView().reload();
				}
			}
		});
		// The user info is fetched after the reload is posted. Its callback may come on another
		// thread, so the id and avatar are set through runOnUiThread, and a failure only logs,
		// leaving the header as it was.
		CurrentUser.getInstance().getUserInfo(new CurrentUser.CurrentUserInterface() {
			@Override
			public void responseSuccess(final String id, final Bitmap bitmap) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userIdView.setText(id);
						avatarView.setImageBitmap(bitmap);
					}
				});
			}

			@Override
			public void responseFail(Exception e) {
				L.i(TAG, "getUserInfo failed : " + e);
			}
		});
	}

	// the current tab goes back to its own page
	@Override
	public void close() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidFragment fragment = currentFragment();
				if (fragment != null) {
					fragment.getWebView().loadUrl(fragment.initURL);
				}
			}
		});
	}

	@Override
	public void resultCode(int code) {
		// Unlike SubPageActivity, the code is only recorded and this activity stays open.
		setResult(code);
	}

	@Override
	public void loadURL(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidFragment fragment = currentFragment();
				if (fragment != null) {
					fragment.getWebView().loadUrl(url);
				}
			}
		});
	}

	// reloads the tabs, the first with the redirect, and sends the push token
	@Override
	public void login(String userId) {
		// Tab 0 loads the string passed in as userId instead of its initURL; the other tabs go
		// back to their own initURL.
		for (int i = 0; i < adapter.getCount(); i++) {
			AndroidFragment fragment = fragment(i);
			if (fragment != null) {
				fragment.getWebView().loadUrl(i == 0 ? userId : fragment.initURL);
			}
		}
		// The push token is sent after the tabs are reloaded, and the reply is only logged.
		serverPush.updateToken(this, new PeppermintCallback() {
			@Override
			public void run(JSONObject json) {
				L.i(TAG, "updateToken : " + json);
			}
		});
	}

	@Override
	public void logout() {
		// Clears init and the header before each tab rebuilds itself through its fragment's
		// load().
		init = false;
		userIdView.setText("");
		avatarView.setImageDrawable(null);
		for (int i = 0; i < adapter.getCount(); i++) {
			AndroidFragment fragment = fragment(i);
			if (fragment != null) {
				fragment.load();
			}
		}
	}

	/**
	 * A message push shows tab 1 and a friend request tab 2; showTab posts the switch and reload
	 * to the UI thread, so these may be called from any thread.
	 */
	public void messagePush() {
		showTab(1);
	}

	public void friendRequestPush() {
		showTab(2);
	}

	private void showTab(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(index);
				AndroidFragment fragment = fragment(index);
				if (fragment != null) {
					fragment.getWebView().reload();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		activityResultForApp.onActivityResult(requestCode, resultCode, data);
		// The plugin is looked up by name and gets the result only when it is a
		// PeppermintSinaWYXSocialPlugin.
		PeppermintSocialPlugin sina = PeppermintSocialManager.pluginByName("sinaweibo");
		if (sina instanceof PeppermintSinaWYXSocialPlugin) {
			((PeppermintSinaWYXSocialPlugin) sina).onActivityResult(requestCode, resultCode, data);
		}
	}
}
