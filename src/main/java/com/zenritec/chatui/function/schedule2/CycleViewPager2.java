/*
 * Hosts a pager of week strips inside a fragment. setData takes prebuilt page views, an anchor
 * date and the full HistorySchedule list; it fills the current page with the seven days of that
 * date's week and reports that date's schedules through DateChanged. Landing on page 0 or page 2
 * moves weekOffset back or forward one week. In cycle mode onPageSelected maps edge pages back to
 * an inner page, and when scrolling goes idle the pager snaps there without animation and the page
 * is redrawn for the new week. Tapping a day cell highlights it, sends its date text to onTrigger
 * and filters schedules for that day. onCreateView must run before setData or setWheel, because
 * both use the views and handler it creates.
 */
package com.zenritec.chatui.function.schedule2;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
 * 无限循环图片轮播
 * 
 */
@SuppressLint("NewApi")
public class CycleViewPager2 extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Schedules whose exe_time falls on the most recently queried day; obtainCurrentData rebuilds
     * this list and hands it to onObtainHistoryDate.
     */
    private List<HistorySchedule> currentSchedules;//当前数据

    /**
     * Full list from setData. Each entry's exe_time must parse as a long of epoch milliseconds,
     * and the list must be non-null before any day lookup.
     */
    private List<HistorySchedule> allSchedules;//所有数据

    /** 页面视图队列 */
    private List<View> imageViews = new ArrayList<View>();

    private BaseViewPager viewPager;// 展示页面的ViewPager
    /**
     * When non-null, this is made scrollable again each time the inner pager goes idle.
     */
    private BaseViewPager parentViewPager;//父ViewPager
    private ViewPagerAdapter adapter;// ViewPager适配器
    /**
     * Context from setData, used to load the highlight drawable, so no cell can be drawn or tapped
     * before setData has run.
     */
    private Context context;

    /** 轮播间隔时间,单位毫秒,默认为5秒 */
    private int time = 5 * 1000;

    /** 当前轮播页 */
    private int currentPosition = 0;

    /** ViewPager的外层布局 */
    private FrameLayout viewPagerFragmentLayout;

    /** 是否滑动状态 */
    private boolean isScrolling = false;

    /** 是否循环 */
    private boolean isCycle = false;

    /** 是否轮播 */
    private boolean isWheel = false;
    /** 上次滑动结束或轮播的时间 */
    private long releaseTime = 0;
    /** 轮播消息 */
    private int WHEEL = 100;
    /**
     * Sent when the interval has not yet passed; the handler only reposts the runnable and turns
     * no page.
     */
    private int WHEEL_WAIT = 101;
    /**
     * Created in onCreateView. setWheel and the runnable both use it, so they must not run before
     * the view exists.
     */
    private CycleViewPagerHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_cycle_viewpager_contet, null);
        viewPager = (BaseViewPager) root.findViewById(R.id.id_cycle_viewpager_content_vp);
        viewPagerFragmentLayout = (FrameLayout) root.findViewById(R.id.id_viewPager_frame_fl);

        // 实例化轮播
        handler = new CycleViewPagerHandler(getActivity()) {
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only WHEEL with at least one page turns a page. With no pages neither branch
                // reposts, which ends the auto-advance loop.
                if (msg.what == WHEEL && imageViews.size() != 0) {
                    // While the user drags, the page is left alone, but the timer below still
                    // restarts.
                    if (!isScrolling) {
                        int max = imageViews.size() + 1;
                        // The next page wraps with modulo: with three pages and currentPosition 2,
                        // position becomes 0.
                        int position = (currentPosition + 1) % imageViews.size();
                        viewPager.setCurrentItem(position, true);
                        if (position == max) { // 最后一页时回到第一页
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    releaseTime = System.currentTimeMillis();
                    // Any pending tick is cleared before the next one is posted, so ticks do not
                    // pile up.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    return;
                }
                // It is too soon after the last swipe or turn, so the check runs again after
                // another full interval.
                if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                }
            }
        };
        return root;
    }

    /**
     *
     * @param imageUrlList 页面视图队列
     * @param currentTime 当前日期
     * @param context 上下文
     * @param changed 日期变化回调
     * @param allSchedules 所有数据
     */
    public void setData(List<View> imageUrlList, Calendar currentTime, Context context, DateChanged changed, List<HistorySchedule> allSchedules) {
        // Delegates with a start position of 0.
        setData(imageUrlList, 0,currentTime,context,changed,allSchedules);
    }


    /**
     * 初始化ViewPager
     *
     * @param currentPosition
     *            默认显示的页面位置
     */
    public void setData(List<View> imageUrlList, int currentPosition, Calendar currentTime, Context context, DateChanged changed, List<HistorySchedule> allSchedules) {
        this.allSchedules = allSchedules;
        // changed must be non-null, because obtainCurrentData and every tap call it without a
        // check.
        this.changed = changed;
        // Earlier pages are dropped before the new views are copied in.
        imageViews.clear();
        this.context = context;
        // 获得当前的时间
        weekOffset = 0;
        // year, month (zero-based, as Calendar returns it) and day become the anchor for week
        // offsets and for the today highlight.
        year = currentTime.get(Calendar.YEAR);
        month = currentTime.get(Calendar.MONTH);
        day = currentTime.get(Calendar.DATE);
        // The anchor day's schedules are reported before the empty-list check, so the callback
        // fires even when no pages are shown.
        obtainCurrentData(year,month,day);

        if(imageUrlList.size() == 0 ){
            // With no pages, the whole pager frame is hidden and adapter setup is skipped.
            viewPagerFragmentLayout.setVisibility(View.GONE);
            return;
        }
        for (View item : imageUrlList) {
            imageViews.add(item);
        }
        int count = imageUrlList.size();

        // 设置adapter
        adapter = new ViewPagerAdapter();
        // A limit of 3 keeps pages up to three away attached, so a three-page strip is not torn
        // down while paging.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // 设置viewpager的默认位置
        if (currentPosition < 0 || currentPosition >= count) {
            currentPosition = 0;
        }
        // 非轮播图，默认图片位置为第1张
        if (!isCycle) {
            viewPager.setCurrentItem(currentPosition);
        }
        // 轮播情况下，默认为第2张(以2作为开始位置)
        else {
            // Cycle mode shifts the start by one, so the default 0 opens page 1 and leaves a page
            // on each side to swipe to.
            viewPager.setCurrentItem(currentPosition + 1);
        }
        // 初始化一周日期视图
        View view = imageViews.get(this.currentPosition);
        inintView2(view);

    }

    /**
     * 创建底部居中的相对布局参数
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams pointRlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointRlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pointRlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    /**
     * 是否循环
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 自动轮播默认为5秒
     */
    public void setWheel(boolean isWheel) {
        // Enabling the wheel also forces cycle mode, and the first tick comes after one full
        // interval. Disabling only clears the flag; the runnable then stops reposting.
        this.isWheel = isWheel;
        isCycle = true;
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 设置轮播间隔时间
     * 
     * @param time
     */
    public void setTime(int time) {
        // A new interval applies from the next post; a tick already pending keeps its old delay.
        this.time = time;
    }


    /**
     * 轮播控制
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning without sending a message ends the chain, because the runnable is reposted
            // only by the handler's message handling or by setWheel.
            if (getActivity() == null || getActivity().isFinishing()) {
                return ;
            }

            if (!isWheel) {
                return;
            }
            /**
             * 距上次滑动结束已超过间隔时切换到下一页，否则继续等待
             */
            if (System.currentTimeMillis() - releaseTime > time - 500) {
                handler.sendEmptyMessage(WHEEL);
            }
            else {
                handler.sendEmptyMessage(WHEEL_WAIT);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

        // SCROLL_STATE_SETTLING only clears isScrolling.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) { // viewPager在滚动
            // Dragging marks the pager as busy, so an auto tick will not turn the page under the
            // user's finger.
            isScrolling = true;
            return;
        }
        else if (state == ViewPager.SCROLL_STATE_IDLE) { // viewPager滚动结束
            if (parentViewPager != null) {
                parentViewPager.setScrollable(true);
            }
            // Going idle resets the auto-advance clock, so the next automatic turn waits a full
            // interval after a swipe.
            releaseTime = System.currentTimeMillis();
            // Snaps without animation to the position chosen in onPageSelected. In cycle mode with
            // three pages this jumps from an edge page back to page 1, so the user can swipe
            // either way again.
            viewPager.setCurrentItem(currentPosition, false);
            View view = imageViews.get(currentPosition);
            // Redraws the now-current page for the updated weekOffset, so the same middle view
            // shows the new week.
            inintView2(view);
        }
        isScrolling = false;
    }

    /**
     * Number of weeks between the shown strip and the anchor week. inintView2 adds weekOffset*7
     * days to the anchor date.
     */
    int weekOffset = 0;//表示与当前周的偏移量
    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int position) {
        // Only the page index sets the direction, whatever the cycle flag: landing on 0 is the
        // previous week and landing on 2 is the next.
        if(position == 0){
            weekOffset--;
        }else if(position == 2){
            weekOffset++;
        }
        // Drops the old week's highlight. inintView2 highlights again only if the new strip
        // contains the anchor day.
        if(currentTextView != null){
            currentTextView.setBackground(null);
        }
        // With three pages max is 2, so in cycle mode pages 0 and 2 both map to 1. For example, a
        // swipe to page 2 sets weekOffset +1 and currentPosition 1, then the idle handler snaps to
        // 1.
        int max = imageViews.size() - 1;
        this.currentPosition = position;
        if (isCycle) {
            if (position == 0) {
                this.currentPosition = max - 1;
            }
            else if (position == max) {
                this.currentPosition = 1;
            }
            int previousPosition = currentPosition - 1;
        }
    }

    /**
     * Anchor date from setData, with a zero-based month. Taps leave these fields unchanged and
     * store into the click fields instead.
     */
    private int year,month,day;//今天时间
    private TextView sunday,monday,tuesday,wednesday,thursday,friday,saturday;
    /**
     * Scratch calendar, rebuilt by inintView2 on each redraw.
     */
    private Calendar calendar; //得到当前时间

    /**
     * The cell currently drawn with the highlight. It is cleared before another cell is
     * highlighted, so only one cell shows it.
     */
    private TextView currentTextView;//当前Textview

    @Override
    public void onClick(View v) {

        // Clears the previous highlight first, so only the tapped cell stays marked.
        if(currentTextView != null){
            currentTextView.setBackground(null);
        }
        switch (v.getId()) {
            case R.id.id_sunday:{
                sunday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                // The assignment inside the cast makes the tapped cell the new currentTextView.
                // Its tags hold the year, 1-based month and day set by inintView2.
                clickYear = (int) (currentTextView = sunday).getTag(R.id.id_select_year);
                clickMonth = (int) sunday.getTag(R.id.id_select_month);
                clickDay = (int) sunday.getTag(R.id.id_select_day);
                // The text is year, 年, 1-based month, 月, day, 日, with no zero padding.
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                // The month goes back to zero-based for GregorianCalendar in obtainCurrentData.
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            // Each weekday case repeats the same steps; only the cell differs.
            case R.id.id_monday:{
                monday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = monday).getTag(R.id.id_select_year);
                clickMonth = (int) monday.getTag(R.id.id_select_month);
                clickDay = (int) monday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            case R.id.id_tuesday:{
                tuesday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = tuesday).getTag(R.id.id_select_year);
                clickMonth = (int) tuesday.getTag(R.id.id_select_month);
                clickDay = (int) tuesday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            case R.id.id_wednesday:{
                wednesday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = wednesday).getTag(R.id.id_select_year);
                clickMonth = (int) wednesday.getTag(R.id.id_select_month);
                clickDay = (int) wednesday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            case R.id.id_thursday:{
                thursday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = thursday).getTag(R.id.id_select_year);
                clickMonth = (int) thursday.getTag(R.id.id_select_month);
                clickDay = (int) thursday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            case R.id.id_friday:{
                friday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = friday).getTag(R.id.id_select_year);
                clickMonth = (int) friday.getTag(R.id.id_select_month);
                clickDay = (int) friday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
            case R.id.id_saturday:{
                saturday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
                clickYear = (int) (currentTextView = saturday).getTag(R.id.id_select_year);
                clickMonth = (int) saturday.getTag(R.id.id_select_month);
                clickDay = (int) saturday.getTag(R.id.id_select_day);
                changed.onTrigger(clickYear +"年"+clickMonth+"月"+clickDay +"日");
                obtainCurrentData(clickYear, clickMonth - 1, clickDay);
            }
                break;
        }
    }

    // 初始化一周日期视图
    private void inintView2(View view) {
        // Clears the previous highlight, because the cells are bound again and may now show a
        // different week.
        if (currentTextView != null ){
            currentTextView.setBackground(null);
        }
        // Cells come from the given page, so its views replace any earlier page's cell references
        // and get this fragment as their click listener.
        sunday = view.findViewById(R.id.id_sunday);
        monday = view.findViewById(R.id.id_monday);
        tuesday = view.findViewById(R.id.id_tuesday);
        wednesday = view.findViewById(R.id.id_wednesday);
        thursday = view.findViewById(R.id.id_thursday);
        friday = view.findViewById(R.id.id_friday);
        saturday = view.findViewById(R.id.id_saturday);
        sunday.setOnClickListener(this);
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);



        // The anchor is shifted by whole weeks. add rolls over month and year, so adding -7 days
        // to day 3 lands in the previous month.
        calendar = new GregorianCalendar(year,month,day);
        calendar.add(calendar.DATE, weekOffset*7);

        int y = calendar.get(calendar.YEAR);
        int m = calendar.get(calendar.MONTH);
        int d = calendar.get(calendar.DATE);

        calendar = new GregorianCalendar(y,m,d);
        // 得到是星期几
        int s = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting it and then adding one
        // lands on that week's Sunday: a Wednesday (4) moves back 4 and forward 1, three days in
        // all.
        calendar.add(Calendar.DAY_OF_MONTH, -s); // 回到上周六
        calendar.add(Calendar.DAY_OF_MONTH,1); // 返回到周日

        // The day of month is padded to two digits, so 5 shows as 05 and 12 as 12. The month tag
        // is stored 1-based for onClick.
        sunday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        sunday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        sunday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        sunday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        // Highlights only when this cell is the anchor date itself; MONTH is compared zero-based
        // on both sides.
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            sunday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = sunday;
        }
        // Steps one day ahead for the next cell. Month and year roll over, so one strip can span
        // two months.
        calendar.add(Calendar.DATE,1);

        monday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        monday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        monday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        monday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            monday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = monday;
        }
        calendar.add(Calendar.DATE,1);

        // Tuesday through Saturday repeat the same text, tag and highlight steps.
        tuesday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        tuesday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        tuesday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        tuesday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            tuesday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = tuesday;
        }
        calendar.add(Calendar.DATE,1);

        wednesday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        wednesday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        wednesday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        wednesday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            wednesday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = wednesday;
        }
        calendar.add(Calendar.DATE,1);

        thursday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        thursday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        thursday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        thursday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            thursday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = thursday;
        }
        calendar.add(Calendar.DATE,1);

        friday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        friday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        friday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        friday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            friday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = friday;
        }
        calendar.add(Calendar.DATE,1);

        saturday.setText( ((calendar.get(Calendar.DAY_OF_MONTH) + "").length()) == 2 ?  (calendar.get(Calendar.DAY_OF_MONTH)) + "" : "0"+calendar.get(Calendar.DAY_OF_MONTH) );
        saturday.setTag(R.id.id_select_year,calendar.get(calendar.YEAR));
        saturday.setTag(R.id.id_select_month,calendar.get(calendar.MONTH)+1);
        saturday.setTag(R.id.id_select_day,calendar.get(calendar.DATE));
        if(calendar.get(calendar.DATE) == day && calendar.get(calendar.MONTH) == month && calendar.get(calendar.YEAR) == year){
            saturday.setBackground(context.getResources().getDrawable(R.drawable.classify_circle_03));
            currentTextView = saturday;
        }
    }

    /**
     * Last tapped date, with a 1-based month, read from the cell tags.
     */
    private int clickYear,clickMonth,clickDay;

    /**
     * Scans allSchedules in a line. Long.parseLong throws NumberFormatException on any non-numeric
     * exe_time, which aborts the lookup before the callback runs.
     */
    private void obtainCurrentData(int year, int month, int day) {
        currentSchedules = new ArrayList<>();
        int count = 0;
        for (int j = 0; j < allSchedules.size(); j++) {
            long start = Long.parseLong(allSchedules.get(j).getExe_time());
            if(isToday(start,year,month,day)){
                currentSchedules.add(allSchedules.get(j));
                count ++;
            }
        }

        // A new list is built on every call; an empty list is sent when nothing matches.
        changed.onObtainHistoryDate(currentSchedules);
    }


    /**
     * Uses a half-open window from midnight of the given date in the default time zone to
     * 86,400000 ms later, so a time exactly at the next midnight counts for the next day.
     */
    private boolean isToday(long time, int year, int month,int day) {
        Calendar end = new GregorianCalendar(year,month,day);
        long end_ = end.getTimeInMillis();
        return (time - end_ >= 0) && (time-end_ < 60 * 60 * 24 * 1000);
    }

    /**
     * 填充ViewPager页面的适配器
     * 
     *
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Pages are the prebuilt views in imageViews, shared with the fragment, so the count
            // follows that list.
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
            // Adds the stored view itself instead of inflating a new one, so a page must be
            // removed through destroyItem before it can be added again.
            View v = imageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page from
            // imageViews.
            return POSITION_NONE; // 这个会时刷新数据
        }

    }

    /**
     * Callback set by setData; it receives tapped date text and each queried day's schedules.
     */
    private DateChanged changed;
    /**
     * onTrigger gets the formatted tapped date; onObtainHistoryDate gets the schedules for the
     * anchor day or the tapped day.
     */
    interface DateChanged{
        void onTrigger(String date);
        void onObtainHistoryDate(List<HistorySchedule> currentSchedules);
    }

    public interface ImageCycleViewListener {
    }

}
