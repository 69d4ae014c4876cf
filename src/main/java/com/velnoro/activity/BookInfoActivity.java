/*
 * Shows one book's detail screen: header text, an image slider, a two-tab pager, a collect
 * checkbox and an audition flow, with data loaded through a BookInfoPresenter that writes back
 * through the IBookInfoView methods here. onResume registers the presenter and loads base,
 * collection and detail info only when the EXTRA_CATAID extra differs from the id kept in cateID,
 * and onPause unregisters it. Audition takes two steps: a chosen method is stored in
 * auditionMethod and passed to getAuditionInfo, then showAuditionInfo opens a list popup, and
 * tapping a row calls startAudition with that stored method. onDestroy stops audition and submits
 * the local collect state.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.listener.DefaultFinishTipDialogListener;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.presenter.BookInfoPresenter;
import com.velnoro.presenterinterface.IBookInfoPresenter;
import com.velnoro.util.AppUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.PagerSlidingView;
import com.velnoro.view.SimpleViewPagerIndicator;
import com.velnoro.viewinterface.IBookInfoView;

public class BookInfoActivity extends BaseActivity implements IBookInfoView, ViewPager.OnPageChangeListener,
		PagerSlidingView.ItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private SimpleViewPagerIndicator mIndicator;
	/**
	 * Tab labels for the indicator; a tapped tab index is used directly as the pager item.
	 */
	private final String[] mTitles = { "图书详情", "图书评论" };
	private ViewPager mViewPager;
	private PagerSlidingView mPagerSlidingView;
	private IBookInfoPresenter mPresenter;
	private TextView TV_msg;
	/**
	 * Title from the EXTRA_PREVIOUS extra, shown as this screen's title.
	 */
	private String PRE_TITLE;
	/**
	 * Id of the book last loaded; it starts empty so that the first onResume with a non-empty id
	 * triggers a load.
	 */
	private String cateID = "";
	/**
	 * Built on the first showAuditionInfo call with that call's adapter; later calls only show it
	 * again.
	 */
	private PopupWindow POP_audition;
	private PopupWindow pw_pushMethod;
	private ListView LV_audition;
	/** 是否被收藏了 */
	private boolean isCollection;
	/**
	 * Holds -1 until a method is picked; onItemClick passes whatever value is current to
	 * startAudition.
	 */
	private int auditionMethod = -1;  //0:机器人,1:手机,2:试听按钮

	/**
	 * Wires clicks, tabs and the slider, creates the presenter and builds the method popup; data
	 * loading waits for onResume.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_activity_bookinfo);
		AutoLayoutConifg.getInstance().init(this);
		PRE_TITLE = getIntent().getStringExtra("EXTRA_PREVIOUS");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.backword).setOnClickListener(this);
		findViewById(R.id.title).setOnClickListener(this);
		findViewById(R.id.bookinfo_audition_sign).setOnClickListener(this);
		findViewById(R.id.bookinfo_audition_use).setOnClickListener(this);
		((CheckBox) findViewById(R.id.title_collect)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(PRE_TITLE);
		TV_msg = (TextView) findViewById(R.id.tv_content);
		mPagerSlidingView = (PagerSlidingView) findViewById(R.id.psv_view);
		mViewPager = (ViewPager) findViewById(R.id.vp_content);
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.vpi_indicator);
		// A tab tap moves the pager, and the page listener set in showBookDetail7Titles moves the
		// indicator back, which keeps the two in step.
		mIndicator.setOnTabClickListener(new SimpleViewPagerIndicator.OnTabClickListener() {

			@Override
			public void onTabClick(int position) {
				mViewPager.setCurrentItem(position);
			}
		});
		mIndicator.setTitles(mTitles);
		mPagerSlidingView.setItemClickListener(this);
		mPresenter = new BookInfoPresenter(this);
		configPop();
	}

	/**
	 * Replaces the stored intent so that the next onResume reads the new EXTRA_CATAID; without
	 * setIntent, getIntent would still return the first intent.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no network, no register or load happens and a blocking tip is shown instead.
		if (AppUtil.isNetWorkAvaible()) {
			mPresenter.register();
			String t_cateID = getIntent().getStringExtra(
					"EXTRA_CATAID");
			// Loads only when the id changed, so resuming with the same intent does not fetch
			// again. For example, with "12" loaded, a resume with "12" skips, and a resume after
			// onNewIntent with "15" sends three requests and stores "15".
			if (!cateID.equals(t_cateID)) {
				mPresenter.getBookBaseInfo(t_cateID);
				mPresenter.getIsCollectionInfo(t_cateID);
				mPresenter.getBookDetailInfo();
				cateID = t_cateID;
			}
		} else {
			showSeriousTip("确定",
					"连接异常，请检查网络是否连通",
					new DefaultFinishTipDialogListener(this));
		}
	}

	/**
	 * Pairs with register in onResume.
	 */
	protected void onPause() {
		super.onPause();
		mPresenter.unregister();
	}

	/**
	 * Installs the given pager adapter and starts listening to page changes so the indicator can
	 * follow them.
	 */
	public void showBookDetail7Titles(FragmentPagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
	}

	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Forwards the page index and the fractional offset so the indicator tracks a swipe; position
	 * 0 with offset 0.5 is halfway to the second tab.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mIndicator.scroll(position, positionOffset);
	}

	public void onPageSelected(int position) {
		mIndicator.setTextSelected(position);
	}

	/**
	 * Fills the header fields, adds a fixed label before express, stock and rating, and hands the
	 * face images to the slider.
	 */
	public void showBookBaseInfo(String[] faces, String title, String cost, String origprice,
			String express, String stock, String buzz) {
		((TextView) findViewById(R.id.bookinfo_title)).setText(title);
		((TextView) findViewById(R.id.bookinfo_cost)).setText(cost);
		((TextView) findViewById(R.id.bookinfo_origprice)).setText(origprice);
		((TextView) findViewById(R.id.bookinfo_express)).setText("快递:" + express);
		((TextView) findViewById(R.id.bookinfo_stock)).setText("库存:" + stock);
		((TextView) findViewById(R.id.bookinfo_level)).setText("好评:" + buzz);
		mPagerSlidingView.setDisplayResource(faces);
	}

	// 信息回调到做适配器以及信息显示工作
	public void showAuditionInfo(BaseAdapter adapter) {
		// The first call inflates the list, attaches the adapter and this activity as the row
		// listener, and builds a focusable popup that outside touches can close.
		if (POP_audition == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.fs_view_list, null);
			LV_audition = (ListView) contentView.findViewById(R.id.lv_list);
			LV_audition.setAdapter(adapter);
			LV_audition.setOnItemClickListener(this);
			// Width is 25/36 of the screen width, rounded; a 1080 px screen gives 750.
			POP_audition = new PopupWindow(contentView,
					Math.round((ViewUtil.getScreenWidth() * 25) / 36f),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			POP_audition.setFocusable(true);
			POP_audition.setBackgroundDrawable(new ColorDrawable());
			POP_audition.setOutsideTouchable(true);
			POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
		}
		// Dims the window to 0.7 alpha while the popup is shown.
		ViewUtil.setWindowAlpha(this, 0.7f);
		POP_audition.showAtLocation(TV_msg, Gravity.CENTER, 0, 0);
	}

	/**
	 * Slider item taps have no action.
	 */
	public void onClick(int position) {
	}

	public void onClick(View v) {
		int id = v.getId();
		// Back, title and backword all finish; the use button opens the method popup without a
		// login check, while the audition and collect taps need login and otherwise go to
		// toLogInIntent.
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.title || id == R.id.backword) {
			finish();
		} else if (id == R.id.bookinfo_audition_use) {
			pw_pushMethod.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		} else {
			if (isLogin()) {
				// Method 2 skips the method popup and requests audition info directly.
				if (id == R.id.bookinfo_audition_sign) {//开始试听
					auditionMethod = 2;
					mPresenter.getAuditionInfo(auditionMethod);
				} else if (id == R.id.title_collect) {
					// Only records the state locally and shows a toast; the presenter receives it
					// in onDestroy through collection.
					boolean isChecked = ((CheckBox) v).isChecked();
					if (isChecked) {
						GlobalToast.showSuccessToast(getApplicationContext(),
								"收藏成功", Toast.LENGTH_SHORT);
					} else {
						GlobalToast.showSuccessToast(getApplicationContext(),
								"已取消收藏", Toast.LENGTH_SHORT);
					}
					isCollection = isChecked;
				}
			} else {
				toLogInIntent();
			}
		}
	}

	/**
	 * Builds the method chooser once; each row is inflated fresh without reuse and is 5/64 of the
	 * screen height tall, so 1920 px gives 150.
	 */
	private void configPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
		ListView lv_view_list = (ListView) view.findViewById(R.id.lv_list);
		((TextView) view.findViewById(R.id.tv_title)).setText("请选择试听方式");
		pw_pushMethod = new PopupWindow(view,
				Math.round((ViewUtil.getScreenWidth() * 25) / 36f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_pushMethod.setAnimationStyle(R.style.animation_tipdialog);
		pw_pushMethod.setOutsideTouchable(true);
		pw_pushMethod.setFocusable(true);
		pw_pushMethod.setBackgroundDrawable(new ColorDrawable(0));
		// Three rows; position 2 is the cancel row.
		final String[] msgs = {"推送到机器人","手机试听","取消",};
		lv_view_list.setAdapter(new BaseAdapter() {
			
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(BookInfoActivity.this).inflate(
						R.layout.fs_item_view_list_textview, parent, false);
				view.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math
								.round(((ViewUtil.getScreenHeight() * 5) / 64f))));
				((TextView) view.findViewById(R.id.sysinfo)).setText(msgs[position]);
				return view;
			}
			
			// getItemId and getItem return placeholders; the row listener below uses only the
			// position.
			public long getItemId(int position) {
				return 0;
			}
			
			public Object getItem(int position) {
				return null;
			}
			
			public int getCount() {
				return msgs.length;
			}
		});
		
		lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 store the method and request audition info; position 2 only
				// closes the popup.
				if(position==0){
					auditionMethod = 0;
					mPresenter.getAuditionInfo(auditionMethod);
				}else if (position==1) {
					auditionMethod = 1;
					mPresenter.getAuditionInfo(auditionMethod);
				}
				pw_pushMethod.dismiss();
			}
		});
	}

	/**
	 * Stops playback and pushes the final collect state once; any exception is caught so teardown
	 * finishes.
	 */
	protected void onDestroy() {
		super.onDestroy();
		try {
			// 关闭当前的媒体
			mPresenter.stopAudition();
			// 提交当前的收藏状态
			mPresenter.collection(isCollection);
		} catch (Exception e) {
		}

	}

	// 监听试听列表点击监听事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 通过adapter方式来获取数据
		String audition = (String) parent.getAdapter().getItem(position);
		// The row's item is cast to String, so the adapter given to showAuditionInfo must return
		// strings from getItem.
		mPresenter.startAudition(audition, auditionMethod);
		// Closes the audition list after a choice.
		if (POP_audition.isShowing()) {
			POP_audition.dismiss();
		}
	}

	/**
	 * Sets the checkbox and the field from the given status, so onDestroy submits it unchanged if
	 * the user never taps collect.
	 */
	public void isCollection(boolean isCollected) {
		((CheckBox) findViewById(R.id.title_collect))
				.setChecked(isCollected);
		isCollection = isCollected;
	}
}
