/*
 * A WebView preconfigured for the app's pages, with JavaScript and window.open enabled, UTF-8
 * default text, app cache and file access on, password saving off, and a full-size grey layout.
 * Every constructor runs the same init. onTouchEvent records, on each event, whether the page sits
 * at its top or bottom edge and whether a press began away from both edges, then always hands the
 * event on to WebView.
 */
package com.daldavel.com2ushub.android.module.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PeppermintWebView extends WebView {
	/**
	 * Recomputed on every touch event from the current scroll position.
	 */
	private boolean overScrollTop = false;
    private boolean overScrollBottom = false;
    /**
     * Set on ACTION_DOWN; true only when the press starts with the page away from both its top and
     * bottom edges.
     */
    private boolean isScrolling = false;
    /**
     * The y coordinate of the last ACTION_DOWN.
     */
    private float oldY;
	
	public PeppermintWebView(Context context) {
		super(context);
		init();
	}
	
	public PeppermintWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PeppermintWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() 
	{
		final WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true); // javascript enable
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // window.open()
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setSavePassword(false);
        
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		
        ws.setAllowFileAccess(true);
        setVerticalScrollbarOverlay(true);
        setLongClickable(false);
        
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        // The console override only defers to the base class, so page console messages are handled
        // as WebChromeClient does by default.
        setWebChromeClient(new WebChromeClient() {
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID)
			{
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
			
        });
        
        requestFocus(View.FOCUS_DOWN);
        // Fills its parent in both directions unless a layout overrides these params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(0xD0, 0xD0, 0xD0));
	}
	
	@Override
    @SuppressWarnings("unused")
    public boolean onTouchEvent(MotionEvent ev) {
        // Is the webview scrolling?
        final int HORIZONTAL_SCROLLBAR_HEIGHT = getVerticalScrollbarWidth();
        
        int viewSpace = computeVerticalScrollExtent();
        int wholeDoc = computeVerticalScrollRange();
        int top = computeVerticalScrollOffset();
        // The visible bottom is the scroll offset plus the visible extent minus the scrollbar
        // width: with offset 0, extent 800 and range 2000, the page counts as at the top but not
        // at the bottom, since 800 minus the width is below 2000.
        int bottom = top + viewSpace - HORIZONTAL_SCROLLBAR_HEIGHT;
        
        if (top == 0) {
            overScrollTop = true;
        } else {
            overScrollTop = false;
        }
        
        if (bottom >= wholeDoc) {
            overScrollBottom = true;
        } else {
            overScrollBottom = false;
        }
        
        switch (ev.getAction()) {
        
            case MotionEvent.ACTION_DOWN:
                if (overScrollTop || overScrollBottom) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(!isScrolling){
                    float smaller = 0;
                    if(ev.getX()>oldY){
                     smaller = oldY;
                    }
                    if(ev.getX()<oldY){
                     smaller = ev.getX();
                    }
                }
    
                break;
            case MotionEvent.ACTION_MOVE:
                if(!isScrolling){
                    float bigger = 0;
                    
                    if(ev.getY() > oldY && overScrollTop){
                     bigger = ev.getY() - oldY;
                    }
                    if(ev.getY() < oldY ){
                     bigger =oldY;
                    }
                }
                break;
        }
        // Every event reaches WebView's own handling whatever the flags, so scrolling and taps
        // work as usual.
        return super.onTouchEvent(ev);
    }
}
