/*
 * Draws and animates a pill-shaped on/off switch whose fixed size comes from screen metrics. drawX
 * is the knob centre and moves between radius and width minus radius. onDraw fills the track from
 * the left edge up to drawX and draws the knob there. A touch while no animation runs starts
 * myRunnable. It steps drawX one pixel every 10 ms toward the other end, flips isOn on arrival and
 * then notifies the listener. setSelectorStatus jumps straight to either end without notifying.
 */
package com.velnoro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class SelectorView extends View {
    private int initalPosition, finalPosition, radius, drawX;
	private Paint mPaint;
	private boolean isOn, isAnimationEnd = true; 
	private onCheckedChangeListener mListener;
	/**
	 * The size is one ninth of the screen width by one thirtieth of the screen height, for example
	 * 120 by 64 on a 1080 by 1920 screen.
	 */
	private final int reqWidth=Math.round(ViewUtil.getScreenWidth()/9f),reqHeight=Math.round(ViewUtil.getScreenHeight()/30f);
	
	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		 radius=reqHeight/2;			
		 mPaint=new Paint();		
		 mPaint.setAntiAlias(true);
		 // The knob centre sits one radius in from each end so it stays inside the track. With
		 // height 64 and width 120, drawX runs from 32 to 88.
		 initalPosition = radius;
		 finalPosition = reqWidth - initalPosition;
		 drawX = initalPosition;
	} 
	
	public void setOnCheckedChangeListener(onCheckedChangeListener listener){
		mListener=listener;
	}
   
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always reports the fixed size.
		setMeasuredDimension(reqWidth, reqHeight);
	}
			
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// isAnimationEnd keeps a second runnable from starting while one is still moving the knob.
		if(isAnimationEnd)
			postDelayed(new myRunnable(), 10);
		return super.onTouchEvent(event);	
	}
	
    @Override
	protected void onDraw(Canvas canvas) {
    	//绘制圆角矩形    	
    	mPaint.setStyle(Paint.Style.STROKE);
    	mPaint.setColor(this.getResources().getColor(R.color.gray999));
		mPaint.setStrokeWidth(3);
		// The rectangle is inset by 3 px so the 3 px stroke is not clipped at the view edges.
		RectF rectF_bg=new RectF(3, 3, this.getMeasuredWidth()-3, this.getMeasuredHeight()-3);
		canvas.drawRoundRect(rectF_bg, radius, radius, mPaint);
    	//绘制选中状态标识    	
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(this.getResources().getColor(R.color.themecolor));
		// The fill grows with drawX, so it covers the track from the left edge to just past the
		// knob centre.
		RectF rectF_sign=new RectF(3,3, drawX+3, this.getMeasuredHeight()-3);
		canvas.drawRoundRect(rectF_sign,radius, radius, mPaint);
		//绘制小圆圈
		mPaint.setColor(this.getResources().getColor(R.color.gray999));
		// The knob is drawn last so it sits on top of the fill. Its centre y is radius, which is
		// half the height.
		canvas.drawCircle(drawX, radius, radius, mPaint);
	}
	
    
    public boolean isSelectorOn(){
    	return isOn;
    }
    
    /**
     * Sets the state and knob position directly, with no animation and no listener call.
     */
    public void setSelectorStatus(boolean isOn){
    	this.isOn=isOn;
    	if(isOn){
    	    drawX = finalPosition;
    	    invalidate();
    	} else {
    	    drawX = initalPosition;
    	    invalidate();
    	}
    }
	
	//逐帧推进开关动画的任务
	private class myRunnable implements Runnable {		
		@Override
		public void run() {	
			// When the switch is off, the knob moves right one pixel per step until it equals
			// finalPosition. From 32 to 88 takes 56 steps, about 560 ms.
			if (!isOn) {
				if (drawX != finalPosition) {
					isAnimationEnd = false;
					drawX = drawX + 1;
					postInvalidate();
					postDelayed(this, 10);
				} else {
					// isOn flips only when the knob reaches the end, so isSelectorOn still reports
					// the old state during the animation.
					isOn = true;
					isAnimationEnd = true;
					if(mListener!=null)
						mListener.onCheck(isOn);
				}
			} else {
				// Mirror of the branch above: the knob moves left, one pixel per step, back to
				// initalPosition.
				if (drawX != initalPosition) {
					isAnimationEnd = false;
					drawX = drawX - 1;
					postInvalidate();
					postDelayed(this, 10);
				} else {
					isOn = false;
					isAnimationEnd = true;
					if(mListener!=null)
						mListener.onCheck(isOn);
				}
			}
		}		
	}
	
	
	
	public interface onCheckedChangeListener{
		public void onCheck(boolean isOn);
	}
}
