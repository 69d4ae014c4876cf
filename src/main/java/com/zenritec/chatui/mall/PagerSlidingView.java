/*
 * Keeps a row of dot indicators in step with a pager: when a page is selected it records that page
 * and repaints the dots so only the matching one shows the selected image. A timer, if one is set,
 * is cancelled when the view leaves the window.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;

import java.util.Timer;

public class PagerSlidingView extends FrameLayout implements
        ViewPager.OnPageChangeListener {

	private ExpandViewpager vp;
	private ImageView[] dotView;
	private int Count;
	private Timer timer;
	private int Currentpage;

	public PagerSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Handler 延时处理图片自动轮播
		new Handler() {
			@Override
			public void handleMessage(Message msg) {

				Currentpage++;
				if (Currentpage == Count) {
					Currentpage = 0;
				}
				vp.setCurrentItem(Currentpage);
				setImageBackground(Currentpage);

			};

		};
	}

	public void setItemClickListener(ItemClickListener mListener) {
	}

	public interface ItemClickListener {
	}

	/**
	 * Clearing the field after cancelling makes later calls do nothing, so this can run more than
	 * once.
	 */
	private void stopSliding() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		Currentpage = arg0;
		setImageBackground(arg0);
	}

	// 实现图片轮播效果
	private void setImageBackground(int selectItems) {
		// With Count 3 and selectItems 1, dot 1 gets dot_select and dots 0 and 2 get dot_unselect,
		// so one dot is highlighted when the index is in range.
		for (int i = 0; i < Count; i++) {
			if (i == selectItems) {

				dotView[i].setImageResource(R.drawable.dot_select);
			} else {
				dotView[i].setImageResource(R.drawable.dot_unselect);
			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSliding();
	}
}
