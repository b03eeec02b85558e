/*
 * Feeds the guide ViewPager from a fragment list held by reference, so later changes to that list
 * change what it serves.
 */
package com.leo.wifi.ui.guide;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Serves the fragments of the given list in order; getCount() returns its size.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

	ArrayList<Fragment> fragments;

	public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the pager
		// rebuilds them.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
