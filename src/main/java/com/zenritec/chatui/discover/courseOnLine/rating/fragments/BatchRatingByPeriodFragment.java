/*
 * Shows a class's learning records for a chosen date and lets a teacher rate the checked ones in
 * bulk or schedule automatic rating. A year-month-day popup picker sets the date. Confirming it
 * clears the list and asks the presenter to reload, and the results arrive through
 * onLoadLearingRecordsSuccess, which appends them to the list behind the ListView. Each row
 * carries a checked flag that feeds a select-all toggle, and saving sends the checked rows with
 * the typed unified score. A second popup offers delays from immediate to 24 hours for automatic
 * rating, and audio playback goes through the presenter, whose play-status fields getView turns
 * into icons. The presenter is fetched in onStart, so every handler assumes onStart has run;
 * playback is stopped in onStop and released in onDestroy.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.discover.courseOnLine.rating.activities.BatchRatingByPeriodActivity;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByPeriodContract;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.PickerView;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the view of the period batch-rating contract and as the host activity's pick-time
 * listener, so the activity's time action opens this fragment's date picker.
 */
public class BatchRatingByPeriodFragment extends BaseFragment implements BatchRatingByPeriodContract.IBatchRatingView, View.OnClickListener ,BatchRatingByPeriodActivity.OnPickTimeActionListener{
    public static final String TAG = BatchRatingByPeriodFragment.class.getSimpleName();
    private String classGradeId;
    private ListView lv_learningRecord;
    private String teacherId;
    private PopupWindow pop_timePiker;
    private PopupWindow pop_delayOptionPicker;
    private PickerView pv_year;
    private PickerView pv_month;
    private PickerView pv_day;
    /**
     * Unpadded date parts last confirmed in the picker, seeded with today in initPopTimePiker;
     * they are joined as year-month-day for both the reload query and the auto-rating publish
     * time, so month 3 appears as "3", not "03".
     */
    private String selectedYear, selectedMonth, selectedDay;
    private MyBaseAdapter<BatchRatingByCourseContract.LearningRecord> baseAdapter;

    /**
     * Rows shown by the list adapter; they are changed in place and followed by
     * notifyDataSetChanged, and cleared before each reload because loads append.
     */
    private List<BatchRatingByCourseContract.LearningRecord> learningRecords = new ArrayList<>();
    private EditText et_rating; //统一评分
    private ImageView iv_selectAll; //全选
    /**
     * Mirrors the select-all icon and is kept in step by row clicks, the select-all button and
     * every reset to unchecked.
     */
    private boolean isCheckAll = false; //是否全部被选中
    private int currentYear, currentMonth, currentDate;
    /**
     * Set in onStart from the base class's presenter and null before then.
     */
    private BatchRatingByPeriodContract.IBatchRatingPresenter batchRatingPresenter;

    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();

