/*
 * Shows a course's periods as a vertical chain of node views, plus a full-screen navigation popup.
 * onCreate reads the course id and learning progress from the intent, binds the list to mAdapter,
 * builds the popup and then fetches the periods over HTTP. On success the JSON is parsed with
 * Gson; load stores the list, and process stamps each item's NodeView mode from currentProgress
 * before the adapter is refreshed. The adapter reads the coursePeriods field directly, so it shows
 * nothing until a response has been loaded. Tapping any period name opens the popup, and tapping
 * its empty area closes it.
 */
package com.zenritec.chatui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.CoursePeriodModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.NodeView;
import com.velnoro.activity.BaseActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ChildCourseDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_childCouseCover;
    private TextView tv_childCourseName;
    private TextView tv_volumeCount;
    private TextView tv_abstract;
    private ListView lv_volumes;
    private PopupWindow pop_coursePeriod_nav;

    /**
     * Appended as a query parameter to the period request; 410 is used when the intent carries no
     * courseId.
     */
    private int courseId;
    /**
     * Number of periods reached, read from the "learningProcess" extra with 0 by default; process
     * compares it with the list size.
     */
    private int currentProgress;
    /**
     * Set from task.execute(); the back-key handler cancels the request through this field.
     */
    private SimpleAsyncTask obtainCoursePeriodTask;

    /**
     * Null until the first successful response; load, process and mAdapter all share it.
     */
    private List<CoursePeriodModel> coursePeriods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_course_detail);
        AutoLayoutConifg.getInstance().init(this);

        // 获取数据
        Intent intent = getIntent();
        this.courseId = intent.getIntExtra("courseId", 410);
        this.currentProgress = intent.getIntExtra("learningProcess", 0);

        // 查找view
        iv_childCouseCover = (ImageView) findViewById(R.id.iv_childCouseCover);
        tv_childCourseName = (TextView) findViewById(R.id.tv_childCourseName);
        tv_volumeCount = (TextView) findViewById(R.id.tv_volumeCount);
        tv_abstract = (TextView) findViewById(R.id.tv_abstract);
        lv_volumes = (ListView) findViewById(R.id.lv_volumes);

        // The adapter is attached before any data exists; getCount returns 0 while coursePeriods
        // is null.
        lv_volumes.setAdapter(mAdapter);

        findViewById(R.id.back).setOnClickListener(this);

        // 初始化弹窗
        initPop();

        // 获取课程节点列表
        final SimpleAsyncTask task = new SimpleAsyncTask("https://service.example/wechat/api/getAllCoursePeriodsByCourseId?courseId=" + courseId, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask dataLoadTask) {
                // Shows a loading dialog that normal dismissal does not close; the key listener
                // set next is the way out while waiting.
                loadingNoCancel();

                ChildCourseDetailActivity.this.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the first back-key event counts (repeat count 0), so holding the
                        // key does not repeat the cancel. Returning true consumes the key, so the
                        // activity stays open.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            obtainCoursePeriodTask.cancel(true);
                            endLoading();
                            GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "获取课程数据失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onSuccess(SimpleAsyncTask dataLoadTask, String httpAckData) {
                // Hides the loading dialog before parsing, so a parse error cannot leave it on
                // screen.
                endLoading();

                try {
                    // The TypeToken keeps the generic type BasicModel<List<CoursePeriodModel>>, so
                    // Gson builds CoursePeriodModel items rather than maps. If data is null, load
                    // stores null, process throws on size() into the catch, and getCount stays 0.
                    BasicModel<List<CoursePeriodModel>> baseModel = new Gson().fromJson(httpAckData, new TypeToken<BasicModel<List<CoursePeriodModel>>>() {
                    }.getType());
                    load(baseModel.data);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(SimpleAsyncTask dataLoadTask, String failReason) {
                // A failed request only hides the dialog; the list stays empty and no message is
                // shown.
                endLoading();
            }

            @Override
            public void onCancel(SimpleAsyncTask dataLoadTask) {

            }
        });
        this.obtainCoursePeriodTask = task.execute();
    }

    private void initPop() {
        // 弹窗
        if (pop_coursePeriod_nav == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.window_course_period_nav, null);
            pop_coursePeriod_nav = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 找到view
            View tv_showVideoIntro = contentView.findViewById(R.id.tv_showVideoIntro);
            tv_showVideoIntro.setOnClickListener(this);
            View tv_dc_playControl = contentView.findViewById(R.id.tv_dc_playControl);
            tv_dc_playControl.setOnClickListener(this);
            View tv_flipBack = contentView.findViewById(R.id.tv_flipBack);
            tv_flipBack.setOnClickListener(this);
            View asv_emptyArea = contentView.findViewById(R.id.asv_emptyArea);
            asv_emptyArea.setOnClickListener(this);

            // The popup is focusable so it receives key input. Outside touches are not handled by
            // it, and as it fills the screen, closing goes through the empty area view.
            pop_coursePeriod_nav.setOutsideTouchable(false);
            pop_coursePeriod_nav.setFocusable(true);
            pop_coursePeriod_nav.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asv_emptyArea:
                pop_coursePeriod_nav.dismiss();
                break;
        }
    }

    // 加载数据
    private void load(List<CoursePeriodModel> coursePeriods) {
        // The list is stored before process runs. process changes these same objects, so the
        // adapter sees the modes it sets.
        this.coursePeriods = coursePeriods;

        // 加工数据
        process(coursePeriods);
    }

    /**
     * Assigns head, middle and tail modes by position and by currentProgress. An empty list is
     * left as is. With one period, progress 0 gives undone and 1 gives completed; any other
     * progress leaves its mode unset by this method.
     */
    private void process(List<CoursePeriodModel> coursePeriods) {
        if (coursePeriods.size() > 0) {
            if (coursePeriods.size() == 1) {
                switch (currentProgress) {
                    case 0:
                        coursePeriods.get(0).mode = NodeView.Mode.undone;
                        break;
                    case 1:
                        coursePeriods.get(0).mode = NodeView.Mode.completed;
                        break;
                }
            } else {
                // Progress 0 marks every period undone, and progress equal to the size marks every
                // period completed. In both cases the first is Head, the last is Tail and the rest
                // are Middle.
                if (currentProgress == 0) {
                    for (int i = 0; i < coursePeriods.size(); i++) {
                        if (i == 0) {
                            coursePeriods.get(i).mode = NodeView.Mode.Head_undone;
                        } else if (i == coursePeriods.size() - 1) {
                            coursePeriods.get(i).mode = NodeView.Mode.Tail_undone;
                        } else {
                            coursePeriods.get(i).mode = NodeView.Mode.Middle_undone;
                        }
                    }
                } else if (currentProgress == coursePeriods.size()) {
                    for (int i = 0; i < coursePeriods.size(); i++) {
                        if (i == 0) {
                            coursePeriods.get(i).mode = NodeView.Mode.Head_completed;
                        } else if (i == coursePeriods.size() - 1) {
                            coursePeriods.get(i).mode = NodeView.Mode.Tail_completed;
                        } else {
                            coursePeriods.get(i).mode = NodeView.Mode.Middle_completed;
                        }
                    }
                } else{
                    switch (currentProgress) {
                        // With several periods, progress 1 makes the first period the one in
                        // progress while the rest stay undone.
                        case 1:
                            for (int i = 0; i < coursePeriods.size(); i++) {
                                if (i == 0) {
                                    coursePeriods.get(i).mode = NodeView.Mode.Head_processing;
                                } else if (i == coursePeriods.size() - 1) {
                                    coursePeriods.get(i).mode = NodeView.Mode.Tail_undone;
                                } else {
                                    coursePeriods.get(i).mode = NodeView.Mode.Middle_undone;
                                }
                            }
                            break;
                        default:
                            // negative progress leaves the modes untouched
                            if (currentProgress > 1) {
                                for (int i = 0; i < coursePeriods.size(); i++) {
                                    if(i==0){
                                        coursePeriods.get(i).mode = NodeView.Mode.Head_completed;
                                    }else if(i<currentProgress-1){
                                        coursePeriods.get(i).mode = NodeView.Mode.Middle_completed;
                                    }else if(i==currentProgress-1){
                                        coursePeriods.get(i).mode = NodeView.Mode.Middel_processing;
                                    }else if(i>currentProgress-1 && i<coursePeriods.size()-1){
                                        coursePeriods.get(i).mode = NodeView.Mode.Middle_undone;
                                    }
                                    else if(i==coursePeriods.size()-1){
                                        coursePeriods.get(i).mode = NodeView.Mode.Tail_undone;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }


    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns 0 before load or after a null data field, so getView is not called on a null
            // list.
            return coursePeriods == null ? 0 : coursePeriods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoursePeriodModel coursePeriodModel = coursePeriods.get(position);
            ViewHolder viewHolder = null;
            // A new row is inflated against parent without attaching it and gets a ViewHolder tag.
            // Recycled rows reuse that tag instead of looking the views up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ChildCourseDetailActivity.this).inflate(R.layout.item_node, parent, false);
                viewHolder.tv_coursePeriodName = (TextView) convertView.findViewById(R.id.tv_coursePeriodName);
                viewHolder.mNodeView = (NodeView) convertView.findViewById(R.id.node);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

                viewHolder.tv_coursePeriodName.setText(coursePeriodModel.courseperiodName);
                // A fresh listener is set on every bind, so a recycled row never keeps an old one.
                // Every period name opens the same popup, and the isShowing check prevents a
                // second showAtLocation while it is open.
                viewHolder.tv_coursePeriodName.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (pop_coursePeriod_nav != null && pop_coursePeriod_nav.isShowing() == false) {
                            pop_coursePeriod_nav.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
                // The mode comes from process; where process set none, whatever the model already
                // holds is passed on.
                viewHolder.mNodeView.setMode(coursePeriodModel.mode);

            return convertView;
        }
    };

    /**
     * Caches the two child views of an item_node row for reuse through the row's tag.
     */
    class ViewHolder {
        TextView tv_coursePeriodName;
        NodeView mNodeView;
    }
}
