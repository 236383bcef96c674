/*
 * Pager adapter that shows the fragment at each list position as a page, with the page count taken
 * from the list size.
 */
package com.zentezo.g3wlan.client.beijing.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 套餐页卡的适配器：每一页就是列表中对应位置的Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, so later changes to the caller's list change the count and pages.
	 */
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
