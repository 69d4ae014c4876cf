/*
 * Shows a swipeable week strip of seven day cells inside a ViewPager held by a Fragment, picks the
 * ScheduleInfo entries that fall on a chosen day, and reports both through the DateChanged
 * callback. onCreateView must run first because it creates the pager, the container layout and the
 * Handler; setData then stores the start date and schedules, fills the adapter and binds the day
 * cells of the current page. Swiping changes weekOffset in onPageSelected, and when scrolling goes
 * idle the page at currentPosition is rebound for the shifted week. Tapping a cell highlights it,
 * sends its date and reruns the schedule filter for that day. With setWheel(true), a Runnable and
 * Handler pair advance pages every time milliseconds unless a manual swipe ended recently.
 */
package com.zenritec.chatui.function.schedule2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.chatui.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 轮播控件
 */
@SuppressLint("NewApi") public class CycleViewPager extends Fragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * 页面集合
	 */
	private List<View> imageViews = new ArrayList<View>();
	/**
	 * 存放页面的容器
	 */
	private BaseViewPager viewPager;
	/**
	 * 外层容器,滑动结束后恢复其可滑动
	 */
	private BaseViewPager parentViewPager;
	/**
	 * 页面容器的适配器
	 */
	private ViewPagerAdapter adapter;
	/**
	 * 轮播间隔时间,用户可以设置.默认5s
	 */
	private int time = 5 * 1000;

	/**
	 * 当前显示页面的索引
	 */
	private int currentPosition = 0;
	/**
	 * 是否正在滚动
	 */
	private boolean isScrolling = false;
	/**
	 * 是否循环 默认为否
	 */
	private boolean isCycle = false;
	/**
	 * 是否自动轮播
	 */
	private boolean isWheel = false;

	/**
	 * Moment of the last manual release or automatic advance, in epoch millis; the runnable
	 * compares it with the current time to decide whether to advance or wait.
	 */
	private long releaseTime = 0;
	/**
	 * Message codes for the handler: WHEEL advances a page, WHEEL_WAIT only re-arms the timer.
	 */
	private int WHEEL = 100;
	private int WHEEL_WAIT = 101;
	/**
	 * Created in onCreateView, so setWheel before the view exists would dereference null.
	 */
	private CycleViewPagerHandler handler;

	/**
	 * day, month and year hold the start date from setData; month is 0-based as returned by
	 * Calendar.MONTH, and the week binding and today highlight are computed from these three.
	 */
	private int day;
	private TextView sunday;
	private TextView monday;
	private TextView tuesday;
	private TextView wednesday;
	private TextView thursday;
	private TextView friday;
	private TextView saturday;
	private int month;
	private int year;

	/**
	 * The day cell currently drawn with the highlight circle; cleared before any other cell is
	 * highlighted so at most one circle shows.
	 */
	private TextView currentTextView;
	/**
	 * onTrigger receives the tapped date as "Y年M月D日" with a 1-based month; onObtainDate receives
	 * the schedules matched for a day, both on setData and on each tap.
	 */
	interface DateChanged{
		void onTrigger(String date);

		void onObtainDate(List<ScheduleInfo> scheduleInfos);
	}
	private DateChanged changed;

	private FrameLayout viewPagerFragmentLayout;
	/**
	 * The inflated root is returned without attaching it to container; setData and setWheel rely
	 * on the fields assigned here.
	 */
	@Override public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_cycle_viewpager_contet, null);
		viewPager = (BaseViewPager) view.findViewById(R.id.cycle_vp);
		viewPagerFragmentLayout = (FrameLayout) view.findViewById(R.id.viewPagerFragment);
		// Bound to this fragment's fields, so it reads the current page list, scroll flag and
		// interval on every message.
		handler = new CycleViewPagerHandler(getActivity()) {

			@Override public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Advancing is skipped while the user is dragging, but the timer is still re-armed
				// below so auto-play resumes afterwards.
				if (msg.what == WHEEL && imageViews.size() != 0) {
					if (!isScrolling) {

						int max = 1 + imageViews.size();
						// The next index wraps with the modulo, e.g. with 3 pages and
						// currentPosition 2 it becomes 0.
						int position = (currentPosition + 1) % imageViews.size();

						viewPager.setCurrentItem(position, true);
						if (position == max) { // 最后一页时回到第一页
							viewPager.setCurrentItem(1, false);
						}
					}
					// Stamps the advance time and replaces any pending runnable so only one timer
					// is queued at a time.
					releaseTime = System.currentTimeMillis();
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
					return;
				} else if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
					// A swipe happened recently, so the advance is postponed by one full interval
					// from now.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, time);
				}
			}

		};
		return view;
	}

	/**
	 * 装载数据
	 *
	 * @param views 界面数据
	 * @param calendar 日期(年月日)
	 * @param context  上下文
	 * @param changed 数据发生改变后处理
	 * @param list  课程
	 */
	public void setData(List<View> views, Calendar calendar, Context context,
			DateChanged changed, List<ScheduleInfo> list) {
		setData(views, 0, calendar, context, changed, list);
	}

	/**
	 * 装载数据
	 *
	 * @param views 界面数据
	 * @param atItem 初始显示的页面索引
	 * @param calendar 日期(年月日)
	 * @param context 上下文
	 * @param changed 数据发生改变后处理
	 * @param list 课程
	 */
	public void setData(List<View> views, int atItem, Calendar calendar,
			Context context, DateChanged changed, List<ScheduleInfo> list) {
		// Must be called after onCreateView because viewPagerFragmentLayout and viewPager are
		// used; list and changed are needed by obtainCurrentData below.
		this.allSchedules = list;
		this.changed = changed;
		// 如果要清除数据，先clear()
		this.imageViews.clear();
		this.context = context;
		// A new data set starts at the week of the given date, so any week shift from earlier
		// swipes is dropped.
		weekOffset = 0;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		// Runs before the empty check, so the callback receives the start day's schedules even
		// when no pages are supplied.
		obtainCurrentData(year, month, day);
		// 集合为空时隐藏容器
		if (views.size() == 0) {
			viewPagerFragmentLayout.setVisibility(View.GONE);
			return;
		}
		for (View item : views) {
			this.imageViews.add(item);
		}
		int max = views.size();
		// 初始化viewPager适配器
		adapter = new ViewPagerAdapter();
		// 预加载页数
		viewPager.setOffscreenPageLimit(3);
		// 为页面容器添加事件监听器
		viewPager.setOnPageChangeListener(this);
		// 让页面容器加载数据适配器
		viewPager.setAdapter(adapter);
		// An out-of-range start index falls back to the first page.
		if (atItem < 0 || atItem >= views.size()) {
			atItem = 0;
		}

		// 循环时索引后移一位
		if (isCycle)
			atItem = atItem + 1;
		viewPager.setCurrentItem(atItem);
		// Binds the week cells on the page at currentPosition, which onPageSelected updates when
		// the pager changes pages.
		View view = imageViews.get(currentPosition);

		inintView2(view);
	}

	public void setIndicatorCenter() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	}

	/**
	 * 是否允许循环
	 *
	 * @param isCycle 是否允许循环 ,true循环,false不循环
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 是否允许滚动循环
	 *
	 * @param isWheel 是否允许滚动循环 ,true滚动循环,false不滚动循环
	 */
	public void setWheel(boolean isWheel) {
		// Turning auto-play on or off also forces cycling mode, which changes how onPageSelected
		// maps edge pages.
		this.isWheel = isWheel;
		isCycle = true;
		if (isWheel) {
			// Each call with true queues another runnable; the handler replaces pending ones with
			// removeCallbacks on the next message.
			handler.postDelayed(runnable, time);
		}
	}

	/**
	 * Scheduled by setWheel and by the handler; it only decides which message to send, and the
	 * handler does the paging and re-arming.
	 */
	final Runnable runnable = new Runnable() {

		public void run() {
			// Stops the chain once the host activity is gone, because nothing is re-posted after
			// this return.
			if (getActivity()==null||getActivity().isFinishing()){
				return;
			}
			if (isWheel) {
				// Advances only if the last release is older than time minus 500 ms, e.g. with
				// time 5000 a release 4700 ms ago advances, one 3000 ms ago sends WHEEL_WAIT.
				long now = System.currentTimeMillis();
				// 检测上一次滑动时间与本次之间是否有触击(手动滑动)操作，有的话等待下次轮播
				if (now - releaseTime > time - 500) {
					handler.sendEmptyMessage(WHEEL);
				} else {
					handler.sendEmptyMessage(WHEEL_WAIT);
				}
			}
		}
	};

	/**
	 * 设置轮播时间
	 *
	 * @param time
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * State 1 is dragging and 0 is idle; state 2 (settling) changes nothing here.
	 */
	@Override public void onPageScrollStateChanged(int arg0) {
		// arg0=1 正在滑动
		// arg0=0 空闲
		if (arg0 == 1) {
			isScrolling = true;
		} else if (arg0 == 0) {
			if (this.parentViewPager!=null)
				this.parentViewPager.setScrollable(true);

			// On idle the pager jumps without animation to currentPosition, which in cycling mode
			// may differ from the page just reached, and that page is rebound so it shows the week
			// for the updated weekOffset.
			releaseTime = System.currentTimeMillis();
			viewPager.setCurrentItem(currentPosition, false);

			View view = imageViews.get(currentPosition);

			inintView2(view);

			isScrolling = false;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * With three pages, arriving at index 0 means the user swiped back one week and index 2
	 * forward one week; the new week is drawn later when scrolling goes idle.
	 */
	@Override public void onPageSelected(int index) {
		if (index == 0)
			weekOffset--;
		else if (index == 2)
			weekOffset++;

		if (currentTextView != null)
			currentTextView.setBackground(null);

		int max = imageViews.size() - 1;
		currentPosition = index;
		// Edge pages map back inward: with 3 pages max is 2, so index 0 or 2 both give
		// currentPosition 1, and the idle handler snaps back to the middle page, letting weeks
		// scroll without end.
		if (isCycle) {
			if (index == 0) {
				currentPosition = max - 1;
			} else if (index == max) {
				currentPosition = 1;
			}
			int maxint = currentPosition - 1;

		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 *
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		/**
		 * Pages come straight from imageViews, so the adapter reflects the list as it is at call
		 * time.
		 */
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// The stored View itself is added to the container, so each View in imageViews can
			// belong to one page at a time.
			View v = imageViews.get(position);
			container.addView(v);
			return v;
		}

		/**返回POSITION_NONE使notifyDataSetChanged时重建页面*/
		@Override
		public int getItemPosition(Object object) {
			// Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
			return POSITION_NONE;
		}

	}

	public interface ImageCycleViewListener {
	}

	/**
	 * Binds the seven day cells of the given page to the week containing the initial date shifted
	 * by weekOffset. Each cell is tagged with year, 1-based month and day, and the cell on the
	 * initial date is highlighted.
	 */
	private void inintView2(View view) {
		// The cell references are replaced with the views of the page passed in, so clicks and
		// highlights afterward refer to that page.
		if (currentTextView!=null)
			currentTextView.setBackground(null);
		sunday = (TextView) view.findViewById(R.id.txt_sunday);
		monday = (TextView) view.findViewById(R.id.txt_monday);
		tuesday = (TextView) view.findViewById(R.id.txt_tuesday);
		wednesday = (TextView) view.findViewById(R.id.txt_wednesday);
		thursday = (TextView) view.findViewById(R.id.txt_thursday);
		friday = (TextView) view.findViewById(R.id.txt_friday);
		saturday = (TextView) view.findViewById(R.id.txt_saturday);
		sunday.setOnClickListener(this);
		monday.setOnClickListener(this);
		tuesday.setOnClickListener(this);
		wednesday.setOnClickListener(this);
		thursday.setOnClickListener(this);
		friday.setOnClickListener(this);
		saturday.setOnClickListener(this);
		// Moves the start date by whole weeks, e.g. weekOffset -1 gives the date seven days
		// earlier; the new calendar is rebuilt at midnight from its fields.
		calendar = new GregorianCalendar(year, month, day); // 当期年、月、日
		calendar.add(Calendar.DATE, weekOffset * 7);
		int currYear = calendar.get(Calendar.YEAR);
		int currMonth = calendar.get(Calendar.MONTH);
		int currDay = calendar.get(Calendar.DATE);

		calendar = new GregorianCalendar(currYear, currMonth, currDay); // 当期年、月、日

		// DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday; for a Wednesday w is 4, and subtracting
		// 4 then adding 1 lands on that week's Sunday.
		int w = calendar.get(Calendar.DAY_OF_WEEK); // 获取当期日期数字在一周内的顺序，星期日--星期六，1--7
		calendar.add(Calendar.DATE, -w); // 退到上一周的星期六
		calendar.add(Calendar.DATE, 1); // 再加一天，日期就是本周的星期日

		// Day numbers are zero-padded to two digits, e.g. 5 shows as "05" while 12 stays "12".
		sunday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		sunday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		// The month tag is stored 1-based; onClick subtracts 1 again before filtering schedules.
		sunday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		sunday.setTag(R.id.day, calendar.get(Calendar.DATE));
		// Highlights the cell that matches the start date from setData, not a tapped date, so a
		// rebind after swiping back to the start week restores the circle there.
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			sunday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = sunday;
		}

		calendar.add(Calendar.DATE, 1);

		monday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		monday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		monday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		monday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			monday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = monday;
		}

		calendar.add(Calendar.DATE, 1);

		tuesday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		tuesday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		tuesday.setTag(R.id.month, (calendar.get(Calendar.MONTH) + 1));
		tuesday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			tuesday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = tuesday;
		}

		calendar.add(Calendar.DATE, 1);
		wednesday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		wednesday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		wednesday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		wednesday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			wednesday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = wednesday;
		}
		calendar.add(Calendar.DATE, 1);
		thursday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		thursday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		thursday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		thursday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			thursday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = thursday;
		}

		calendar.add(Calendar.DATE, 1);
		friday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		friday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		friday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		friday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			friday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView = friday;
		}
		calendar.add(Calendar.DATE, 1);
		saturday.setText(("" + calendar.get(Calendar.DATE)).length() == 2 ? ""
				+ calendar.get(Calendar.DATE) : "0"
				+ calendar.get(Calendar.DATE));

		saturday.setTag(R.id.year, calendar.get(Calendar.YEAR));
		saturday.setTag(R.id.month, calendar.get(Calendar.MONTH) + 1);
		saturday.setTag(R.id.day, calendar.get(Calendar.DATE));
		if (isToday(calendar.getTimeInMillis(), year, month, day)) {
			saturday.setBackground(context.getResources().getDrawable(
					R.drawable.classify_circle_03));
			currentTextView =saturday;
		}
	}

	/**
	 * 当前显示的周相对初始日期的偏移(周数)
	 */
	int weekOffset = 0;

	/**
	 * Taps arrive from the seven cells of the page most recently bound by inintView2; each branch
	 * highlights its cell, reads the date tags, and notifies the listener.
	 */
	@Override public void onClick(View view) {

		if (currentTextView!=null)
			currentTextView.setBackground(null);
		switch (view.getId()) {
			case R.id.txt_sunday:
				sunday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = sunday;
				// The tags hold boxed Integers set in inintView2, so these casts unbox them.
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				// A tag month of 3 is passed as 2, since obtainCurrentData and isToday expect
				// Calendar's 0-based month.
				obtainCurrentData(clickYear,clickMonth-1,clickDay);
				break;
			case R.id.txt_monday:
				monday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = monday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);
				break;
			case R.id.txt_tuesday:
				tuesday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = tuesday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);

				break;
			case R.id.txt_wednesday:
				wednesday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = wednesday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);

				break;
			case R.id.txt_thursday:
				thursday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = thursday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);
				break;
			case R.id.txt_friday:
				friday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = friday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);

				break;
			case R.id.txt_saturday:
				saturday.setBackground(context.getResources().getDrawable(
						R.drawable.classify_circle_03));
				currentTextView = saturday;
				clickYear = (int) currentTextView.getTag(R.id.year);
				clickMonth = (int) currentTextView.getTag(R.id.month);
				clickDay = (int) currentTextView.getTag(R.id.day);
				changed.onTrigger(clickYear + "年" + clickMonth + "月" + clickDay + "日");
				obtainCurrentData(clickYear,clickMonth-1,clickDay);
				break;

			default:
				break;
		}
	}

	private int clickYear;
	private int clickMonth;
	private int clickDay;
	/**
	 * Rebuilt as a new list on every filter run and handed to onObtainDate.
	 */
	private List<ScheduleInfo> currentSchedules;
	private Context context;
	/**
	 * All schedules from setData; each ScheduleInfo must give numeric doTime and period strings or
	 * Long.parseLong throws NumberFormatException.
	 */
	private List<ScheduleInfo> allSchedules;
	/**
	 * Scratch calendar reused by inintView2 for stepping through the week.
	 */
	private Calendar calendar;

	/**
	 * Picks the schedules that fall on the given day (month 0-based) by each entry's period, then
	 * passes the result to onObtainDate.
	 */
	private void obtainCurrentData(int currYear, int currMonth, int currDay) {
		currentSchedules = new ArrayList<>();
		int count = 0;
		for (int j = 0; j < allSchedules.size(); j++) {
			String dotimeStr = allSchedules.get(j).getDoTime();
			// A fractional part is cut off before parsing, e.g. "123.45" becomes "123".
			if (dotimeStr.contains(".")) {
				int index = dotimeStr.indexOf(".");
				dotimeStr = dotimeStr.substring(0, index);
			}
			long doTime = Long.parseLong(dotimeStr);

			long repeatTimes = Long.parseLong(allSchedules.get(j)
					.getPeriod());

			// Period 0 is a one-time entry, matched only if doTime lies within the selected day.
			if (repeatTimes == 0) { // 单次
				if (isToday(doTime, currYear,
						currMonth, currDay)) {
					currentSchedules.add(allSchedules
							.get(j));
					count++;
				}

			} else if (repeatTimes == 24 * 60 * 60 * 1000L) { // 天
				// A daily entry is added for any selected day, whatever its doTime.
				currentSchedules.add(allSchedules.get(j));
				count++;

			} else if (repeatTimes == 7 * 24 * 60 * 60 * 1000L) { // 周

				if (isToday(doTime,currYear,currMonth,currDay)) {
					currentSchedules.add(allSchedules
							.get(j));
					count++;
				}else{
					System.out.println("--");
					System.out.println("00");
					// Weekly entries also match on later or earlier days when the day difference,
					// rounded up, is a multiple of 7; e.g. a gap of 14 days minus 2 hours rounds
					// to 14 and is included.
					if (isOutgoing(doTime,currYear,currMonth,currDay)){
						if (((int)Math.ceil((getTime(currYear,currMonth,currDay) - doTime)/(double)(24 * 60 * 60 * 1000L))) % 7 ==0){
							currentSchedules.add(allSchedules
									.get(j));
							count++;
						}
					}
				}
			} else if (repeatTimes == 14 * 24 * 60 * 60 * 1000L) { // 2周
				if (isToday(doTime,currYear,currMonth,currDay)) {
					currentSchedules.add(allSchedules
							.get(j));
					count++;
				}else if (isOutgoing(doTime,currYear,currMonth,currDay)){
					// Same rule as the weekly branch with a 14-day step; a rounded gap of 7 days
					// gives 7 % 14 = 7 and is skipped.
					if (((int)Math.ceil((getTime(currYear,currMonth,currDay) - doTime)/(double)(24 * 60 * 60 * 1000L))) % 14 ==0){
						currentSchedules.add(allSchedules
								.get(j));
						count++;
					}else{
						System.out.println(11);
					}
				}
			} else if (repeatTimes == -1702967296L) { // 月

				// Matches when the selected day of month equals doTime's day of month in the
				// default time zone.
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(doTime);
				int days = mCalendar
						.get(Calendar.DAY_OF_MONTH);
				if (currDay == days) {
					currentSchedules.add(allSchedules
							.get(j));
					count++;
				}
			}
		}
		// The listener is called even when nothing matched, with an empty list.
		changed.onObtainDate(currentSchedules);
	}
	/**
	 * True when timeStamp falls in [midnight, midnight + 24 h) of the given date in the default
	 * time zone.
	 */
	private boolean isToday(long timeStamp,int year,int month,int day) {
		Calendar currentC = new GregorianCalendar(year, month, day);
		long timeInMillis = currentC.getTimeInMillis();

		if (timeStamp-timeInMillis>=0&&timeStamp-timeInMillis<24*60*60*1000){
			return true;
		}
		return false;
	}
	/**
	 * True when timeStamp falls within the given day, including exactly midnight + 24 h, or when
	 * the day's midnight is at least 24 h after timeStamp.
	 */
	private boolean isOutgoing(long timeStamp,int year,int month,int day) {
		Calendar currentC = new GregorianCalendar(year, month, day);
		long timeInMillis = currentC.getTimeInMillis();

		if (timeStamp-timeInMillis>=0&&timeStamp-timeInMillis<=24*60*60*1000L){
			return true;
		}else if(timeInMillis - timeStamp >= 24*60*60*1000L){
			return true;
		}
		return false;


	}
	/**
	 * Returns local midnight of the given date in epoch millis; month is 0-based.
	 */
	private long getTime(int year,int month,int day){
		Calendar currentC = new GregorianCalendar(year, month, day);
		long timeInMillis = currentC.getTimeInMillis();
		return timeInMillis;
	}

}
