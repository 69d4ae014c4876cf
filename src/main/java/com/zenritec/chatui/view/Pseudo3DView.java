/*
 * Lays five Pseudo3DItemView children on an ellipse and turns them 45 degrees per horizontal
 * swipe. The child that leaves one end is reused at the other end, so five or more icon resources
 * can cycle through. A fast enough drag sets the static mStatus to FLING and picks mDirection.
 * AutoFlingRunnable then turns every child one degree per post, switches to LOCK, reuses the end
 * child, activates the 90-degree child and returns to IDEL. Call setItemImageResource and
 * setReferSize before the first measure and layout.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zenritec.chatui.utils.ViewUtil;

import java.util.Arrays;

/**
 * @className Pseudo3DView
 */
public class Pseudo3DView extends ViewGroup implements View.OnClickListener {
	/**
	 * Width of the band the ellipse spans; while it is 0, outerRadius stays 0 and all items share
	 * one column.
	 */
	private int referWidth;

	private int[] res_not_choose;
	private int[] res_choose;
	private String[] functionNames;

	/**
	 * Name drawn under the carousel for the child at 90 degrees; it is cleared when a fling
	 * starts.
	 */
	private String positiveFunction = "";

	/**
	 * Next start angle handed out by setItemImageResource, 45 degrees apart.
	 */
	private int angle;

	/**
	 * Raw x of the last ACTION_DOWN, compared with each move to get the drag distance.
	 */
	private int lastX;

	/** 内圈半径，决定view的大小 */
	private int innerRadius;
	/**
	 * Horizontal radius of the ellipse; innerRadius is the vertical one.
	 */
	private int outerRadius;
	private int origin_x;
	private int origin_y;
	/**
	 * Degrees already turned in the current left fling, from 0 to 45.
	 */
	private float leftoffset;
	/**
	 * The same for right flings, counting down to -45.
	 */
	private float rightoffset;

	/**
	 * Static, so every instance shares it, and Pseudo3DItemView.onDraw reads it; each constructor
	 * resets it to IDEL.
	 */
	public static Status mStatus;
	public static Direction mDirection;
	/** 用于区分是否是滑动 */
	private int mTouchSlop;
	/** 用于计算滑动速率 */
	private VelocityTracker mVelocityTracker;
	/** 用于控制最小滑动速率 */
	private int mMinVelocityRate;

	/**
	 * Side of every child's layout box, taken from the first child's scaled icon width.
	 */
	private int ItemOriginSize;
	/** 滑动到最左端或最右端时对应的左边位置 */
	private int lterminalposition;
	/**
	 * Resource index of the child at angle 0, the right end. The start values 0 and 4 match the
	 * first five resources.
	 */
	private int rterminalposition;
	private final int textsize = (int) (ViewUtil.getScreenWidth() * 0.034);
	private Paint mPaint;
	private OnItemClickListener mListener;

	public Pseudo3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting a background, even a transparent one, lets this ViewGroup run onDraw for the
		// name text.
		setBackgroundColor(Color.TRANSPARENT);
		mStatus = Status.IDEL;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mVelocityTracker = VelocityTracker.obtain();
		mMinVelocityRate = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();

