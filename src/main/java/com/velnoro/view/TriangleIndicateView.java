/*
 * Lays out text tabs in a weighted horizontal row and draws a small marker under the selected tab.
 * Each tab is tagged with its child index, and a tap passes that index to scrollToNext and then to
 * the listener. scrollToNext moves the larger text size to the new tab, stores its x and width in
 * startX and childWidth, and invalidates so that onDraw redraws the marker there.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnoro.model.CatelogModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class TriangleIndicateView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Each size is the screen width in pixels divided by density times a divisor: at 1080 px and
	 * density 3, 1080/84 rounds to 13 and 1080/75 rounds to 14.
	 */
	private final int DEFAULT_TEXTSIZE = Math.round(ViewUtil.getScreenWidth()
			/ (28 * ViewUtil.getDensity()));
	private final int SELECT_TEXTSIZE = Math.round(ViewUtil.getScreenWidth()
			/ (25 * ViewUtil.getDensity()));

	private int startX;
	private int childWidth;
	private Paint mPaint;

	/**
	 * Every tab shares this single instance, which the constructor gives weight 1, so the tabs
	 * split the row width equally.
	 */
	private LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT);

	/*** 当前选中项的索引 */
	private int curPosition;
	private onDataClickListener mListener;

	public TriangleIndicateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup without a background skips onDraw by default, so setting one here also lets
		// the marker be drawn.
		setBackgroundColor(Color.parseColor("#FF9D1C"));
		setOrientation(HORIZONTAL);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(30);
		mPaint.setColor(Color.parseColor("#FFFFFF"));

		params.weight = 1F;
	}

	public void setDisplayData(String[] datas) {
		// Null or empty input throws; otherwise the first tab starts enlarged and curPosition is
		// reset to 0.
		if (datas == null || datas.length == 0)
			throw new IllegalArgumentException("非法参数");
		TextView tv;
		for (int i = 0; i < datas.length; i++) {
			tv = new TextView(getContext());
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			if (i == 0)
				tv.setTextSize(SELECT_TEXTSIZE);
			else
				tv.setTextSize(DEFAULT_TEXTSIZE);
			tv.setText(datas[i]);
			// The child count before adding equals this tab's index, even when earlier calls have
			// already added tabs.
			tv.setTag(getChildCount());
			tv.setOnClickListener(this);
			this.addView(tv);
		}
		curPosition = 0;
	}

	public void setDisplayData(List<CatelogModel> datas) {
		if (datas == null || datas.size() == 0)
			throw new IllegalArgumentException("非法参数");
		TextView tv;
		for (int i = 0; i < datas.size(); i++) {
			tv = new TextView(getContext());
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			if (i == 0)
				tv.setTextSize(SELECT_TEXTSIZE);
			else
				tv.setTextSize(DEFAULT_TEXTSIZE);
			tv.setText(datas.get(i).getName());
			tv.setTag(getChildCount());
			tv.setOnClickListener(this);
			this.addView(tv);
		}
	}

	/***
	 * 指示器的滚动控制方法
	 * 
	 * @param position
	 */
	public void scrollToNext(int position) {
		if (position == curPosition) {
			return;
		}

		int suff = 0;
		int start = 0;
		int end = 0;
		if (position - curPosition > 0) {
			suff = 1;
			start = curPosition;
			end= position;
		} else {
			suff = -1;
			start = position;
			end= curPosition;
		}
		
		int offset = 0;
		for(int i = start ; i < end ; i++){
			offset += getChildAt(i).getMeasuredWidth();
		}
		int i = offset * suff;

		// position must be a valid child index, because getChildAt returns null otherwise.
		startX = (int) getChildAt(position).getX();
		childWidth = getChildAt(position).getMeasuredWidth();

		// 修改textSize
		TextView selectOut = (TextView) getChildAt(curPosition);
		selectOut.setTextSize(DEFAULT_TEXTSIZE);
		TextView selectEnter = (TextView) getChildAt(position);
		selectEnter.setTextSize(SELECT_TEXTSIZE);
		curPosition = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the marker width in step with the current tab; startX stays where scrollToNext
		// left it, which is 0 at first.
		if (getChildCount() != 0)
			childWidth = getChildAt(curPosition).getMeasuredWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		/*** 绘制指示箭头 */
		Path path = new Path();
		// When filled, the path is a small upward triangle on the bottom edge: with startX 0,
		// childWidth 180 and height 100, its points are (60,100), (90,80) and (120,100).
		path.moveTo(startX + childWidth / 3, getMeasuredHeight());
		path.lineTo(startX + childWidth / 2, getMeasuredHeight() * 4 / 5);
		path.quadTo(startX + childWidth / 2, getMeasuredHeight() * 4 / 5,
				startX + childWidth * 2 / 3, getMeasuredHeight());
		canvas.drawPath(path, mPaint);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		scrollToNext(position);
		if (mListener != null)
			mListener.onClick(position);
	}

	public void setonDataClickListener(onDataClickListener listener) {
		this.mListener = listener;
	}

	public interface onDataClickListener {
		void onClick(int position);
	}
}
