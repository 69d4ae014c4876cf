/*
 * Draws a centred row of page indicators, one per page, with the current page in orange and the
 * rest in light grey. Each slot is rectWidht wide with a 10 px gap, and setCompontWidht computes
 * where the row starts.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.utils.ViewUtil;

public class PageSelector extends View {

	private Paint mPaint;
	private int pageCount = 0;
	private int currentSelect = 0;
	private int rectHeight = 10;
	private int rectWidht;
	private int where2draw;

	public PageSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#eeeeee"));
		rectWidht = ViewUtil.getScreenWidth()/15;
		// Slot size follows the screen: 1080 x 1920 gives slots 72 px wide and 16 px tall.
		rectHeight = ViewUtil.getScreenHeight()/120;
	}
	
	/**
	 * Call after setPageCount. Width 1080, 5 pages and rectWidht 72 give a start of
	 * 540 - (5*72 + 4*10)/2 = 340.
	 */
	public void setCompontWidht(int widht) {
		where2draw = widht/2 - (pageCount*rectWidht + (pageCount-1)*10)/2;
		invalidate();
	}
	
	public void setPageCount(int count) {
		this.pageCount = count;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public void setCurrentSelect(int selected) { 
		this.currentSelect = selected;
		invalidate();
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		int left = where2draw;
		int top = 10;
		int right = left+rectWidht;
		int bottom = top+rectHeight;
		for (int i=0;i<pageCount;i++) {
			// Only the index equal to currentSelect is orange, so an out-of-range value leaves all
			// grey. The colour is reset after every slot.
			if (i==currentSelect) {
				mPaint.setColor(Color.parseColor("#ff7d48"));
			}
			// Each indicator is a 100-degree pie wedge starting at 100 degrees inside the slot's
			// bounds, not a full oval.
			canvas.drawArc(new RectF(left, top, right, bottom), 100, 100, true, mPaint);
			mPaint.setColor(Color.parseColor("#eeeeee"));
			left = right + 10;
			right = left + rectWidht; 
		}
	}
}
