/*
 * Draws one icon of the Pseudo3DView carousel. It decodes a drawable resource to about one fifth
 * of the screen width and draws it centered in a square, scaled by a per-item factor. During a
 * fling it reads Pseudo3DView's static status and direction, and each draw nudges that factor by
 * angle, so icons grow toward the 90-degree front slot and shrink away from it. Angle, function
 * name and the two resource ids are only stored here for the parent. setItemIcon must run before
 * measuring or drawing, since both read the bitmap.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class Pseudo3DItemView extends View{

	private Bitmap mBitmap;
	/**
	 * Draw-time size factor set by the parent; it stays -1 until setScale is called.
	 */
	private float mScale = -1;
	private Matrix matrix = new Matrix();
	private float angle;
	private String functionName;
	private int res_activate;
	private int res_passive;
	private int screenWidth;
	/**
	 * Factor that maps the decoded bitmap width to exactly one fifth of the screen width.
	 */
	private float selfScale = 1;

	/**
	 * setItemIcon relies on screenWidth, which both constructors fill.
	 */
	public Pseudo3DItemView(Context context) {
		super(context);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wManager.getDefaultDisplay().getMetrics(metrics);

		screenWidth = metrics.widthPixels;
	}

	public Pseudo3DItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public int getRequestWidth(){
		return (int) (mBitmap.getWidth() * selfScale);
	}
	
	public void setFunctionName(String functionName){
		this.functionName = functionName;
	}
	
	public String getFunctionName(){
		return functionName;
	}

	
	public void setItemIcon(int res){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the bounds, so outWidth is known without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), res, options);
		int bwidth = options.outWidth; 
		int reqWidth = Math.round(screenWidth / 5f);
		if(bwidth > reqWidth){
			// Example: a 1080 px screen gives reqWidth 216. A 500 px icon then gives inSampleSize
			// round(2.31) = 2 and decodes about 250 px wide, and selfScale becomes 216/250 =
			// 0.864. Icons narrower than 216 px are not subsampled, so selfScale exceeds 1.
			options.inSampleSize = Math.round(bwidth / (float) reqWidth);
		}
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeResource(getResources(), res, options);
		int twidth = mBitmap.getWidth();
		
		selfScale = reqWidth / (float)twidth;
		invalidate();
	}
	
	public void setActivateAndPositiveRes(int activate, int passive){
		this.res_activate = activate;
		this.res_passive = passive;
	}
	
	public int getActivateRes(){
		return res_activate;
	}
	
	public int getPassiveRes(){
		return res_passive;
	}
	
	public void setAngle(float angle){
		this.angle = angle;
	}
	
	public float getAngle(){
		return this.angle;
	}
	
	public void setScale(float scale) {
		this.mScale = scale;
	}
	
	public void invalidateScaleSize(){
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (mBitmap.getWidth() * selfScale);
		// The view is a square of the target icon width; the parent's measure specs are ignored.
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		if(Pseudo3DView.mStatus == Pseudo3DView.Status.FLING){
			calcScale();
		}
		// Offset that centers the scaled bitmap on both axes. E.g. measured 216, bitmap 250,
		// selfScale 0.864 and mScale 0.6 give a 129.6 px image drawn at 43.2.
		float tarnslate = getMeasuredWidth() / 2 - mBitmap.getWidth() * mScale * selfScale / 2;
		matrix.setValues(new float[]{mScale * selfScale, 0, tarnslate, 0, mScale * selfScale, tarnslate, 0, 0, 1});
		canvas.drawBitmap(mBitmap, matrix, null);
		canvas.restore();
	}
	
	private void calcScale(){
		// Left flings raise every angle by 1 per step. Items between 0 and 90 grow by 0.0045 up to
		// a cap of 1, those between 90 and 180 shrink, and those past 180 vanish. Over 45 steps
		// the growth is 0.2025, taking 0.6 to about 0.8.
		if(Pseudo3DView.mDirection == Pseudo3DView.Direction.Left){
			if(angle >= 0 && angle <= 90){
				mScale += 0.0045f;
				if(mScale >= 1){
					mScale = 1;
				}
			}else if(angle > 90 && angle <= 180){
				mScale -= 0.0045f;
			}else if(angle > 180){
				mScale = 0;
			}
		}else if(Pseudo3DView.mDirection == Pseudo3DView.Direction.Right){
			if(angle <= 180 && angle >= 90){
				mScale += 0.0045f;
				if(mScale >= 1){
					mScale = 1;
				}
			}else if(angle < 90 && angle >= 0){
				mScale -= 0.0045f;
			}else if(angle < 0){
				mScale = 0;
			}
		}
	}
}
