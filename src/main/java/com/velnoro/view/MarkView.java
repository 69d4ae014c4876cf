/*
 * Draws a five-icon rating bar: grey icons across the full width, then lit icons clipped to a fill
 * edge. In Display mode the edge comes from a 0 to 10 grade set by setRating; otherwise a
 * touch-down sets it at the touch x. Both icons are decoded once, downsampled toward a tenth of
 * the screen width.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class MarkView extends View {

	public enum Mode {
		Display, Rating
	}

	private Bitmap mBitmap_on, mBitmap_off; // 显示内容
	private BitmapFactory.Options opts;
	private int padding = 1;
	private int reqItemWidth;
	private int grade;
	private int division;
	private Mode mode;

	public MarkView(Context context, AttributeSet attrs) {
		super(context, attrs);

		reqItemWidth = Math.round(ViewUtil.getScreenWidth() / 10f);
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(), R.drawable.mark_off, opts);
		int width = opts.outWidth;

		int sample = 1;
		if (reqItemWidth < width) {
			// Rounded width ratio: a 1080 px screen asks for 108 px, so a 300 px icon gets sample
			// size 3. Both icons share these options, so they get the same sample.
			sample = Math.round(((float) width) / reqItemWidth);
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		mBitmap_off = BitmapFactory.decodeResource(getResources(), R.drawable.mark_off, opts);
		mBitmap_on = BitmapFactory.decodeResource(getResources(), R.drawable.mark_on, opts);
	}
	
	public void setMode(Mode mode) {
		this.mode = mode;
	}
	
	public void setRating(int rating) {
		this.grade = rating; 
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits five icons plus 6 px, with drawing starting at x = 1. The height equals
		// the icon width, so icons are taken as square. The parent's size constraints are ignored.
		setMeasuredDimension((mBitmap_off.getWidth() * 5) + (6 * 1), mBitmap_off.getWidth());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// mode starts null, which takes the touch-driven path here and skips the grade branch in
		// onDraw.
		if (mode == Mode.Display)
			return super.dispatchTouchEvent(event);
		
		// In Rating mode a press moves the fill edge to the touch's view-local x; moves and
		// releases leave it unchanged.
		int X = (int) event.getX();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			division = X;
			invalidate();
		}
		return super.dispatchTouchEvent(event);
	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		padding = 1;
		for (int i = 0; i < 5; i++) {
			canvas.drawBitmap(mBitmap_off, padding, 0, null);
			padding += mBitmap_off.getWidth();
		}
		
		if (mode ==Mode.Display) {
			// grade runs from 0 to 10, with each point worth half a star; grade 7 at 546 px fills
			// 382 px. A grade of 0 fills nothing.
			division = grade*getMeasuredWidth()/10;
		}
		
		padding = 1;
		canvas.clipRect(0, 0, division, getMeasuredHeight());
		for (int i = 0; i < 5; i++) {
			canvas.drawBitmap(mBitmap_on, padding, 0, null);
			padding += mBitmap_on.getWidth();
		}
		canvas.restore();
	}

}
