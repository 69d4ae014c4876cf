/*
 * Lays out three wheel pickers side by side, each tagged with its level 0, 1 or 2. A change on any
 * wheel is forwarded to the onValueChangedListener together with that level. Adapters are set per
 * level through setLevelAdapter, and each wheel can be fetched through getLevelView.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class LinkageView extends LinearLayout implements OnWheelChangedListener {

	private int[] LEVEL = { 0, 1, 2 };
	private WheelView[] mWheelViews = new WheelView[3];
	private LinearLayout.LayoutParams params;
	private onValueChangedListener mListener;

	public LinkageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);

		// WRAP_CONTENT with weight 1 splits the row's leftover width equally among the three
		// wheels.
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;

		for (int i = 0; i < mWheelViews.length; i++) {
			WheelView wheel_item = new WheelView(context);
			wheel_item.setVisibleItems(10);
			wheel_item.setTag(LEVEL[i]);
			wheel_item.addChangingListener(this);
			addView(wheel_item, params);
			mWheelViews[i] = wheel_item;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		int level = ((Integer) wheel.getTag());
		if (null != mListener) {
			mListener.onChanged(level, wheel, oldValue, newValue);
		}
	}

	public void setOnValueChangedListener(onValueChangedListener l) {
		this.mListener = l;
	}
	
	public void setLevelAdapter(WheelViewAdapter... adapters) {
		// Expects at least three adapters, and a null entry leaves that wheel unchanged. With
		// fewer adapters, the earlier wheels are still set before the index error is caught and
		// printed.
		try {
			
			if (null != adapters[0]) {
				mWheelViews[0].setViewAdapter(adapters[0]);
			}
			if (null != adapters[1]) {
				mWheelViews[1].setViewAdapter(adapters[1]);
			}
			if (null != adapters[2]) {
				mWheelViews[2].setViewAdapter(adapters[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WheelView getLevelView(int level) {
		// level must be 0, 1 or 2.
		return mWheelViews[level];
	}

	public interface onValueChangedListener {
		void onChanged(int level, WheelView wheel, int oldValue, int newValue);
	}
}
