/*
 * Shows one class course's learning records as a checkable list. Per row, a teacher can play the
 * student's recording and the teacher's voice comment; for the screen, they can write a comment
 * and pick a recorded audio file, then submit a rating for the checked rows, or schedule an
 * automatic rating after a delay chosen in a popup. The fragment owns the rows and the selection
 * state. The presenter, cast in onStart, does the loading, playback and submission, and reports
 * back through the view callbacks, after which the fragment redraws the list. The media player is
 * initialized in onStart, stopped in onStop and released in onDestroy.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.discover.courseOnLine.rating.activities.BatchRatingByCourseActivity;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatchRatingByCourseFragment extends BaseFragment implements BatchRatingByCourseContract.IBatchRatingView, View.OnClickListener, BatchRatingByCourseActivity.OnPickCourseActionListener {
    public static final String TAG = BatchRatingByCourseFragment.class.getSimpleName();
    private ListView lv_learningRecord;
    /**
     * Rows drawn by baseAdapter and the source for select-all and submit. Loaded records are
     * appended here, so the list is cleared before each refresh.
     */
    private List<BatchRatingByCourseContract.LearningRecord> learningRecords = new ArrayList<>();

    private MyBaseAdapter<BatchRatingByCourseContract.LearningRecord> baseAdapter;

    private ImageView iv_selectAll;
    private EditText et_rating;
    /**
     * Assigned only in onStart, so the click handlers and callbacks below that call the presenter
     * rely on onStart having run first.
     */
    private BatchRatingByCourseContract.IBatchRatingPresenter batchRatingPresenter;
    /**
     * Mirrors the select-all icon: it turns true only when every record is checked, and is reset
     * on any uncheck, course pick or auto-rating.
     */
    private boolean isCheckAll = false;
    private PopupWindow pop_delayOptionPicker;
    /**
     * Read from the fragment arguments. Of the three ids, only classCourseId is later replaced, on
     * a course pick.
     */
    private String classGradeId;
    private String classCourseId;
    private String teacherId;

    /**
     * Builds the delay picker popup once and keeps it in pop_delayOptionPicker; later calls do
     * nothing.
     */
    private void initializeDelayOptionPicker() {
        if (pop_delayOptionPicker == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);
            ListView lv_delayOptions = (ListView) contentView.findViewById(R.id.lv_select);
            TextView tv_title = (TextView)contentView.findViewById(R.id.tv_title);
            tv_title.setText("请选择");
            // The popup is 25/36 of the screen width and 35% of its height; for example, 1080x1920
            // px gives 750x672.
            pop_delayOptionPicker = new PopupWindow(contentView, Math.round(25 * ViewUtil.getScreenWidth() / 36f), Math.round(0.35f * ViewUtil.getScreenHeight()));
            pop_delayOptionPicker.setAnimationStyle(R.style.animation_tipdialog);
            // With outside touches enabled and focus taken, a tap outside dismisses the popup,
            // which runs the dismiss listener below.
            pop_delayOptionPicker.setOutsideTouchable(true);
            pop_delayOptionPicker.setFocusable(true);
            pop_delayOptionPicker.setBackgroundDrawable(new ColorDrawable(0));
            pop_delayOptionPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full window opacity that was lowered to 0.5 when the popup was
                    // shown in onClick.
                    backgroundAlpaha(getActivity(),1.0f);
                }
            });
            // Index 0 means immediate and index n means n hours, so the 25 options cover 0 to 24
            // hours.
            List<String> delayOptions = Arrays.asList("立即生效", "1小时后", "2小时后", "3小时后", "4小时后", "5小时后",
                    "6小时后", "7小时后", "8小时后", "9小时后", "10小时后", "11小时后", "12小时后", "13小时后", "14小时后", "15小时后", "16小时后", "17小时后", "18小时后", "19小时后", "20小时后", "21小时后", "22小时后", "23小时后", "24小时后");
            final MyBaseAdapter<String> mAdapter = new MyBaseAdapter<String>(delayOptions) {
                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, viewGroup, false);
                    // Each option row is 5/64 of the screen height, for example 150 px on a 1920
                    // px screen. Rows are inflated fresh on every call, ignoring the recycled
                    // view.
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(5f * ViewUtil.getScreenHeight() / 64)));
                    ((TextView) view.findViewById(R.id.text)).setText(getItem(i));
                    return view;
                }
            };
            lv_delayOptions.setAdapter(mAdapter);
            lv_delayOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    // Asks for confirmation before scheduling. Cancelling or dismissing the dialog
                    // does nothing and leaves the popup open.
                    showExtraAlertDialog("取消", "确定", "是否确认自动评价？", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int buttonLabel) {
                            if (buttonLabel == 1) {
                                // 延迟小时数取自选项文字中"小"之前的数字，首项为立即生效
                                String value = "0";
                                if (position != 0) {
                                    // For "12小时后", lastIndexOf("小") is 2, so the substring is
                                    // "12".
                                    value = mAdapter.getItem(position).substring(0,mAdapter.getItem(position).lastIndexOf("小"));
                                }
                                // Playback is stopped before the auto-rating request, and the
                                // popup is closed only after that request is issued.
                                batchRatingPresenter.stopMediaPlayer();
                                batchRatingPresenter.autoRatingInPeriod(teacherId,classGradeId,"",value,classCourseId);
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
        // Expects the keys written by newInstance. Because getArguments is dereferenced directly,
        // creating the fragment without arguments throws here.
        classGradeId = getArguments().getString("classGradeId");
        teacherId = getArguments().getString("teacherId");
        classCourseId = getArguments().getString("classCourseId");
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_batch_rating, null);
        lv_learningRecord = (ListView) contentView.findViewById(R.id.lv_learningRecord);
        // The popup is built while the view is created, so it exists before tv_autoRating can be
        // clicked.
        initializeDelayOptionPicker();
        contentView.findViewById(R.id.tv_autoRating).setOnClickListener(this);
        baseAdapter = new MyBaseAdapter<BatchRatingByCourseContract.LearningRecord>(learningRecords) {
            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                final BatchRatingByCourseContract.LearningRecord learningRecord = getItem(position);
                final ViewHolder viewHolder;
                // A new row view is inflated only when none is recycled; otherwise the cached
                // holder is taken from the view's tag.
                if (view == null) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_learning_record_rating, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_check = (ImageView) view.findViewById(R.id.iv_check);
                    viewHolder.tv_studentName = (TextView) view.findViewById(R.id.tv_studentName);

                    viewHolder.tv_score = (TextView) view.findViewById(R.id.tv_score);
                    viewHolder.tv_rating = (TextView) view.findViewById(R.id.tv_rating);
                    viewHolder.iv_volume = (ImageView) view.findViewById(R.id.iv_volume);
                    viewHolder.iv_voiceComment = (ImageView) view.findViewById(R.id.iv_voiceComment);
                    viewHolder.tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // The listeners are set again on every bind so that they capture this position's
                // record and holder, not those of an earlier row that used the same view.
                viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        learningRecord.isChecked = !learningRecord.isChecked;
                        if (learningRecord.isChecked) {
                            // After a check, select-all turns on only if no record is left
                            // unchecked. For example, with 3 records of which 2 are checked,
                            // checking the third turns the select-all icon on.
                            boolean isAllChecked = true;
                            for (BatchRatingByCourseContract.LearningRecord lr : learningRecords) {
                                if (!lr.isChecked) {
                                    isAllChecked = false;
                                    break;
                                }
                            }
                            if (isAllChecked) {
                                iv_selectAll.setImageResource(R.drawable.ic_checked);
                                isCheckAll = true;
                            } else {
                                iv_selectAll.setImageResource(R.drawable.ic_unchecked);
                                isCheckAll = false;
                            }
                        } else {
                            // Unchecking any row always clears select-all without scanning the
                            // list.
                            isCheckAll = false;
                            iv_selectAll.setImageResource(R.drawable.ic_unchecked);
                        }
                        // Only this row's icon is changed and no redraw is requested, so the other
                        // rows stay as drawn.
                        viewHolder.iv_check.setImageResource(learningRecord.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);

                    }
                });
                viewHolder.iv_check.setImageResource(learningRecord.isChecked ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                viewHolder.tv_studentName.setText(TextUtils.isEmpty(learningRecord.studentName) ? "N/A" : learningRecord.studentName);
                viewHolder.iv_voiceComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Action type 2 is the teacher's voice comment and 1 (below) is the
                        // student's audio. The position tells the presenter which record's play
                        // status to change.
                        batchRatingPresenter.handleAudioControllerClickAction(position, 2, learningRecord.teacherSound);
                    }
                });

                viewHolder.iv_volume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        batchRatingPresenter.handleAudioControllerClickAction(position, 1, learningRecord.audioUrl);
                    }
                });
                // A non-empty status is a number string: "1", "2" and "3" pick the processing,
                // stop and loading icons, while "0" keeps whatever icon the view already shows.
                if (!TextUtils.isEmpty(learningRecord.vociceCommentPlayStatus)) {
                    int status = Integer.parseInt(learningRecord.vociceCommentPlayStatus);
                    switch (status) {
                        case 0:
                            break;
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

                    // With no play status, the button is shown only if there is a teacher sound to
                    // play. INVISIBLE keeps its space in the row layout.
                    viewHolder.iv_voiceComment.setVisibility(TextUtils.isEmpty(learningRecord.teacherSound) ? View.INVISIBLE : View.VISIBLE);

                    viewHolder.iv_voiceComment.setImageResource(R.drawable.ic_progress_processing);

                }


                // Same scheme for the student's audio: "1" shows the headset icon, "2" the stop
                // icon and "3" the loading icon.
                if (!TextUtils.isEmpty(learningRecord.volumePlayStatus)) {
                    int status = Integer.parseInt(learningRecord.volumePlayStatus);
                    switch (status) {
                        case 0:
                            break;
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
                    // Hidden, though still taking space, when the record has no audioUrl.
                    viewHolder.iv_volume.setVisibility(TextUtils.isEmpty(learningRecord.audioUrl) ? View.INVISIBLE : View.VISIBLE);

                    viewHolder.iv_volume.setImageResource(R.drawable.ic_headset);
                }

                viewHolder.tv_rating.setText(TextUtils.isEmpty(learningRecord.teacherScore) ? "--" : learningRecord.teacherScore);
                // score starts at -1, so a null or non-numeric value falls to the floor. Any score
                // under 20 is shown as 20: "15" gives 20, "abc" gives -1 and then 20, and "85"
                // stays 85.
                int score = -1;
                try {
                    score = Integer.parseInt(learningRecord.score);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (score < 20) {
                    score = 20;
                }
                viewHolder.tv_score.setText(String.valueOf(score));

                viewHolder.iv_voiceComment = (ImageView) view.findViewById(R.id.iv_voiceComment);
                // The study time falls back to "N/A" when recordDate is empty.
                viewHolder.tv_remark.setText("学习时间: " + (TextUtils.isEmpty(learningRecord.recordDate) ? "N/A" : learningRecord.recordDate));
                return view;
            }

        };
        iv_selectAll = (ImageView) contentView.findViewById(R.id.iv_selectAll);
        iv_selectAll.setOnClickListener(this);
        contentView.findViewById(R.id.tv_submit).setOnClickListener(this);
        contentView.findViewById(R.id.ll_importVolume).setOnClickListener(this);
        et_rating = (EditText) contentView.findViewById(R.id.et_rating);

        // The adapter is attached only after all row views and listeners it refers to have been
        // found.
        lv_learningRecord.setAdapter(baseAdapter);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static BatchRatingByCourseFragment newInstance(String teacherId,String classGradeId,String classCourseId) {
        BatchRatingByCourseFragment fragment = new BatchRatingByCourseFragment();
        Bundle args = new Bundle();
        args.putString("teacherId",teacherId);
        args.putString("classGradeId",classGradeId);
        args.putString("classCourseId",classCourseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadLearingRecordsFail(int failureType) {
        // failureType 0 means nothing was found and 1 means a network problem. If rows are already
        // shown, only a toast appears and the list stays; otherwise the whole page is replaced by
        // the empty or failure page. Any other value is ignored.
        switch (failureType) {
            case 0:
                if (learningRecords.size() > 0) {
                    GlobalToast.showSuccessToast(getActivity(), "没找到相关信息");
                } else {
                    displayEmptyPage("没找到相关信息");
                }
                break;
            case 1:
                if (learningRecords.size() > 0) {
                    GlobalToast.showSuccessToast(getActivity(), "请检查网络是否可用");

                } else {
                    displayFailPage("请检查网络是否可用");
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter comes from the base fragment. The cast requires it to implement the
        // per-course presenter interface; otherwise it fails at runtime.
        batchRatingPresenter = (BatchRatingByCourseContract.IBatchRatingPresenter) this.presenter;
        batchRatingPresenter.initializeMediaPlayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the VolumeRecordActivity launch in onClick. The local path is
        // read from the "EXTRA" bundle under "recordLocalPath" and passed to the presenter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getBundleExtra("EXTRA");
            batchRatingPresenter.handleRecord(bundle.getString("recordLocalPath"));
        }
    }


    @Override
    public void onLoadLearingRecordsSuccess(List<BatchRatingByCourseContract.LearningRecord> learningRecords) {
        // Appends to the current rows. Callers therefore clear learningRecords before calling
        // setRefresh, or a reload would duplicate rows.
        this.learningRecords.addAll(learningRecords);
        baseAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_autoRating:
                // Shows the delay picker centred on the window and dims the activity to half
                // opacity until the picker is dismissed.
                pop_delayOptionPicker.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                backgroundAlpaha(getActivity(), 0.5f);
                break;
            case R.id.iv_selectAll:
                // Flips select-all and copies the new state onto every record, then redraws so
                // each row's icon follows.
                isCheckAll = !isCheckAll;
                iv_selectAll.setImageResource(isCheckAll ? R.drawable.ic_checked : R.drawable.ic_unchecked);
                for (BatchRatingByCourseContract.LearningRecord learningRecord : learningRecords) {
                    learningRecord.isChecked = isCheckAll;
                }
                baseAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_submit:
                // Only checked records are sent. If nothing is checked, an empty list goes to the
                // presenter.
                List<BatchRatingByCourseContract.LearningRecord> pickedRecords = new ArrayList<>();
                for (BatchRatingByCourseContract.LearningRecord learningRecord : learningRecords) {
                    if (learningRecord.isChecked) pickedRecords.add(learningRecord);
                }
                batchRatingPresenter.submitComment(et_rating.getText().toString(), pickedRecords,teacherId);
                // The submit request is issued first, then any playing audio is stopped.
                batchRatingPresenter.stopMediaPlayer();
                break;
            case R.id.ll_importVolume:

                Intent intent = new Intent(getActivity(), VolumeRecordActivity.class);
                // Launched with request code 1, which onActivityResult checks for the recorded
                // file path.
                intent.putExtra("noFinishTip", true);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        batchRatingPresenter.stopMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        batchRatingPresenter.releaseMediaPlayer();
    }

    @Override
    public void onSubmitCommentSuccess() {
        // Only redraws the current rows; nothing is reloaded. The toast uses the application
        // context, which does not depend on the fragment still being attached.
        baseAdapter.notifyDataSetChanged();
        GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "提交成功");
    }

    @Override
    public void onPickCourseAction(String classGardeId, String classCourseId) {
        // Clears the rows and the selection before requesting the new course, because loaded
        // records are appended. Only classCourseId is stored; the classGradeId field keeps its
        // argument value, and that field is what onAutoRatingSuccess refreshes with.
        learningRecords.clear();
        baseAdapter.notifyDataSetChanged();
        isCheckAll = false;
        iv_selectAll.setImageResource(R.drawable.ic_unchecked);
        batchRatingPresenter.setRefresh(classGardeId, classCourseId);
        this.classCourseId = classCourseId;
    }

    @Override
    public void performPlayStatusAction(MediaPlayerHelper.Status status) {
        // The presenter updates the records' play-status strings, then the redraw lets getView
        // pick the matching icons.
        batchRatingPresenter.handlePlayStatusChangeAction(status, learningRecords);
        baseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAutoRatingSuccess() {
        // Same reset as a course pick, then a reload with the stored grade and course ids, so the
        // list shows the results of the auto-rating.
        learningRecords.clear();
        baseAdapter.notifyDataSetChanged();
        isCheckAll = false;
        iv_selectAll.setImageResource(R.drawable.ic_unchecked);
        GlobalToast.showSuccessToast(getActivity(),"保存成功");
        batchRatingPresenter.setRefresh(classGradeId, classCourseId);
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_check;
        ImageView iv_voiceComment;
        TextView tv_studentName;
        TextView tv_score;
        TextView tv_rating;
        ImageView iv_volume;
        TextView tv_remark;

    }

    /**
     * Sets the activity window's alpha: 0.5 while the delay popup is open and 1.0 when it is
     * dismissed. The dim-behind flag is added on every call and is not cleared in this class.
     */
    public void backgroundAlpaha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
