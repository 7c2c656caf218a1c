/*
 * Builds one equal-width TextView per adapter page when given a pager, wires each tab's click to
 * select its page, and sets every tab's top icon again whenever the pager reports a newly selected
 * page. setViewPager must be called before any icon update, since updateTabs reads the pager field
 * and casts its adapter to IconTabProvider.
 */
package com.daldavel.com2ushub.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// a strip of the pager's tabs, each its icon over its title; the selected tab shows its selected icon, tapping a tab selects its page
public class PagerSlidingTabStrip extends LinearLayout {
	public interface IconTabProvider {
		public int getPageIconResId(int position);

		public int getPageIconSelectedResId(int position);
	}

	private ViewPager pager;

	public PagerSlidingTabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Clears the tabs of an earlier pager, so a second call does not double the strip.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly, so four pages each take a quarter.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs();
			}
		});
		// Sets the icons once now, because onPageSelected fires only on later page changes.
		updateTabs();
	}

	private void updateTabs() {
		IconTabProvider provider = (IconTabProvider) pager.getAdapter();
		// The icon goes in the top slot; the current page gets its selected icon and every other
		// page its plain one.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, i == pager.getCurrentItem()
					? provider.getPageIconSelectedResId(i) : provider.getPageIconResId(i), 0, 0);
		}
	}
}
