/*
 * Draws a ladder: two vertical rails at the edges, thirty evenly spaced rungs, and a character
 * bitmap. moveTo shifts the figure down in proportion to a scroll position, swaps in the next of
 * four images in rotation, and redraws.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class Ladder extends View {

	private Paint mPaint;
	private float scaled;
	private int dy;
	private int height;
	private Bitmap mBitmap;
	private int personIndex;
	private final int [] personRes = new int[] {R.drawable.ladder_person_01,R.drawable.ladder_person_02,R.drawable.ladder_person_03,R.drawable.ladder_person_04};

	public Ladder(Context context, AttributeSet attr) {
		super(context, attr);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(Color.parseColor("#ff7d48"));
		mBitmap = BitmapFactory.decodeResource(getResources(),personRes[personIndex%personRes.length]);
		personIndex++;
		// Sets the bitmap to draw at one tenth of the screen width: a 1080 px screen and a 216 px
		// bitmap give 0.5, drawn 108 px wide.
		scaled = ViewUtil.getScreenWidth()/10f/mBitmap.getWidth();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawLine(0, 0, 0, getMeasuredHeight(), mPaint);
		canvas.drawLine(getMeasuredWidth()-5, 0, getMeasuredWidth()-5, getMeasuredHeight(), mPaint);
		for (int i=0;i<30;i++) {
			// Rung i sits at (i+1)/30 of the height, so the last rung lies on the bottom edge and
			// none lies on the top.
			float k = (i+1)/30f;
			canvas.drawLine(0, height*k, getMeasuredWidth()-5, height*k, mPaint);
		}
		Matrix mMatrix = new Matrix();
		// The scale is pre-concatenated after the translate, so the bitmap is scaled first and
		// then shifted; dy is therefore in view pixels.
		mMatrix.preTranslate(0, dy);
		mMatrix.preScale(scaled, scaled);
		canvas.drawBitmap(mBitmap ,mMatrix, null);
	}
	
	public void moveTo(int pos, int size) {
		// Integer math that multiplies first: height 300, size 1300 and pos 500 give index 1000
		// and dy = 300*500/1000 = 150. A size equal to the measured height divides by zero.
		int index = size - getMeasuredHeight();
		dy = getMeasuredHeight()* pos/index;
		mBitmap = BitmapFactory.decodeResource(getResources(),personRes[personIndex%personRes.length]);
		personIndex++;
		invalidate();
	}
}
