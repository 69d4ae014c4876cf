/*
 * Builds a vertical image pager with a row of dot indicators under it. setDisplayResource loads
 * each URL into an ImageView through the shared ImageLoader, puts the images in a HackyViewPager
 * sized from screen metrics, and adds one dot per image. The adapter serves the prebuilt
 * mImageView array by position. Page changes come back through onPageSelected, which updates
 * Currentpage and the dots. A single tap on the pager reports Currentpage to the registered
 * ItemClickListener. vp, dotView and mImageView exist only after setDisplayResource has run.
 */
package com.velnoro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.scaleView.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PagerSlidingView extends LinearLayout implements ViewPager.OnPageChangeListener {
	private HackyViewPager vp;
	private LinearLayout dotLayout;
	/**
	 * Index of the page shown. onPageSelected keeps it in step with the pager, and the single-tap
	 * listener reads it.
	 */
	private int Currentpage;
	/**
	 * Number of pages, equal to the length of the array last passed to setDisplayResource.
	 */
	private int Count;
	private ImageView[] mImageView;
	private ImageView[] dotView;
	private ItemClickListener mListener;
	/**
	 * Pager size in pixels, fixed at construction as fractions of the screen width and height.
	 */
	private int reqWidth, reqHeight;	
	
	public PagerSlidingView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// 轮播翻页的Handler，创建后未被使用
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Currentpage++;
				if (Currentpage == Count) {
					Currentpage = 0;
				}
				vp.setCurrentItem(Currentpage);
				setImageBackground(Currentpage);
			}
		};
		setOrientation(LinearLayout.VERTICAL);
		reqWidth=(int)Math.round(ViewUtil.getScreenWidth()*0.328125);
		reqHeight=(int)Math.round(ViewUtil.getScreenHeight()*0.70833);
	}
	
	public void setDisplayResource(String[] res) {
		// Clearing first lets this method be called again, since the old pager and dot row are
		// dropped and rebuilt from scratch.
		removeAllViews();
		// An empty array gives zero pages and zero dots.
		Count = res.length;
		vp = new HackyViewPager(getContext());
		Currentpage = 0;
		// 中间点点的线形布局
		dotLayout = new LinearLayout(getContext());
		mImageView = new ImageView[Count];
		dotView = new ImageView[Count];
		for (int i = 0; i < Count; i++) {
			ImageView iv_adv = new ImageView(getContext());
			ImageLoader.getInstance().displayImage(res[i], iv_adv,ImageUtils.displayoptions);
			mImageView[i] = iv_adv;
			mImageView[i].setTag(i);
			// 动态生成下边点点
			ImageView iv_dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			iv_dot.setLayoutParams(lp);
			dotView[i] = iv_dot;
			dotView[i].setTag(i);
			// Dot 0 starts selected because the pager is set to item 0 below.
			if (i == 0) {
				dotView[i].setImageResource(R.drawable.dot_select);
			} else {
				dotView[i].setImageResource(R.drawable.dot_unselect);
			}
			dotView[i].setPadding(5, 5, 5, 5);
			dotLayout.addView(dotView[i]);
		}
		vp.setLayoutParams(new LinearLayout.LayoutParams(reqWidth, reqHeight));
		addView(vp);
		dotLayout.setGravity(Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL);
		addView(dotLayout);
		// The adapter reads mImageView, so it is attached only after the loop has filled that
		// array.
		vp.setAdapter(new mAdapter());
		vp.setOnPageChangeListener(this);
		vp.setCurrentItem(0);
		vp.setClickable(true);
		vp.setEnabled(true);
		startSliding();
		vp.setOnSingleTouchListener(new HackyViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Currentpage holds the last position reported by onPageSelected, so the callback
				// gets the page that was selected at tap time.
				if(mListener!=null)
					mListener.onClick(Currentpage);
			}
		});
	}
	
	public void setItemClickListener(ItemClickListener listener){
		mListener=listener;		
	}
	
	private void startSliding() {
	}
	
	private void stopSliding() {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// Storing the position keeps the tap callback and the dot row in step with swipes.
		Currentpage = position;
		setImageBackground(position);
	}
	
	/**
	 * Walks all Count dots so only the one at selectItems shows the selected drawable. An index
	 * outside 0..Count-1 leaves every dot unselected.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < Count; i++) {
			if (i == selectItems) {
				dotView[i].setImageResource(R.drawable.dot_select);
			} else {
				dotView[i].setImageResource(R.drawable.dot_unselect);
			}
		}
	}
	
	/**
	 * Serves prebuilt views instead of creating them. instantiateItem adds mImageView[position] to
	 * the container and returns that same view as the page key, so isViewFromObject can compare by
	 * identity.
	 */
	private class mAdapter extends PagerAdapter{
		public mAdapter() {
			super();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. It stays in mImageView and is added again when the page
			// comes back into range.
			container.removeView(mImageView[position]);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
			lp.width = ViewPager.LayoutParams.FILL_PARENT;
			lp.height = ViewPager.LayoutParams.FILL_PARENT;
			container.addView(mImageView[position], lp);
			return mImageView[position];
		}
		@Override
		public int getCount() {
			// Page count follows the image array, which has Count entries.
			return mImageView.length;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSliding();
	}
		
	 /**
	  * Receives the index of the page that was selected when the pager got a single tap.
	  */
	 public interface ItemClickListener{
		void onClick(int position);
	}
	
}
