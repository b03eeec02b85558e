package com.leo.wifi.ui.guide;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;

/**
 * Serves the fragments of the given list in order; b() returns its size.
 */
public class GuidePagerAdapter extends android.support.v4.b.c {

	ArrayList<Fragment> fragments;

	public GuidePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int b() {
		return fragments.size();
	}

	// POSITION_NONE
	@Override
	public int a(Object object) {
		return -2;
	}
	
	@Override
	public Fragment a(int arg0) {
		return fragments.get(arg0);
	}

}
