/*
 * Shows a weekly timetable as a scrolling grid in which each row is one hour and each of its seven
 * cells is one weekday, Monday first. A presenter, taken from the base fragment in onStart, loads
 * the rows and reports back through the ITimeTableView callbacks. Those callbacks show a loading
 * or failure page, fill the periodAxisModels list that PeriodAdapter reads, and pass the start and
 * end of each load to a LoadTimeTableCallBack that the host must set first. Tapping a filled cell
 * opens EditTimeTagRuleActivity with that cell's periods and rules, and an OK result, like a
 * RefreshTimeTableEvent, clears the grid and asks the presenter to load again. A popup explains
 * the rules and dims the window while it is open.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.TimeTableContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.PeriodAxisModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.WeekdayAxisModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.EditTimeTagRuleActivity;
import com.zenritec.chatui.event.RefreshTimeTableEvent;
import com.zenritec.chatui.view.calendarview.DayUtil;
import com.zenritec.chatui.view.calendarview.model.CalendarDate;
import com.zenritec.chatui.view.calendarview.model.Week;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TimeTableFragment extends BaseFragment implements TimeTableContract.ITimeTableView{
    public static final String TAG = TimeTableFragment.class.getSimpleName();
    private Random random = new Random();
    private TimeTableContract.ITimeTablePresenter timeTablePresenter;
    /**
     * One list shared by the fragment and PeriodAdapter; every change to it is followed by
     * notifyDataSetChanged so the RecyclerView's item count stays in step with it.
     */
    private ArrayList<PeriodAxisModel> periodAxisModels = new ArrayList<>();
    private PeriodAdapter periodAdapter;
    private RecyclerView rv_periods;
    private TextView tv_head;
    /**
     * Header cells of the weekday row, index 0 for Monday through 6 for Sunday, found in
     * createContentView and relabelled after each successful load.
     */
    public TextView[] tvs = new TextView[7];
    private LoadTimeTableCallBack loadTimeTableCallBack;
    private PopupWindow pop_CourseRuleExplain;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; between the two, EventBus delivers each posted
        // RefreshTimeTableEvent to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_timetable,null);
        view.findViewById(R.id.tv_explaination).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists by the time a click can arrive, since
                // initPopCourseRuleExplaination runs later in this same method. It is centred over
                // the activity's decor view, and the window stays at half alpha until onDismiss
                // restores it.
                pop_CourseRuleExplain.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
                setBackgroundAlpha(0.5f);
            }
        });
        rv_periods  = (RecyclerView) view.findViewById(R.id.rv_periods);
        rv_periods.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        periodAdapter = new PeriodAdapter();
        rv_periods.setAdapter(periodAdapter);

        initPopCourseRuleExplaination();

        tv_head = (TextView) view.findViewById(R.id.tv_head);
        // Index i is bound to a fixed weekday so that tvs[i] lines up with weekday column i in
        // every row below.
        for(int i =0;i<tvs.length;i++){
            switch (i){
                case 0:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_mon);
                    break;
                case 1:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_tue);
                    break;
                case 2:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_wed);
                    break;
                case 3:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_thu);
                    break;
                case 4:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_fri);
                    break;
                case 5:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_sat);
                    break;
                case 6:
                    tvs[i] = (TextView) view.findViewById(R.id.tv_sun);
                    break;
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    public void setLoadTimeTableCallBack(LoadTimeTableCallBack loadTimeTableCallBack){
        this.loadTimeTableCallBack = loadTimeTableCallBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached here rather than in onCreate; onEvent, onActivityResult and the cell click
        // handler all use it, so they rely on onStart having run.
        timeTablePresenter = (TimeTableContract.ITimeTablePresenter) this.presenter;
    }

    @Override
    public void onStartRetrieveTimeTable() {
        displayLoadingPage();
        // setLoadTimeTableCallBack must be called before any load starts, because this method and
        // both completion callbacks use the field without a null check.
        loadTimeTableCallBack.onStartLoadTimeTable();
    }

    @Override
    public void onRetrieveTimeTableSuccess(List<PeriodAxisModel> periodAxisModels) {
        // The rows are copied into the adapter's own list on the UI thread, just before the
        // refresh.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimeTableFragment.this.periodAxisModels.clear();
                TimeTableFragment.this.periodAxisModels.addAll(periodAxisModels);
                showContent();
                periodAdapter.notifyDataSetChanged();
                String[] heads = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
                CalendarDate date = DayUtil.getCurrentDate();
                // The month comes from today's date, so a month value of 9 shows as "9月".
                tv_head.setText(date.month+"月");
                Week[] weeks = DayUtil.getDatesInCurrentWeek(date);
                // For every week and every date position j, this writes the fixed label heads[j]
                // into tvs[j]. The header therefore always reads the weekday names, never the
                // dates, and no week may hold more than seven dates.
                for(int i =0;i<weeks.length;i++){
                    for(int j=0;j<weeks[i].calendarDates.length;j++)
                        tvs[j].setText(heads[j]);
                }
                // The host hears of success only after the grid and the header are filled.
                loadTimeTableCallBack.onTerminateLoadTimeTable(true);
            }
        });
    }

    @Override
    public void onRetrieveTimeTableFail(String errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(errorType.equals("没找到相关信息"))
                    displayFailPage("没找到相关信息");
                else displayFailPage(errorType);
                // Whatever the error text, the host is told the load ended with false.
                loadTimeTableCallBack.onTerminateLoadTimeTable(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any OK result from an activity started here triggers
        // a reload. The list is emptied and the adapter notified before the request, so stale rows
        // vanish at once.
        if(resultCode == Activity.RESULT_OK){
            periodAxisModels.clear();
            periodAdapter.notifyDataSetChanged();
            timeTablePresenter.retrieveTimeTable();
        }
    }

    /**
     * One hour row: tv_head shows the hour, and tvs[0..6] are the Monday-to-Sunday cells, looked
     * up by the same ids the fragment uses for its header row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView[] tvs = new TextView[7];
        public TextView tv_head;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_head = (TextView) itemView.findViewById(R.id.tv_head);
            for(int i =0;i<tvs.length;i++){
                switch (i){
                    case 0:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_mon);
                        break;
                    case 1:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_tue);
                        break;
                    case 2:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_wed);
                        break;
                    case 3:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_thu);
                        break;
                    case 4:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_fri);
                        break;
                    case 5:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_sat);
                        break;
                    case 6:
                        tvs[i] = (TextView) itemView.findViewById(R.id.tv_sun);
                        break;
                }
            }

        }
    }

    private class PeriodAdapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public int getItemCount() {
            return periodAxisModels == null ? 0 : periodAxisModels.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position + 6 is added as integers before "h" is appended, so row 0 reads "6h" and
            // row 3 reads "9h".
            holder.tv_head.setText(position+6+"h");
            for(int i =0;i<holder.tvs.length;i++){
                // Every row must carry at least seven weekday models, with column i taken as
                // weekday i. periods is final so the click listener below can capture it.
                final List<WeekdayAxisModel.TimePeriod> periods = periodAxisModels.get(position).weekdayAxisModels.get(i).timePeriods;
                // Recycled holders keep their earlier text, background and listener, so an empty
                // cell resets all three.
                if(periods == null|| periods.size() ==0){
                    holder.tvs[i].setText("");
                    holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_f2eee3);
                    holder.tvs[i].setOnClickListener(null);
                }else {
                    String content = "";
                    // Only the first period marked for display names the cell; for example, grade
                    // "A1" with tag "早读" becomes "A1@早读". The other displayed periods are still
                    // passed on when the cell is tapped.
                    for (int j = 0; j < periods.size(); j++) {
                        WeekdayAxisModel.TimePeriod timePeriod = periods.get(j);
                        // 判断一个时间段内的效果，是否需要显示
                        if(timePeriod.shouldBeenDisplayed){
                            content = timePeriod.classGradeName + "@" + timePeriod.timeTagName;
                            break;
                        }
                    }
                    // A cell whose periods are all unmarked for display is reset the same way as
                    // an empty one.
                    if(TextUtils.isEmpty(content)){
                        holder.tvs[i].setText("");
                        holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_f2eee3);
                        holder.tvs[i].setOnClickListener(null);
                    }else {
                        holder.tvs[i].setText(content);
                        // The tag is everything after the first '@', so "A1@早读" yields "早读". The
                        // tag picks the cell colour, and any unknown tag gets the same grey
                        // background used for empty cells.
                        String timetag = content.substring(content.indexOf("@")+1,content.length());
                        switch (timetag){
                            case "晚听":
                                holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_6699cc_listening_nigth);
                                break;
                            case "早读":
                                holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_99ccff_morning_reading);
                                break;
                            case"课堂":
                                holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_ff9933_course);
                                break;
                            default:
                                holder.tvs[i].setBackgroundResource(R.drawable.shape_rect_stroke_gray_solid_f2eee3);
                                break;
                        }
                        holder.tvs[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), EditTimeTagRuleActivity.class);
                                Bundle bundle = new Bundle();
                                // 将有效的数据放入这里
                                List<WeekdayAxisModel.TimePeriod> tmpValidPeriods = new ArrayList<>();
                                for(int j = 0;j<periods.size();j++){
                                    WeekdayAxisModel.TimePeriod tmpPeriod = periods.get(j);
                                    if(tmpPeriod.shouldBeenDisplayed){
                                        tmpValidPeriods.add(tmpPeriod);
                                    }
                                }
                                // EXTRA carries only the periods marked for display, in their list
                                // order.
                                bundle.putSerializable("EXTRA", (Serializable) tmpValidPeriods);
                                List<TimeTableEntity> timeTableEntities = new ArrayList<>();
                                // "rules" gets one entry for every period, displayed or not,
                                // fetched from the presenter by class grade id, so a grade that
                                // appears twice is looked up twice.
                                for(int j = 0;j<periods.size();j++){
                                    timeTableEntities.add(timeTablePresenter.getTimeTable(periods.get(j).classGradeId));
                                }
                                bundle.putSerializable("rules",(Serializable)timeTableEntities);
                                intent.putExtras(bundle);
                                // Request code 1; an OK result comes back to onActivityResult,
                                // which reloads the timetable.
                                startActivityForResult(intent,1);
                            }
                        });
                    }
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_row_grid,parent,false));
        }
    }

    /**
     * The host implements this to follow loading: a start call, then an end call with true on
     * success or false on failure.
     */
    public interface LoadTimeTableCallBack{
        void onStartLoadTimeTable();
        void onTerminateLoadTimeTable(boolean result);
    }

    private void initPopCourseRuleExplaination(){
        // Built only once; later calls keep the existing popup and its listeners.
        if(pop_CourseRuleExplain == null){
            View content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_course_rule_explaination,null);
            int screenwidth = ViewUtil.getScreenWidth();
            // The popup is 83% of the screen width, rounded; a 1080 px screen gives 896.4, which
            // rounds to 896.
            int width = Math.round(screenwidth*0.83f);
            pop_CourseRuleExplain = new PopupWindow(content,width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Colour 0 is fully transparent, so only the inflated layout shows.
            pop_CourseRuleExplain.setBackgroundDrawable(new ColorDrawable(0));
            pop_CourseRuleExplain.setAnimationStyle(R.style.animation_loadingview);
            // Being focusable and outside-touchable lets a tap outside or the back key close the
            // popup, as iv_exit does. Every route ends in onDismiss, which undoes the dimming.
            pop_CourseRuleExplain.setFocusable(true);
            pop_CourseRuleExplain.setOutsideTouchable(true);
            pop_CourseRuleExplain.getContentView().findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_CourseRuleExplain.dismiss();
                }
            });
            pop_CourseRuleExplain.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismissing an open popup here also runs onDismiss, which puts the window back to full
        // alpha.
        if(pop_CourseRuleExplain != null && pop_CourseRuleExplain.isShowing()){
            pop_CourseRuleExplain.dismiss();
        }
    }

    /**
     * Same reset-then-reload as an OK activity result; the grid stays blank until
     * onRetrieveTimeTableSuccess refills it.
     */
    public void onEvent(RefreshTimeTableEvent e){
        periodAxisModels.clear();
        periodAdapter.notifyDataSetChanged();
        timeTablePresenter.retrieveTimeTable();
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment: 0.5 while the popup
     * is up and 1.0 once it closes.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        Window mWindow = getActivity().getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.alpha = bgAlpha;
        mWindow.setAttributes(mParams);
    }
}
