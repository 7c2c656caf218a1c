/*
 * Supplies the four tabs of a swipe pager: feed, message, friends and game, each an
 * AndroidFragment given its web URL and tab index. Live fragments are kept in a sparse array keyed
 * by position, added when created and removed when destroyed, so getFragment returns null for any
 * page not currently held. Titles and icons are looked up per position for the tab strip, with
 * separate selected-state icons.
 */
package com.daldavel.com2ushub.android.key;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;

import com.daldavel.com2ushub.android.constant.AppConstant;
import com.daldavel.com2ushub.android.ui.PagerSlidingTabStrip;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider{
	/**
	 * Sets both the page count and the initial capacity of the fragment array.
	 */
	public int PAGE_COUNT = 4;
	private SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>(PAGE_COUNT);
    final ActionBarActivity mActionBarActivity;

	public MyFragmentPagerAdapter(ActionBarActivity actionBarActivity, FragmentManager fm) {
		super(fm);
        mActionBarActivity = actionBarActivity;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle data = new Bundle();
		Fragment fragment = null;
		// Positions outside 0 to 3 match no case and return null.
		switch (position) {
		case 0:
			fragment = new AndroidFragment();
			data.putString("url", AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "feed");
			data.putInt("index", 0);
			fragment.setArguments(data);
			fragments.put(0, fragment);
			break;
		case 1:
			fragment = new AndroidFragment();
			data.putString("url", AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "message");
			data.putInt("index", 1);
			fragment.setArguments(data);
			fragments.put(1, fragment);
			break;
		case 2:
			fragment = new AndroidFragment();
			data.putString("url", AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "friends");
			data.putInt("index", 2);
			fragment.setArguments(data);
			fragments.put(2, fragment);
			break;
		case 3:
			fragment = new AndroidFragment();
			data.putString("url", AppConstant.PEPPERMINT_APP_WEB_BASE_URL + "game");
			data.putInt("index", 3);
			fragment.setArguments(data);
			fragments.put(3, fragment);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return this.PAGE_COUNT;
	}
	
	@Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? mActionBarActivity.getString(R.string.LEFT_MENU_FEED) : 
        	position == 1 ? mActionBarActivity.getString(R.string.LEFT_MENU_MESSAGE) :
        		position == 2 ? mActionBarActivity.getString(R.string.LEFT_MENU_FRIEND) :
        			position == 3 ? mActionBarActivity.getString(R.string.LEFT_MENU_GAME) : "";
    }
	

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager drop and rebuild its fragments on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    super.destroyItem(container, position, object);
	    // Keeps the array in step with the pager, so it never hands out a destroyed fragment.
	    fragments.remove(position);
	}
	
	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public int getPageIconResId(int position) {
	    // Unknown positions give 0, which is not a valid resource id; the same holds for the
	    // selected icons below.
	    return position == 0 ? R.drawable.tabbar_feed : 
	        position == 1 ? R.drawable.tabbar_message : 
	            position == 2 ? R.drawable.tabbar_friends :
	                position == 3 ? R.drawable.tabbar_game : 0;
	}
	
	@Override
    public int getPageIconSelectedResId(int position) {
        return position == 0 ? R.drawable.tabbar_feed_selected : 
            position == 1 ? R.drawable.tabbar_message_selected : 
                position == 2 ? R.drawable.tabbar_friends_selected :
                    position == 3 ? R.drawable.tabbar_game_selected : 0;
    }
}
