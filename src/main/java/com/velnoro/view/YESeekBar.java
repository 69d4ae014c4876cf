/*
 * Draws a seek track with buffer and progress segments and a round thumb, and reports the thumb as
 * a value when the finger lifts. Pixel positions run from start to end, which onMeasure sets;
 * setMax derives ratio, in values per pixel, which setBuffer and the release handler both use.
 * Touches are handled only after setOnTouchable(true).
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.utils.ViewUtil;

public class YESeekBar extends View {
	// 进度条坐标转换
	private int maxValue;
	private float ratio;
	// 起始坐标类似于paddingLeft
	private float start;
	// 终止坐标 = 控件的measuredWidth - radio
	private float end;
	// 进度指示点表现出来的小圈半径
	private final int radio = ViewUtil.getScreenWidth() / 72;
	// 缓存坐标
	private float buffer;
	// 标识当前位置
	private float downX;
	// 画笔
	private Paint mPaint;

	private boolean isTouchable;

	public YESeekBar(Context context, AttributeSet attr) {
		super(context, attr);
		mPaint = new Paint();
		// 设置画笔为填充
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(5F);

		downX = radio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		start = radio;
		end = getMeasuredWidth() - radio;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制底层线条
		mPaint.setColor(Color.parseColor("#7fbbbbbb"));
		// Layers are drawn back to front, so the progress line and thumb cover the buffer line,
		// which in turn covers the full track.
		canvas.drawLine(start, getMeasuredHeight() / 2, end,
				getMeasuredHeight() / 2, mPaint);
		// 绘制中间层进度线条
		mPaint.setColor(Color.parseColor("#bbbbbb"));
		canvas.drawLine(start, getMeasuredHeight() / 2, buffer,
				getMeasuredHeight() / 2, mPaint);
		// 绘制顶层进度线条
		mPaint.setColor(Color.parseColor("#1ee562"));
		canvas.drawLine(start, getMeasuredHeight() / 2, downX,
				getMeasuredHeight() / 2, mPaint);
		// 绘制当前点的进度
		canvas.drawCircle(downX, getMeasuredHeight() / 2, radio, mPaint);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed; the true returned below keeps MOVE and UP
		// events coming.
		if (!isTouchable)
			return false;
		int downX_prev = (int) event.getX();
		// Touches outside start..end are clamped to the nearest end, which keeps the thumb on the track.
		if (downX_prev < start || downX_prev > end) {
			downX_prev = (int) (downX_prev < start ? start : end);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = downX_prev;
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = downX_prev;
			downX = moveX;
			break;
		case MotionEvent.ACTION_UP:
			// Uses the thumb position from the last DOWN or MOVE: start 10, end 610 and
			// setMax(300) give a ratio of 0.5, so a thumb at 310 reports 150.
			float progress = (downX - start) * ratio;
			if (mListener != null)
				mListener.onSeekTo((int) progress);
			break;
		}

		invalidate();

		return true;
	}

	public void setMax(int max) {
		this.maxValue = max;
		// end - start comes from onMeasure, so this should be called once the view has been
		// measured.
		float lenth = end - start;
		this.ratio = max / lenth;

	}

	public void setBuffer(int buff) {

		float t_buff;

		// Values at or past the maximum pin the buffer to end; otherwise 150 with ratio 0.5 and
		// start 10 lands at 310.
		if (buff < maxValue)
			t_buff = start + (buff / this.ratio);
		else
			t_buff = end;
		this.buffer = t_buff;
		invalidate();
	}

	private onSeekBarTouchListener mListener;

	public void setOnSeekBarTouchListener(onSeekBarTouchListener listener) {
		this.mListener = listener;
	}

	public void setOnTouchable(boolean Touchable) {
		this.isTouchable = Touchable;
	}

	public interface onSeekBarTouchListener {
		void onSeekTo(int position);
	}

}