		lterminalposition = 4;
		rterminalposition = 0;

		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#000000"));
		mPaint.setTextSize(textsize);
	}

	public Pseudo3DView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		mStatus = Status.IDEL;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mVelocityTracker = VelocityTracker.obtain();
		mMinVelocityRate = ViewConfiguration.get(context)
				.getScaledMinimumFlingVelocity();

		lterminalposition = 4;
		rterminalposition = 0;

		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#000000"));
		mPaint.setTextSize(textsize);
	}

	public Status getStatus() {
		return mStatus;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mVelocityTracker != null) {
			// The tracker is released on detach and obtained again on attach.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 设置图标资源，有5个元素
	 * 
	 * @param res
	 *            中央的图标对应数组的中间项
	 */
	public void setItemImageResource(int[] res) {
		// Only the first five resources become children; later ones enter as children are reused
		// during flings.
		if (res.length < 5)
			throw new IllegalArgumentException("参数至少为5个");
		res_not_choose = res;
		res_choose = res;
		functionNames = new String[res.length];
		Arrays.fill(functionNames, "");
		Pseudo3DItemView mItem = null;
		for (int i = 0; i < 5; i++) {
			mItem = new Pseudo3DItemView(getContext());
			mItem.setItemIcon(res[i]);
			mItem.setFunctionName(functionNames[i]);
			mItem.setActivateAndPositiveRes(res_choose[i], res[i]);
			mItem.setAngle(angle);

			// Scales run 0.4, 0.6, 0.8, 0.6 and 0.4 for angles 0, 45, 90, 135 and 180, largest at
			// the front slot.
			if (i % 2 == 0) {
				mItem.setScale(0.4f);
			} else if (i % 2 != 0) {
				mItem.setScale(0.6f);
			}
			if (i == 2) {
				mItem.setScale(0.8f);
			}
			angle += 45f;

			// The tag is the resource index, which onClick passes to the listener.
			mItem.setTag(i);
			mItem.setOnClickListener(this);
			addView(mItem);
		}

		// Every child is laid out in a box of this size, about one fifth of the screen width.
		ItemOriginSize = ((Pseudo3DItemView) getChildAt(0)).getRequestWidth();
	}

	public void setReferSize(int referSize) {
		this.referWidth = referSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mheight = MeasureSpec.getSize(heightMeasureSpec);
		// The vertical radius leaves room for half an item and the name text. E.g. height 600,
		// item 216 and text 36 give 300 - 108 - 36 = 156.
		innerRadius = (mheight / 2) - (ItemOriginSize / 2) - textsize;
		for (int i = 0; i < getChildCount(); i++) {
			Pseudo3DItemView childView = (Pseudo3DItemView) getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}
		if (referWidth != 0) {
			// The horizontal radius reaches a fifth of an item past half the refer width, e.g. 800
			// and 216 give 443.
			outerRadius = (int) (referWidth / 2 + ItemOriginSize * 0.2);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = (ViewUtil.getScreenWidth() - referWidth) / 2;
		// origin_x works out to half the screen width, e.g. (1080 - 800)/2 + 400 = 540; origin_y
		// is half this view's height.
		origin_x = left + Math.round(referWidth / 2);
		origin_y = getMeasuredHeight() / 2;
		float offsetX = 0f;
		float offsetY = 0f;
		for (int i = 0; i < getChildCount(); i++) {
			Pseudo3DItemView mItemView = (Pseudo3DItemView) getChildAt(i);
			// Screen y grows downward, so 90 degrees is the lowest, front slot, 0 the right end
			// and 180 the left end. E.g. 45 degrees with radii 443 and 156 around (540, 300)
			// centers the item at about (853, 410).
			offsetY = (float) (innerRadius * Math.sin(mItemView.getAngle() * Math.PI / 180) + origin_y);
			offsetX = (float) (outerRadius * Math.cos(mItemView.getAngle() * Math.PI / 180) + origin_x);
			int left_ = Math.round(offsetX - ItemOriginSize / 2);
			int top_ = Math.round(offsetY - ItemOriginSize / 2);
			int right_ = Math.round(offsetX + ItemOriginSize / 2);
			int bottom_ = Math.round(offsetY + ItemOriginSize / 2);
			mItemView.layout(left_, top_, right_, bottom_);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int textstartX = (int) (getMeasuredWidth() / 2 - mPaint
				.measureText(positiveFunction) / 2);
		// The text baseline sits half a text size above the bottom edge, and the text is centered
		// horizontally.
		int textstartY = getMeasuredHeight() - textsize / 2;
		canvas.drawText(positiveFunction, textstartX, textstartY, mPaint);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While animating, touches are refused, so children get no clicks until the carousel is
		// IDEL again.
		if (mStatus == Status.FLING || mStatus == Status.LOCK) {
			return false;
		}
		// Raw screen x keeps the drag distance stable while the children move.
		int x = (int) ev.getRawX();
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN :
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE :
				int diffX = x - lastX;
				// Velocity is in pixels per second. A fling needs both a drag beyond the touch
				// slop and a speed above the minimum fling velocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocityRate = (int) Math.abs(mVelocityTracker.getXVelocity());
				if (Math.abs(diffX) > mTouchSlop
						&& velocityRate > mMinVelocityRate) {
					if (mStatus != Status.FLING) {
						mStatus = Status.FLING;
						// Dragging right turns the angles down; dragging left turns them up.
						if (diffX > 0) {
							mDirection = Direction.Right;
						} else {
							mDirection = Direction.Left;
						}
						// Starts the step loop. The name is cleared so no old label shows while
						// the carousel turns.
						postDelayed(new AutoFlingRunnable(), 1);
						positiveFunction = "";
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				mVelocityTracker.clear();
				break;
		}
		// Once a fling starts, this view consumes the rest of the gesture instead of passing it to
		// children.
		return mStatus == Status.IDEL ? super.dispatchTouchEvent(ev) : true;
	}

	private void childScroller(float angleoffset) {
		for (int i = 0; i < getChildCount(); i++) {
			Pseudo3DItemView childView = (Pseudo3DItemView) getChildAt(i);
			// Invalidating lets the child recompute its scale in onDraw while FLING. The child is
			// then placed with the same ellipse formula as onLayout.
			childView.setAngle(childView.getAngle() + angleoffset);
			childView.invalidateScaleSize();
			float offsetX = 0f;
			float offsetY = 0f;
			offsetY = (float) (innerRadius
					* Math.sin(childView.getAngle() * Math.PI / 180) + origin_y);
			offsetX = (float) (outerRadius
					* Math.cos(childView.getAngle() * Math.PI / 180) + origin_x);
			int left_ = Math.round(offsetX - ItemOriginSize / 2);
			int top_ = Math.round(offsetY - ItemOriginSize / 2);
			int right_ = Math.round(offsetX + ItemOriginSize / 2);
			int bottom_ = Math.round(offsetY + ItemOriginSize / 2);
			childView.layout(left_, top_, right_, bottom_);
		}
	}

	public enum Status {
		IDEL, FLING, LOCK
	}

	public enum Direction {
		Left, Right
	}

	private class AutoFlingRunnable implements Runnable {
		@Override
		public void run() {
			// Runs once per post: 45 one-degree steps, then one more post that switches to LOCK.
			// After that comes this LOCK branch, which does not post again.
			if (mStatus == Status.LOCK) {
				Pseudo3DItemView tempItemView = null; // 暂存对象，LOCK时引用被删除的对象

				if (mDirection == Direction.Left) {
					// Children stay sorted by angle, index 0 at the right end and 4 at the left.
					// After a left turn the child at index 4 sits at 225 and moves to angle 0 at
					// index 0.
					tempItemView = (Pseudo3DItemView) getChildAt(4);
					removeViewAt(4);

					// Both ends step back one resource with wraparound. E.g. with five resources r
					// goes from 0 to 4 and l from 4 to 3, and the new right child shows resource
					// r.
					lterminalposition--;
					if (lterminalposition < 0) {
						lterminalposition = res_not_choose.length - 1;
					}
					rterminalposition--;
					if (rterminalposition < 0) {
						rterminalposition = res_not_choose.length - 1;
					}

					tempItemView.setAngle(0);
					tempItemView.setTag(rterminalposition);
					tempItemView.setOnClickListener(Pseudo3DView.this);
					tempItemView.setFunctionName(functionNames[rterminalposition]);
					tempItemView.setItemIcon(res_not_choose[rterminalposition]);
					tempItemView.setActivateAndPositiveRes(
							res_choose[rterminalposition],
							res_not_choose[rterminalposition]);
					tempItemView.setScale(0.4f);
					addView(tempItemView, 0);
				} else {
					// Mirror case: the child at index 0, now at -45, moves to 180 at index 4. It
					// takes the next resource past the left end, e.g. l goes from 4 to 0 with five
					// resources.
					tempItemView = (Pseudo3DItemView) getChildAt(0);
					removeViewAt(0);

					lterminalposition++;
					if (lterminalposition > res_not_choose.length - 1) {
						lterminalposition = 0;
					}
					rterminalposition++;
					if (rterminalposition > res_not_choose.length - 1) {
						rterminalposition = 0;
					}

					tempItemView.setAngle(180);
					tempItemView.setTag(lterminalposition);
					tempItemView.setOnClickListener(Pseudo3DView.this);
					tempItemView.setFunctionName(functionNames[lterminalposition]);
					tempItemView.setItemIcon(res_not_choose[lterminalposition]);
					tempItemView.setActivateAndPositiveRes(
							res_choose[lterminalposition],
							res_not_choose[lterminalposition]);
					tempItemView.setScale(0.4f);
					addView(tempItemView, 4);
				}
				for (int i = 0; i < getChildCount(); i++) {
					Pseudo3DItemView mItemView = (Pseudo3DItemView) getChildAt(i);
					// Angles move in whole 1-degree steps from multiples of 45, so the exact float
					// test finds the front child. Only that child is enabled and shows its active
					// icon.
					if (mItemView.getAngle() != 90f) {
						mItemView.setItemIcon(mItemView.getPassiveRes());
						mItemView.setEnabled(false);
					} else {
						mItemView.setItemIcon(mItemView.getActivateRes());
						mItemView.setEnabled(true);
						positiveFunction = mItemView.getFunctionName();
					}
				}
				invalidate();
				// The status returns to IDEL only after the icons are refreshed, so touches resume
				// on the new arrangement.
				mStatus = Status.IDEL;
			} else {
				if (mDirection == Direction.Left) { // 向左移动
					leftoffset = leftoffset + 1;
					if (leftoffset <= 45f) {
						childScroller(1f);
					} else {
						leftoffset = 0;
						mStatus = Status.LOCK;
					}
				} else { // 向右移动
					rightoffset = rightoffset - 1;
					if (rightoffset >= -45f) {
						childScroller(-1f);
					} else {
						rightoffset = 0;
						mStatus = Status.LOCK;
					}
				}
				postDelayed(this, 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(mListener != null){
			// Reports the tag set on the child, its resource index. After a turn, every child but
			// the front one is disabled and gets no clicks.
			mListener.onClick((Integer)v.getTag());
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener l){
		this.mListener = l;
	}
	
	public interface OnItemClickListener{
		void onClick(int position);
	}
}
