/*
 * Image carousel: setImageUrl picks a cache directory and calls Init, which builds one image view
 * and one dot per address, puts a pager and the dot row into this frame and starts a timer. Every
 * 3 seconds the timer thread posts to the handler, which moves the pager one page on and repaints
 * the dots. Touching the pager pauses the timer until the finger lifts, and a single tap reports
 * the current page to the listener. Currentpage is shared by the handler, the page listener and
 * the tap callback.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PagerSlidingView1 extends FrameLayout implements
        ViewPager.OnPageChangeListener {

	private LinearLayout dotLayout;
	private ImageView[] mImageView;
	private ExpandViewpager vp;
	private ImageView[] dotView;
	private int Count;
	private Timer timer;
	private ItemClickListener mListener;
	private int Currentpage;
	/**
	 * Static, so every instance shares the last cache directory chosen by setImageUrl.
	 */
	public static String path_pre;

	public PagerSlidingView1(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// Handler 延时处理图片自动轮播
	private Handler handler = new Handler() {
		// Advances one page and wraps after the last: with Count 3 the pages go 0, 1, 2, 0.
		@Override
		public void handleMessage(Message msg) {

			Currentpage++;
			if (Currentpage == Count) {
				Currentpage = 0;
			}
			vp.setCurrentItem(Currentpage);
			setImageBackground(Currentpage);

		};

	};
    /**
     * Base address put in front of each list entry in Init; the parameter also named url hides
     * this field there, so Init reaches it as this.url.
     */
    private String url="https://source.shop.example//wechat/wechatImages/mall/";
	public void setImageUrl(Context mContext, List<String> url) {
		// 用于管理图片缓存
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path_pre = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "MallCache";
		} else {
			path_pre = mContext.getCacheDir().toString() + File.separator
					+ "MallCache";
		}
		File file = new File(path_pre);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Init adds a new pager and dot row to this frame and starts a timer on every run.
		Init(mContext, url);
	}

	public void setItemClickListener(ItemClickListener clickListener) {
		this.mListener = clickListener;
	}

	public interface ItemClickListener {
		void onClick(int position);
	}

	private void Init(Context mContext, List<String> url) {
		// Count fixes the size of both arrays and the adapter's page count; an empty list gives no
		// pages and no dots.
		this.Count = url.size();
		vp = new ExpandViewpager(mContext);
		Currentpage = 0;
		dotLayout = new LinearLayout(mContext);
		mImageView = new ImageView[Count];
		dotView = new ImageView[Count];

		// Init Image
		for (int i = 0; i < Count; i++) {

			final ImageView iv_adv = new ImageView(mContext);
			iv_adv.setAdjustViewBounds(true);
			final String item = url.get(i);
			ImageLoader.getInstance().displayImage(this.url + url.get(i),
					iv_adv,
					ImageUtils.displayoptions);

			mImageView[i] = iv_adv;
			// 设置Tag
			mImageView[i].setTag(i);
			mImageView[i].setEnabled(true);
			// 设置图片背景
			ImageView iv_dot = new ImageView(mContext);
			dotView[i] = iv_dot;
			dotView[i].setTag(i);
			if (i == 0) {
				dotView[i].setImageResource(R.drawable.dot_select);
			} else
				dotView[i].setImageResource(R.drawable.dot_unselect);
			dotView[i].setPadding(5, 5, 5, 5);
			dotLayout.addView(dotView[i]);
		}
		// 加入ViewPager和点布局
		this.addView(vp);
		// The dot row is added after the pager, so it is drawn over it, with its dots gathered at
		// the bottom centre.
		dotLayout.setGravity(Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		this.addView(dotLayout);
		mAdapter mAdapter = new mAdapter();
		vp.setAdapter(mAdapter);
		// Registering this view makes onPageSelected run for swipes as well as timer moves,
		// keeping Currentpage and the dots in step.
		vp.setOnPageChangeListener(this);
		// 这里默认显示第几个图片
		vp.setCurrentItem(0);

		vp.setClickable(true);
		vp.setEnabled(true);
		startSliding();
		// Pauses auto-sliding while the finger is down or moving and restarts it on lift or cancel.
		// Returning false lets the pager still handle the swipe.
		vp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE
						|| event.getAction() == MotionEvent.ACTION_DOWN) {

					stopSliding();

				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

					startSliding();
				}
				return false;
			}

		});

		vp.setOnSingleTouchListener(new ExpandViewpager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {

				if (mListener != null) {
					// Currentpage already stays in 0..Count-1, so the modulo leaves it unchanged:
					// with Count 4 and page 2 the listener gets 2.
					mListener.onClick(Currentpage % Count);
				}

			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// A manual swipe updates Currentpage, so the next timer tick moves on from the page the
		// user left.
		Currentpage = arg0;
		setImageBackground(arg0);
	}

	// 实现图片轮播效果
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < Count; i++) {
			if (i == selectItems) {

				dotView[i].setImageResource(R.drawable.dot_select);
			} else {
				dotView[i].setImageResource(R.drawable.dot_unselect);
			}
		}

	}

	// 用于定时器的 开始
	private void startSliding() {
		// The first tick comes 3000 ms after the call, then every 3000 ms; TimerTask runs on the
		// timer's own thread, so it only posts a message and the handler changes the views.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 3000, 3000);
	}

	private void stopSliding() {
		// Nulling the field after cancel makes the repeated calls from ACTION_DOWN and each
		// ACTION_MOVE do nothing after the first.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopSliding();
	}

	/**
	 * Serves the views built in Init by position, adding each to the container when its page is
	 * created and removing it when dropped; the view itself is the page key, so isViewFromObject
	 * compares by identity.
	 */
	private class mAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageView[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageView[position]);
			return mImageView[position];
		}

		@Override
		public int getCount() {
			return mImageView.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
}
