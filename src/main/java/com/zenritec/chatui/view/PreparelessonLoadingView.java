/*
 * Draws a circular progress indicator on a toast-style background: a white ring, a filled pie
 * slice for progress/max, and the whole-number percentage centered below the ring. setMax and
 * setProgress store their value and call invalidate so the change is drawn.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class PreparelessonLoadingView extends View {

	private Paint paint;
	private int max;
	private int progress;
	private float radius;
	private float textSize;
	public PreparelessonLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.drawable_toast_bg);
		paint = new Paint();
		paint.setAntiAlias(true);
		progress = 0;
		max = 100;
		// Ring radius and text size follow the screen width, e.g. 1080 px gives a 120 px radius
		// and 45 px text.
		radius = ViewUtil.getScreenWidth() / 9;
		textSize = ViewUtil.getScreenWidth() / 24;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		paint.setColor(Color.WHITE); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(5); // 设置圆环的宽度
		canvas.drawCircle(centerX, centerY, radius, paint); // 画出圆环
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL); // 设置实心
		// The percentage truncates toward zero, e.g. progress 50 of max 200 gives 25%, and 2 of 3
		// gives 66%.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint.measureText(percent + "%");
		// The text baseline sits half a radius below the bottom of the ring.
		canvas.drawText(percent + "%", centerX - textWidth / 2, centerY + radius * 3 / 2, paint); // 画出进度百分比
		// 设置进度是实心还是空心
		paint.setColor(Color.WHITE); // 设置进度的颜色

		RectF oval = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);
		paint.setStyle(Paint.Style.FILL); // 实心
		// Zero progress draws no wedge. Otherwise the sweep uses integer math with 360 multiplied
		// first, e.g. 25 of 100 gives a 90-degree wedge from three o'clock running clockwise.
		// useCenter true closes it to the center as a pie.
		if (progress != 0) {
			canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
		}
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

}
