package com.zenritec.chatui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 我的订单：每个订单状态一页
 */
public class ME_MyOrderFragmentAdapter extends FragmentPagerAdapter {
	private Fragment[] frags;

	public ME_MyOrderFragmentAdapter(FragmentManager fm, Fragment[] frags) {
		super(fm);
		this.frags = frags;
	}

	@Override
	public Fragment getItem(int position) {
		return frags[position];
	}

	@Override
	public int getCount() {
		return frags.length;
	}
}
