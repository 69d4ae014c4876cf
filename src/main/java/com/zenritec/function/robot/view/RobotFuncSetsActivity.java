/*
 * Shows and edits a robot's feature settings, namely a recommendation switch and a silent period,
 * backed by a view model created for the epalId passed in the intent. Touching a switch never
 * toggles it directly: on release it asks the view model to save, and each switch's checked state
 * is set from the observed feature list. The start and end time rows open one shared time picker
 * seeded from the current silent status and save the whole period, keeping the other end as it
 * was. Separate LiveData streams drive the loading/content/fail panels, the save result toasts and
 * a blocking "saving" overlay.
 */
package com.zenritec.function.robot.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import base.kotlin.activity.BaseIMAppCompatActivity;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.base.LoadStatus;
import com.zenritec.function.base.Result;
import com.zenritec.function.robot.model.FeatureList;
import com.zenritec.function.robot.model.SilentStatus;
import com.zenritec.function.robot.viewmodel.RobotFuncSetsViewModel;
import com.zenritec.function.robot.viewmodel.RobotFuncSetsViewModelFactory;
import com.zenritec.view.StatusBar;
import com.velnoro.view.LoadingView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 机器人功能设置
 */
public class RobotFuncSetsActivity extends BaseIMAppCompatActivity{

    /**
     * A blocking overlay driven only by the isLoading stream, shown while a save is in progress.
     */
    private LoadingView loadingView;

