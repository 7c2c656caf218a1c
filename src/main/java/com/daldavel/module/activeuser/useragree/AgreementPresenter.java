/*
 * Runs the entry and exit animations of a three-panel agreement screen and, on close, reports the
 * chosen action and finishes the activity. show() slides the container, body and footer in. When
 * the body animation ends, expandPanels drops the footer and header into place and clears the
 * animating flag. close(action) runs the reverse: collapsePanels lifts the header and footer, and
 * its footer callback starts slideOutAndFinish. That method moves everything out, hides the
 * container, passes a non-negative action to UserAgreeManager and finishes the activity. The shown
 * and animating flags gate show and close.
 */
package com.daldavel.module.activeuser.useragree;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AgreementPresenter {
	final AgreementUIActivity activity;
	final ViewGroup container;
	final RelativeLayout headerPanel;
	final RelativeLayout bodyPanel;
	final RelativeLayout footerPanel;
	
	/**
	 * Read only by refreshLayout.
	 */
	float startOffset;
	/**
	 * Multiplies the 20 and 10 unit terms in every ABSOLUTE offset below.
	 */
	float scale;
	int screenWidth;
	int screenHeight;
	/**
	 * Counted twice in the body's raised offset, once for each side.
	 */
	final int padding;
	
	/**
	 * Durations in milliseconds; several animations use these values plus or minus 50 ms to
	 * stagger their endings.
	 */
	long enterDuration = 750;
	long expandDuration = 500;
	long collapseDuration = 750;
	long exitDuration = 750;
	
	boolean shown = false;
	/**
	 * Set in onAnimationStart callbacks, not by show or close themselves, and cleared after the
	 * header expands or the activity finishes.
	 */
	boolean animating = false;
	
	public AgreementPresenter (AgreementUIActivity activity, ViewGroup container, float startOffset, float scale, int screenWidth, int screenHeight, int padding) {
		this.activity = activity;
		this.container = container;
		// The container's children must be RelativeLayouts in header, body, footer order; fewer
		// than three children leaves null fields, and another view type throws ClassCastException.
		this.headerPanel = (RelativeLayout)container.getChildAt(0);
		this.bodyPanel = (RelativeLayout)container.getChildAt(1);
		this.footerPanel = (RelativeLayout)container.getChildAt(2);
		this.startOffset = startOffset;
		this.scale = scale;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.padding = padding;
	}
	
	public void show () {
		// Repeated calls while open or mid-animation are ignored.
		if (shown || animating) return;
		shown = true;
		
		this.animateIn();
	}
	
	public void close (final int action) {
		// A close before show, or during an animation, is ignored and no result is reported.
		if (!shown || animating) return;
		shown = false;
		
		this.collapsePanels(action);
	}
	
	public void refreshLayout () {
		float tmp = startOffset;
		startOffset = scale;
		scale = tmp;
		// The display size is re-read so that animations built after this call compute their
		// offsets from the current screen.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	private void animateIn () {
		// The start time is pushed 100 ms ahead and set on all three animations, so they begin on
		// the same frame even though they are started one after another.
		long now = AnimationUtils.currentAnimationTimeMillis() + 100;
		
		// hide the header panel
		headerPanel.setVisibility(View.GONE);
		
		// prepare animations
		TranslateAnimation containerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
		// The body starts raised by 20*scale + 2*padding pixels; for example, scale 2 and padding
		// 8 give -56 px.
		TranslateAnimation bodyAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.ABSOLUTE, -((20*scale) + padding*2),
						TranslateAnimation.RELATIVE_TO_SELF, 0);
		// With screenHeight 1000, scale 2 and padding 8, the footer moves from -1020 px to -(1000
		// - 36) = -964 px, which is the offset expandPanels starts from.
		TranslateAnimation footerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, -(screenHeight + (10*scale)),
				TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))));
		
		containerAnimation.setDuration(enterDuration);
		// Being 50 ms shorter than the container's animation, the body finishes first, and its end
		// callback starts expandPanels.
		bodyAnimation.setDuration(enterDuration - 50);
		footerAnimation.setDuration(enterDuration - 50);
		
		// This interpolator pulls back slightly before moving and passes the target before
		// settling.
		containerAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		bodyAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		footerAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		
		bodyAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second phase; animating stays true until the header finishes
				// expanding.
				AgreementPresenter.this.expandPanels();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		container.invalidate();
		bodyPanel.invalidate();
		footerPanel.invalidate();
		
		containerAnimation.setStartTime(now);
		bodyAnimation.setStartTime(now);
		footerAnimation.setStartTime(now);
		container.startAnimation(containerAnimation);
		bodyPanel.startAnimation(bodyAnimation);
		footerPanel.startAnimation(footerAnimation);
	}
	
	private void expandPanels () {
		long now = AnimationUtils.currentAnimationTimeMillis() + 10;
		
		// Starts from the exact offset where animateIn left the footer, so the footer does not
		// jump, and ends at its layout position.
		TranslateAnimation footerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))),
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		// The header was set to GONE in animateIn and only becomes visible when this animation
		// starts, at the same offset as the footer.
		TranslateAnimation headerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))),
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		
		// The footer runs 50 ms longer, so animating clears on the header's end while the footer
		// is still settling.
		footerAnimation.setDuration(expandDuration + 50);
		headerAnimation.setDuration(expandDuration);
		
		footerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		headerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
		headerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				headerPanel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		footerPanel.invalidate();
		headerPanel.invalidate();
		
		footerAnimation.setStartTime(now);
		headerAnimation.setStartTime(now);
		footerPanel.startAnimation(footerAnimation);
		headerPanel.startAnimation(headerAnimation);
	}
	
	private void collapsePanels (final int action) {
		long now = AnimationUtils.currentAnimationTimeMillis() + 10;
		
		// Mirrors expandPanels: both panels go from their layout positions back up to the offset
		// that expandPanels started from.
		TranslateAnimation footerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))));
		TranslateAnimation headerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))));
		
		// The footer ends 50 ms before the header, and its callback drives the rest of the close
		// sequence.
		footerAnimation.setDuration(collapseDuration - 50);
		headerAnimation.setDuration(collapseDuration);
		
		footerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		headerAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		
		footerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// No fillAfter is set, so views snap back to their layout position when an
				// animation ends; hiding the header prevents it from reappearing.
				headerPanel.setVisibility(View.GONE);
				slideOutAndFinish(action);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		footerPanel.invalidate();
		headerPanel.invalidate();
		
		footerAnimation.setStartTime(now);
		headerAnimation.setStartTime(now);
		footerPanel.startAnimation(footerAnimation);
		headerPanel.startAnimation(headerAnimation);
	}
	
	private void slideOutAndFinish (final int action) {
		long now = AnimationUtils.currentAnimationTimeMillis() + 10;
		
		// prepare animations
		TranslateAnimation containerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f);
		// The body ends at the same raised offset it started from in animateIn.
		TranslateAnimation bodyAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, -((20*scale) + padding*2));
		// The footer travels from -964 to -1020 px in the animateIn example, reversing its first
		// move.
		TranslateAnimation footerAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, -(screenHeight - ((20*scale) + padding*2 - (10*scale))),
				TranslateAnimation.ABSOLUTE, -(screenHeight + (10*scale)));
		
		containerAnimation.setDuration(exitDuration);
		bodyAnimation.setDuration(exitDuration);
		footerAnimation.setDuration(exitDuration);
		
		containerAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		bodyAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		footerAnimation.setInterpolator(new AnticipateOvershootInterpolator());
		
		// All three animations share their start time and duration, so the footer's end marks the
		// end of the whole exit.
		footerAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden before finishing, so the panels do not snap back into view at their
				// layout positions.
				container.setVisibility(View.GONE);
				// a negative action means no result is reported
				if (action >= 0) UserAgreeManager.getInstance().onAgreementResult(action);
				activity.finish();
				// Cleared last, after the result is reported and finish() has been requested.
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		
		container.invalidate();
		bodyPanel.invalidate();
		footerPanel.invalidate();
		
		containerAnimation.setStartTime(now);
		bodyAnimation.setStartTime(now);
		footerAnimation.setStartTime(now);
		container.startAnimation(containerAnimation);
		bodyPanel.startAnimation(bodyAnimation);
		footerPanel.startAnimation(footerAnimation);
	}
}