    /**
     * Builds the delay popup only once, guarded by the null check; it runs from onCreate, but its
     * list click, which needs the presenter, can only fire after the popup is shown.
     */
    private void initializeDelayOptionPicker() {
        if (pop_delayOptionPicker == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
            ListView lv_delayOptions = (ListView) view.findViewById(R.id.lv_popup);
            //设置title
            TextView tv_title = (TextView) view.findViewById(R.id.tv_popup_title);
            tv_title.setText("请选择");
            // Width is 25/36 of the screen width and height is 35% of the screen height, both
            // rounded; a 1080x1920 screen gives 750 by 672 pixels.
            pop_delayOptionPicker = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36.0f), Math.round(ViewUtil.getScreenHeight() * 0.35f));
            pop_delayOptionPicker.setAnimationStyle(R.style.animation_tipdialog);
            pop_delayOptionPicker.setOutsideTouchable(true);
            pop_delayOptionPicker.setFocusable(true);
            // The transparent background together with setOutsideTouchable lets a tap outside the
            // popup dismiss it.
            pop_delayOptionPicker.setBackgroundDrawable(new ColorDrawable(0));
            pop_delayOptionPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full window alpha that onClick lowered to 0.5 when showing this
                    // popup.
                    backgroundAlpaha(getActivity(), 1.0f);
                }
            });

            //初始化ListView数据
            final List<String> delayOptions = Arrays.asList("立即生效",
                    "1小时后",
                    "2小时后",
                    "3小时后",
                    "4小时后",
                    "5小时后",
                    "6小时后",
                    "7小时后",
                    "8小时后",
                    "9小时后",
                    "10小时后",
                    "11小时后",
                    "12小时后",
                    "13小时后",
                    "14小时后",
                    "15小时后",
                    "16小时后",
                    "17小时后",
                    "18小时后",
                    "19小时后",
                    "20小时后",
                    "21小时后",
                    "22小时后",
                    "23小时后",
                    "24小时后");
            final MyBaseAdapter<String> mAdapter = new MyBaseAdapter<String>(delayOptions) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Inflates a fresh row on every call without reusing convertView; each row is
                    // 5/64 of the screen height, which is 150 px on a 1920 px screen.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64.0f)));
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    tv.setText(getItem(position));
                    return view;
                }
            };
            lv_delayOptions.setAdapter(mAdapter);
            lv_delayOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    showExtraAlertDialog("取消", "确定", "是否确认" + mAdapter.getItem(position) + "自动评价？", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int which) {
                            // Only which == 1 starts the rating; any other value, and the dismiss
                            // callback, do nothing and leave the popup open.
                            if (which == 1) {
                                String publishTime = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                                String delayHours = "0";
                                if(position!=0){
                                    // Takes the text before the last "小", so "3小时后" gives "3";
                                    // position 0 has no such character and is mapped to "0"
                                    // directly instead.
                                    delayHours = mAdapter.getItem(position).substring(0,mAdapter.getItem(position).lastIndexOf("小"));
                                }
                                // Playback is stopped before sending; the publish time is the date
                                // last confirmed in the picker, and the final argument is passed
                                // empty.
                                batchRatingPresenter.stopMediaPlayer();
                                batchRatingPresenter.autoRatingInPeriod(teacherId, classGradeId, publishTime, delayHours, "");
                                pop_delayOptionPicker.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance, whose argument keys these match; it
        // also assumes the arguments exist.
        this.classGradeId = getArguments().getString("classGradeId");
        this.teacherId = getArguments().getString("teacherId");
        // The date lists and today's values must be filled before initPopTimePiker hands them to
        // the pickers and selects today.
        initializeDateData();
        initializeDelayOptionPicker();
    }


    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_batch_rating, null);
        initPopTimePiker();
        view.findViewById(R.id.ll_batch_rating_timequery).setOnClickListener(this);
        lv_learningRecord = (ListView) view.findViewById(R.id.lv_learning_record);
        baseAdapter = new MyBaseAdapter<BatchRatingByCourseContract.LearningRecord>(learningRecords) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                final BatchRatingByCourseContract.LearningRecord learningRecord = getItem(position);
                // Holder pattern: a new row inflates and caches its child views in the tag, and a
                // recycled row takes the holder back from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_learning_record_rating, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                    viewHolder.tv_studentName = (TextView) convertView.findViewById(R.id.tv_student_name);
                    viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                    viewHolder.tv_rating = (TextView) convertView.findViewById(R.id.tv_rating);
                    viewHolder.iv_volume = (ImageView) convertView.findViewById(R.id.iv_volume);
                    viewHolder.iv_voiceComment = (ImageView) convertView.findViewById(R.id.iv_voice_comment);
                    viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                final ViewHolder holder = viewHolder;
                // Listeners are rebound on every getView call, so a recycled row toggles the
                // record it now shows, not the one it showed before.
                viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //更新状态
                        learningRecord.isChecked = !learningRecord.isChecked;
                        //更新状态
                        if (learningRecord.isChecked) {
                            //判断是否全选
                            boolean isCheckALl = true;
                            for (BatchRatingByCourseContract.LearningRecord lr : learningRecords) {
                                if (!lr.isChecked) {
                                    isCheckALl = false;
                                    break;
                                }
                            }
                            if (isCheckALl) {
                                iv_selectAll.setImageResource(R.drawable.ic_checked);
                                isCheckAll = true;
                            } else {
                                iv_selectAll.setImageResource(R.drawable.ic_unchecked);
                                isCheckAll = false;
                            }
                        } else {
                            // Unchecking any single row always clears select-all without scanning
                            // the list.
                            isCheckAll = false;
                            iv_selectAll.setImageResource(R.drawable.ic_unchecked);
                        }
                        // Updates only this row's icon directly instead of redrawing the whole
                        // list.
                        holder.iv_check.setImageResource(learningRecord.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                    }
                });
                viewHolder.iv_check.setImageResource(learningRecord.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                viewHolder.tv_studentName.setText(TextUtils.isEmpty(learningRecord.studentName) ? "N/A" : learningRecord.studentName);

                //老师评语
                viewHolder.iv_voiceComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code 2 marks the teacher's voice-comment control, with the
                        // teacherSound URL, and 1 marks the homework-audio control below, for the
                        // same row position.
                        batchRatingPresenter.handleAudioControllerClickAction(position, 2, learningRecord.teacherSound);
                    }
                });

                //作业音量播放
                viewHolder.iv_volume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batchRatingPresenter.handleAudioControllerClickAction(position, 1, learningRecord.audioUrl);
                    }
                });

                //评语
                if (!TextUtils.isEmpty(learningRecord.vociceCommentPlayStatus)) {
                    switch (Integer.parseInt(learningRecord.vociceCommentPlayStatus)) {
                        case 1:
                            viewHolder.iv_voiceComment.setImageResource(R.drawable.ic_progress_processing);
                            break;
                        case 2:
                            viewHolder.iv_voiceComment.setImageResource(R.drawable.ic_courselist_stop);
                            break;
                        case 3:
                            viewHolder.iv_voiceComment.setImageResource(R.drawable.ic_loading);
                            break;
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the control's space, so row layouts stay
                    // aligned.
                    viewHolder.iv_voiceComment.setVisibility(TextUtils.isEmpty(learningRecord.teacherSound) ? View.INVISIBLE : View.VISIBLE);
                    viewHolder.iv_voiceComment.setImageResource(R.drawable.ic_progress_processing);
                }

                //作业
                if (!TextUtils.isEmpty(learningRecord.volumePlayStatus)) {
                    switch (Integer.parseInt(learningRecord.volumePlayStatus)) {
                        case 1:
                            viewHolder.iv_volume.setImageResource(R.drawable.ic_headset);
                            break;
                        case 2:
                            viewHolder.iv_volume.setImageResource(R.drawable.ic_stop);
                            break;
                        case 3:
                            viewHolder.iv_volume.setImageResource(R.drawable.ic_loading);
                            break;
                    }
                } else {
                    viewHolder.iv_volume.setVisibility(TextUtils.isEmpty(learningRecord.audioUrl) ? View.INVISIBLE : View.VISIBLE);
                    viewHolder.iv_volume.setImageResource(R.drawable.ic_headset);
                }
                //老师打分
                viewHolder.tv_rating.setText(TextUtils.isEmpty(learningRecord.teacherScore) ? "--" : learningRecord.teacherScore);
                //学生得分
                int studentScore = -1;
                try {
                    studentScore = Integer.parseInt(learningRecord.score);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The shown score is floored at 20: "85" shows 85, "12" shows 20, and an
                // unparseable score, left at -1, also shows 20.
                viewHolder.tv_score.setText(String.valueOf(studentScore>= 20 ? studentScore : 20));
                //评语
                viewHolder.iv_voiceComment = (ImageView) convertView.findViewById(R.id.iv_voice_comment);
                // The course title follows a fixed label, with "N/A" when the title is empty.
                viewHolder.tv_remark.setText("课程名称: "+(TextUtils.isEmpty(learningRecord.doTitle) ? "N/A" : learningRecord.doTitle));
                return convertView;
            }
        };
        //全选
        iv_selectAll = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_selectAll.setOnClickListener(this);
        //提交
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        //录制统一评语
        view.findViewById(R.id.iv_record_rating).setOnClickListener(this);
        //评分
        et_rating = (EditText) view.findViewById(R.id.et_rating);
        lv_learningRecord.setAdapter(baseAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    @Override
    public void onLoadLearingRecordsFail(int errorType) {
        // 0 means no data and 1 means network error. If rows are already shown, only a toast
        // appears; otherwise the whole page becomes the empty or failure page. Other codes are
        // ignored.
        switch (errorType) {
            case 0: //无数据
                if (learningRecords.size() > 0)
                    GlobalToast.showSuccessToast(getActivity(), "没找到相关信息");
                else
                    displayEmptyPage();
                break;
            case 1: //网络错误
                if (learningRecords.size() > 0)
                    GlobalToast.showSuccessToast(getActivity(), "请检查网络是否可用");
                else
                    displayFailPage("请检查网络是否可用");
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base class presenter is cast to the contract type. The media player is initialised
        // on every start, paired with the stop in onStop.
        batchRatingPresenter = (BatchRatingByPeriodContract.IBatchRatingPresenter) presenter;
        batchRatingPresenter.initializeMediaPlayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the recorder launched from iv_record_rating; the recorded file
        // path sits in the "EXTRA" bundle under "recordLocalPath".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { //录制音频返回
            Bundle bundle = data.getBundleExtra("EXTRA");
            batchRatingPresenter.handleRecord(bundle.getString("recordLocalPath"));
        }
    }

    @Override
    public void onLoadLearingRecordsSuccess(List<BatchRatingByCourseContract.LearningRecord> learningRecords) {
        // Appends rather than replaces, so callers clear the list before asking for a reload.
        this.learningRecords.addAll(learningRecords);
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_all: //全选
                // Flips every record to the new state, so a partial selection becomes fully
                // checked on the first press.
                isCheckAll = !isCheckAll;
                iv_selectAll.setImageResource(isCheckAll ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                for (BatchRatingByCourseContract.LearningRecord lr : learningRecords) {
                    lr.isChecked = isCheckAll;
                }
                baseAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_record_rating: //统一录制评语
                Intent intent = new Intent(getActivity(), VolumeRecordActivity.class);
                intent.putExtra("noFinishTip", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_save: //保存
                // The local list shadows the field and collects only the checked rows in display
                // order. It may be empty, and it goes to the presenter with the raw text of the
                // unified score box.
                List<BatchRatingByCourseContract.LearningRecord> learningRecords = new ArrayList<>();
                for (BatchRatingByCourseContract.LearningRecord lr : this.learningRecords) {
                    if (lr.isChecked) {
                        learningRecords.add(lr);
                    }
                }
                batchRatingPresenter.submitComment(et_rating.getText().toString(), learningRecords, teacherId);
                batchRatingPresenter.stopMediaPlayer();
                break;
            case R.id.ll_batch_rating_timequery: //延时自动评价选项
                // Centres the delay popup over the whole window and dims the window to half alpha
                // until dismissal restores it.
                pop_delayOptionPicker.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,0,0);
                backgroundAlpaha(getActivity(), 0.5f);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playback when the fragment leaves the screen; the player itself stays until
        // onDestroy.
        batchRatingPresenter.stopMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Final release of the player that onStart initialised.
        batchRatingPresenter.releaseMediaPlayer();
    }

    @Override
    public void onSubmitCommentSuccess() {
        baseAdapter.notifyDataSetChanged();
        // Uses the application context rather than getActivity() for the toast.
        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "提交成功");
    }

    @Override
    public void performPlayStatusAction(MediaPlayerHelper.Status status) {
        // The presenter maps the new player status onto the records' play-status fields, and the
        // redraw lets getView turn them into icons.
        batchRatingPresenter.handlePlayStatusChangeAction(status, learningRecords);
        baseAdapter.notifyDataSetChanged();
    }

    private void initializeDateData() {
        Calendar cal = Calendar.getInstance();//使用日历类
        currentYear = cal.get(Calendar.YEAR);//得到年
        currentMonth = cal.get(Calendar.MONTH) + 1;//得到月，因为从0开始的，所以要加1
        currentDate = cal.get(Calendar.DATE);//得到天

        // Offers 11 years, from the current year to ten years ahead, with no earlier years.
        for (int year = 0; year <= 10; year++) {
            years.add(String.valueOf(currentYear + year));
        }

        for (int month = 1; month <= 12; month++) {
            months.add(String.valueOf(month));
        }
        // Days 1 to 31 are offered whatever month is picked.
        for (int day = 1; day <= 31; day++) {
            days.add(String.valueOf(day));
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initPopTimePiker() {
        // Built once, guarded by the null check, when createContentView runs.
        if (pop_timePiker == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.window_time_picker_y_m_d, null);
            pop_timePiker = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pop_timePiker.setBackgroundDrawable(new ColorDrawable(0));
            pop_timePiker.setFocusable(true);
            pop_timePiker.setOutsideTouchable(true);
            pop_timePiker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpaha(getActivity(), 1f);
                }
            });
            contentView.findViewById(R.id.coundBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, reads the three picker values, clears the rows and select-all
                    // state, stops playback and asks the presenter to reload this class for that
                    // date.
                    selectedYear = pv_year.getCurrentSelected();
                    selectedMonth = pv_month.getCurrentSelected();
                    selectedDay = pv_day.getCurrentSelected();
                    pop_timePiker.dismiss();
                    learningRecords.clear();
                    baseAdapter.notifyDataSetChanged();
                    isCheckAll = false;
                    iv_selectAll.setImageResource(R.drawable.ic_unchecked);
                    batchRatingPresenter.stopMediaPlayer();
                    batchRatingPresenter.setRefresh(classGradeId,selectedYear + "-" + selectedMonth + "-" +selectedDay);

                }
            });
            // The pickers are looked up after the confirm listener is set, which works because the
            // listener reads them only when clicked.
            pv_year = (PickerView) contentView.findViewById(R.id.year_pv);
            pv_month = (PickerView) contentView.findViewById(R.id.month_pv);
            pv_day = (PickerView) contentView.findViewById(R.id.day_pv);

            pv_year.setData(years);
            pv_month.setData(months);
            pv_day.setData(days);

            // Selects today using the same unpadded String.valueOf form that built the lists, so
            // the strings match entries exactly.
            pv_year.setSelected(currentYear + "");
            pv_month.setSelected(currentMonth + "");
            pv_day.setSelected(currentDate + "");

            // Seeds the selection with today, so auto-rating before any date pick uses today's
            // date.
            selectedYear = currentYear + "";
            selectedMonth = currentMonth + "";
            selectedDay = currentDate + "";
        }
    }

    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND; popups call it with
     * 0.5 when shown and 1.0 on dismiss.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Stores both ids as arguments, which onCreate reads back under the same keys.
     */
    public static BatchRatingByPeriodFragment newInstance(String teacherId, String classGradeId) {
        BatchRatingByPeriodFragment courseListFragment = new BatchRatingByPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        bundle.putString("classGradeId", classGradeId);
        courseListFragment.setArguments(bundle);
        return courseListFragment;
    }

    @Override
    public void onPickTimeAction() {
        batchRatingPresenter.stopMediaPlayer();
        pop_timePiker.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpaha(getActivity(), 0.5f);
    }

    @Override
    public void onAutoRatingSuccess() {
        learningRecords.clear();
        baseAdapter.notifyDataSetChanged();
        isCheckAll = false;
        iv_selectAll.setImageResource(R.drawable.ic_unchecked);
        GlobalToast.showSuccessToast(getActivity(), "保存成功");
        batchRatingPresenter.setRefresh(classGradeId,selectedYear + "-" + selectedMonth + "-" +selectedDay);

    }

    /**
     * Caches one row's child views so recycled rows skip findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_check, iv_voiceComment, iv_volume;
        TextView tv_studentName, tv_score, tv_rating, tv_remark;
    }

}
