package com.zenritec.chatui.mall;

import android.content.Context;

import com.velnoro.view.scaleView.HackyViewPager;

/**
 * 商品图片轮播用的 ViewPager：单击回调 OnSingleTouchListener(同 HackyViewPager)
 */
public class ExpandViewpager extends HackyViewPager {

	public ExpandViewpager(Context context) {
		super(context);
	}
}