    /**
     * One picker instance serves both the start-time row and the end-time row.
     */
    private TimePickerWindow<Object> timePickerWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.robotfuncsets_activity);

        StatusBar statusBar = (StatusBar)findViewById(R.id.status_bar);
        statusBar.setOnExitBtnClickListener(new StatusBar.OnExitBtnClickListener(){
            @Override
            public void onExitBtnClick() {
                finish();
            }
        });

        loadingView = new LoadingView(this);
        timePickerWindow = new TimePickerWindow<>(this);

        // Read as-is from the intent, so it is null if the extra is absent.
        String epalId = getIntent().getStringExtra("epalId");

        // With the factory, ViewModelProviders returns the existing view model for this activity
        // if there is one; the factory builds a new one only when none exists yet.
        final RobotFuncSetsViewModel robotFuncSetsViewModel = ViewModelProviders.of(this,
                new RobotFuncSetsViewModelFactory(epalId)).get(RobotFuncSetsViewModel.class);

        final SwitchCompat scRecommendStatus = findViewById(R.id.sc_recommendstatus);
        // The listener consumes every touch event, so the switch never flips on its own. A save
        // request fires once per ACTION_UP, including the release after a drag, and the shown
        // state changes only when the feature list updates.
        scRecommendStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    robotFuncSetsViewModel.saveRecommendStatus();
                }
                //消费触摸事件，不交给开关控件
                return true;
            }
        });

        final SwitchCompat scSilentStatus = findViewById(R.id.sc_silentstatus);
        // Same touch handling as the recommend switch, but it requests a silent-status save.
        scSilentStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    robotFuncSetsViewModel.saveSilentStatus();
                }
                //消费触摸事件，不交给开关控件
                return true;
            }
        });

        // The feature-list observer shows this mask when silent mode is off and hides it when
        // silent mode is on.
        final View vMask = findViewById(R.id.v_mask);

        final TextView tvSilentTime = findViewById(R.id.tv_silenttime);
        final TextView tvStartTime = findViewById(R.id.tv_starttime);
        final TextView tvEndTime = findViewById(R.id.tv_endtime);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // This row acts only when a silent status exists and is enabled. A missing
                    // start time defaults to "00:00" and is split on ':' to seed the picker; for
                    // example "22:30" gives hour "22" and minute "30".
                    case R.id.rl_starttime:{
                        FeatureList featureList = robotFuncSetsViewModel.getFeatureList().getValue();
                        if (featureList != null && featureList.getSilentStatus() != null) {
                            final SilentStatus silentStatus = featureList.getSilentStatus();
                            if (silentStatus != null && silentStatus.getEnable()) {
                                String startTime = silentStatus.getStartTime();
                                if (TextUtils.isEmpty(startTime)) {
                                    startTime = "00:00";
                                }
                                final String endTime = silentStatus.getEndTime();
                                String[] startTimeStrs = startTime.split(":");

                                // The picked start time is saved together with the current end
                                // time, which falls back to "00:00" when empty.
                                timePickerWindow.show(new Object(), new Function2<Object, String, Unit>() {
                                            @Override
                                            public Unit invoke(Object o, String startTime) {
                                                robotFuncSetsViewModel.saveSilentPeriod(startTime, TextUtils.isEmpty(endTime) ? "00:00" : (endTime));
                                                return null;
                                            }
                                        }, startTimeStrs[0],
                                        startTimeStrs[1],
                                        getWindow().getDecorView());
                            }
                        }
                        break;
                    }

                    // Mirrors the start-time row: the picker is seeded from the end time, and the
                    // save keeps the current start time (defaulting to "00:00").
                    case R.id.rl_endtime:{
                        FeatureList featureList = robotFuncSetsViewModel.getFeatureList().getValue();
                        if (featureList != null && featureList.getSilentStatus() != null) {
                            final SilentStatus silentStatus = featureList.getSilentStatus();
                            if (silentStatus != null && silentStatus.getEnable()) {
                                final String startTime = silentStatus.getStartTime();
                                String endTime = silentStatus.getEndTime();
                                if (TextUtils.isEmpty(endTime)) {
                                    endTime = "00:00";
                                }
                                String[] endTimeStrs = endTime.split(":");
                                timePickerWindow.show(new Object(), new Function2<Object, String, Unit>() {
                                    @Override
                                    public Unit invoke(Object o, String endTime) {
                                        robotFuncSetsViewModel.saveSilentPeriod(TextUtils.isEmpty(startTime) ? "00:00" : startTime, endTime);
                                        return null;
                                    }
                                }, endTimeStrs[0], endTimeStrs[1], getWindow().getDecorView());
                            }
                        }
                        break;
                    }
                }
            }
        };

        // Both rows share one listener, which dispatches on the view id.
        findViewById(R.id.rl_endtime).setOnClickListener(onClickListener);
        findViewById(R.id.rl_starttime).setOnClickListener(onClickListener);

        // Rebuilds the whole settings display each time the feature list changes. The recommend
        // switch is on only when the list is non-null and its recommend flag is true.
        robotFuncSetsViewModel.getFeatureList().observe(this, new Observer<FeatureList>() {
            @Override
            public void onChanged(@Nullable FeatureList featureList) {
                if (featureList != null && featureList.getRecommend()) {
                    scRecommendStatus.setChecked(true);
                } else {
                    scRecommendStatus.setChecked(false);
                }
                if (featureList != null && featureList.getSilentStatus() != null) {
                    SilentStatus silentStatus = featureList.getSilentStatus();
                    // The switch state and the mask visibility always change together, so the time
                    // rows are covered whenever silent mode is off.
                    if (silentStatus.getEnable()) {
                        scSilentStatus.setChecked(true);
                        vMask.setVisibility(View.GONE);
                    } else {
                        scSilentStatus.setChecked(false);
                        vMask.setVisibility(View.VISIBLE);
                    }
                    String startTime = silentStatus.getStartTime();
                    if (TextUtils.isEmpty(startTime)) {
                        startTime = "00:00";
                    }
                    tvStartTime.setText(startTime);
                    String endTime = silentStatus.getEndTime();
                    if (TextUtils.isEmpty(endTime)) {
                        endTime = "00:00";
                    }
                    tvEndTime.setText(endTime);
                    // Compares the times as text, which matches clock order only for zero-padded
                    // "HH:mm" values. A start at or after the end is labelled as running into the
                    // next day: "22:00" to "07:00" spans overnight, and so does the enabled
                    // default "00:00" to "00:00", because equal values also count.
                    if (startTime.compareTo(endTime)>=0){
                        tvSilentTime.setText("已设置成当日"+startTime+"到次日"+endTime);
                    } else {
                        tvSilentTime.setText("已设置成当日"+startTime+"到当日"+endTime);
                    }
                } else {
                    // With no silent status, the screen shows a fixed same-day 00:00 to 00:00
                    // label, unlike the enabled default above.
                    scSilentStatus.setChecked(false);
                    vMask.setVisibility(View.VISIBLE);
                    tvSilentTime.setText("已设置成当日00:00到当日00:00");
                }
            }
        });

        final View loading = findViewById(R.id.loading);
        final View content = findViewById(R.id.content);
        final View fail = findViewById(R.id.fail);

        robotFuncSetsViewModel.loadStatus().observe(this, new Observer<LoadStatus>() {
            @Override
            public void onChanged(@Nullable LoadStatus loadStatus) {
                // Loading is visible only for a Loading status and content only for a Success
                // status; a null status hides both.
                loading.setVisibility(loadStatus instanceof LoadStatus.Loading ? View.VISIBLE : View.GONE);
                content.setVisibility(loadStatus instanceof LoadStatus.Success ? View.VISIBLE : View.GONE);
                if (loadStatus instanceof LoadStatus.Fail) {
                    fail.setVisibility(View.VISIBLE);
                    TextView tvFailTip = fail.findViewById(R.id.tv_tip);
                    tvFailTip.setText(loadStatus.getMsg());
                    // The retry listener is set again on every Fail status, replacing the previous
                    // one, and it re-requests the feature list.
                    fail.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            robotFuncSetsViewModel.featureList();
                        }
                    });
                } else {
                    fail.setVisibility(View.GONE);
                }
            }
        });

        robotFuncSetsViewModel.getSaveRecommendStatusResult().observe(this, new Observer<Result<Boolean>>() {
            @Override
            public void onChanged(@Nullable Result<Boolean> booleanResult) {
                // A null result and an unsuccessful result both show the failure toast.
                if (booleanResult != null && booleanResult.getSuccess()) {
                    GlobalToast.showSuccessToast(RobotFuncSetsActivity.this, "保存成功");
                } else {
                    GlobalToast.showFailureToast(RobotFuncSetsActivity.this, "操作失败");
                }
            }
        });

        robotFuncSetsViewModel.getSaveSilentStatusResult().observe(this, new Observer<Result<Boolean>>() {
            @Override
            public void onChanged(@Nullable Result<Boolean> booleanResult) {
                // Same toast handling as the recommend save, applied to silent-status save
                // results.
                if (booleanResult != null && booleanResult.getSuccess()) {
                    GlobalToast.showSuccessToast(RobotFuncSetsActivity.this, "保存成功");
                } else {
                    GlobalToast.showFailureToast(RobotFuncSetsActivity.this, "操作失败");
                }
            }
        });

        robotFuncSetsViewModel.isLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The overlay is shown only for a true value; null or false ends it.
                // loadingNoCancel presents it as a non-cancellable overlay.
                if (aBoolean != null && aBoolean) {
                    loadingView.loadingNoCancel("保存中,请稍候");
                } else {
                    loadingView.endloading();
                }
            }
        });
    }
}
