/*
 * Shows one tab of the app as a web view with a centred loading spinner. The tab index and start
 * URL come from fragment arguments, read in onAttach and onCreate, and the view is built and
 * loaded in onCreateView. The first time tab 0 loads, it ignores its URL and opens an auth page
 * chosen from the stored cookies, then sets the shared MainActivity.init flag so later loads use
 * the given URL.
 */
package com.daldavel.com2ushub.android.key;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.module.webview.PeppermintWebView;
import com.daldavel.peppermint.PeppermintURL;

public class AndroidFragment extends Fragment {
	public String initURL;
	
	private PeppermintWebView mWebView;
	private ProgressBar progressBar;
	public int index;
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		index = getArguments().getInt("index");
		
		// The web view is created at attach time and uses the client shared by all tabs; its tag
		// carries the tab index.
		mWebView = new PeppermintWebView(getActivity());
		mWebView.setWebViewClient(MainActivity.peppermintWebViewClient);
		mWebView.setTag(index);
		
		progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleLarge);
    }

	@Override  
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    initURL = getArguments().getString("url");
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  
	{
		RelativeLayout relativeLayout = new RelativeLayout(getActivity());
		relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		relativeLayout.addView(mWebView);
		
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(progressBar, rl);
		// Hidden until startLoading is called.
		progressBar.setVisibility(View.GONE);
		
		load();
		
		return relativeLayout;
	}
	
	public WebView getWebView() {
		return mWebView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause () {
		super.onPause();
	}
	
	@Override
	public void onResume () {
		super.onResume();
	}
	
	@Override
	public void onStop () {
		super.onStop();
	}
	
	public void setWebView(PeppermintWebView webView) {
		this.mWebView = webView;
	}
	
	/**
	 * startLoading and endLoading need onAttach to have run, since the progress bar is created
	 * there.
	 */
	public void startLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void endLoading() {
		progressBar.setVisibility(View.GONE);
	}
	
	public void startActivityWithPath(String path) {
		NavigationManager.getInstance(getActivity()).startActivity(getActivity(), path);
	}
	
	public void load() {
		if (index == 0 && !MainActivity.init)
		{
			// Example: "a=1; peppermint_sid=x" splits on ';' into two parts, and the second
			// contains "peppermint", so the user counts as logged in; the test is a substring
			// match on name or value.
			String cookies = CookieManager.getInstance().getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL);
			boolean isLoggedIn = false;
			if (cookies != null) {
				String[] keyValuePairs = cookies.split("[;]");
				for (String s : keyValuePairs) {
					if (s.contains("peppermint")) {
						isLoggedIn = true;
					}
				}
			}
			
			if (isLoggedIn) {
				Log.i("hubdev", "logged in");
				mWebView.loadUrl(AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "auth");
			}
			else {
				Log.i("hubdev", "not logged in");
				mWebView.loadUrl(AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "auth/welcome_hive");
			}
			
			MainActivity.init = true;
		}
		else {
			mWebView.loadUrl(initURL);
		}
	}
}
