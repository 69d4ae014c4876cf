/*
 * Lets the user enter a score from 0 to 100, a text comment and an optional recorded audio clip,
 * then hands them to the presenter's commitComment. Title, student ids and teacher id come from
 * the arguments that newInstance writes. A "提交" button in the title bar checks the score, asks for
 * confirmation when audio or text is missing, and submits the rounded score as a string. Recording
 * returns a path under request code 0, which MediaPlayerHelper plays back. Recommended comment
 * templates are fetched on first use, shown in a popup list, and replaced by the list that the
 * template editor returns under request code 1.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.audioTest.VolumeRecordActivity;
import com.zenritec.chatui.contract.EditCommentContract;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class EditCommentFragemnt extends BaseFragment implements EditCommentContract.IEditCommentView, View.OnClickListener {


    private String teacherId;
    private String commentTitle;
    private ImageView iv_status;
    /**
     * Local path of the recorded audio; while it is null or empty, playback shows a toast and
     * submitting asks for confirmation.
     */
    private String volumeDestination;
    private MediaPlayerHelper mediaPlayerHelper;//音频播放辅助类
    private PopupWindow pop_recommandedCommentTxts;//推荐评价框
    private MyBaseAdapter<CommentTemplateModel> mAdapter;
    /**
     * The same list instance backs mAdapter, which reads it by position, so every change to it is
     * followed by notifyDataSetChanged.
     */
    private List<CommentTemplateModel> recommandedCommentTxts = new ArrayList<>();
    private EditCommentContract.IEditCommentPresenter editCommentPresenter;
    /**
     * Starts outside the accepted range and is overwritten by each submit click before it is
     * checked.
     */
    private float score = -1;
    private EditText et_score;
    private EditText et_comment;
    private ListView lv_recommandedCommentTxts;
    private String studentIds;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            commentTitle = bundle.getString("commentTitle");
        }
        studentIds = bundle.getString("studentIds");
        teacherId = bundle.getString("teacherId");
        String classRoomId = bundle.getString("classRoomId");
        // Maps PREPARE to the loading icon, PLAY to the stop icon and every other status to the
        // play icon; iv_status is only assigned in createContentView, so this relies on the view
        // having been built.
        mediaPlayerHelper = new MediaPlayerHelper(new MediaPlayerHelper.PlayCallBack() {
            @Override
            public void onStatusChange(MediaPlayerHelper.Status status) {
                if (status == MediaPlayerHelper.Status.PREPARE) {
                    iv_status.setImageResource(R.drawable.ic_loading);
                } else if (status == MediaPlayerHelper.Status.PLAY) {
                    iv_status.setImageResource(R.drawable.stop);
                } else {
                    iv_status.setImageResource(R.drawable.play);
                }
            }
        });

    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragemnt_edit_comment, null);
        et_score = view.findViewById(R.id.et_score);
        et_comment = view.findViewById(R.id.et_comment);

        TextView tv_commentTitle = view.findViewById(R.id.tv_commentTitle);
        // A null or empty title falls back to "N/A".
        tv_commentTitle.setText(!TextUtils.isEmpty(commentTitle) ? commentTitle : "N/A");
        iv_status = view.findViewById(R.id.iv_status);
        iv_status.setOnClickListener(this);
        view.findViewById(R.id.iv_recommandedComment).setOnClickListener(this);
        view.findViewById(R.id.view_add).setOnClickListener(this);
        view.findViewById(R.id.iv_record).setOnClickListener(this);
        return view;
    }

    /**
     * 定义公共方法，添加fragment时必须由此工厂方法创建fragment
     */
    public static EditCommentFragemnt newInstance(String classRoomId, String commentTitle, String studentIds, String teacherId) {
        // The keys written here are exactly the ones onCreate reads back, so renaming one means
        // changing both places.
        EditCommentFragemnt fragment = new EditCommentFragemnt();
        Bundle bundle = new Bundle();
        bundle.putString("commentTitle", commentTitle);
        bundle.putString("classRoomId", classRoomId);
        bundle.putString("teacherId", teacherId);
        bundle.putString("studentIds", studentIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        configSideBar("老师评价");
        TextView tv_commit = new TextView(getActivity());
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                try {
                    // Empty or non-numeric text throws NumberFormatException, which shows the
                    // range toast and aborts the submit.
                    score = Float.parseFloat(et_score.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(getActivity(), "请输入有效的分数(0-100)");
                    return;
                }
                // Because the range check is negated, NaN (from typing "NaN") is rejected too,
                // since every comparison with NaN is false; "85.6" passes, while "100.4" is
                // rejected.
                if (!(score >= 0 && score <= 100)) {
                    GlobalToast.showFailureToast(getActivity(), "请输入有效的分数(0-100)");
                    return;
                }

                // Without audio, the presenter is called only from the dialog callback, and only
                // when it reports label 1.
                if (TextUtils.isEmpty(volumeDestination)) {
                    showExtraAlertDialog("取消", "确定", "当前总结没有附加语音评价,继续提交?", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {

                        }

                        @Override
                        public void onClickAction(int label) {
                            if(label == 1){
                                if(label == 1){
                                    // The score is rounded before sending; for example, 99.5
                                    // becomes "100" and 0.4 becomes "0".
                                    editCommentPresenter.commitComment(teacherId, studentIds, commentTitle, Math.round(score) + "", et_comment.getText().toString(), volumeDestination);
                                }
                            }
                        }
                    });
                } else {
                    // With audio present, non-empty text commits at once; empty text goes through
                    // a second confirmation dialog.
                    if(!TextUtils.isEmpty(et_comment.getText().toString())){
                        editCommentPresenter.commitComment(teacherId, studentIds, commentTitle, Math.round(score) + "", et_comment.getText().toString(), volumeDestination);
                    }else{
                        showExtraAlertDialog("取消", "确定", "当前总结没有撰写评价,继续提交?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int label) {
                                if(label == 1){
                                    editCommentPresenter.commitComment(teacherId, studentIds, commentTitle, Math.round(score) + "", et_comment.getText().toString(), volumeDestination);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Text size scales with screen width; for example, a width of 1080 with density 3 gives
        // 1080 / 78 ≈ 13.85, which rounds to 14.
        tv_commit.setTextSize(Math.round(ViewUtil.getScreenWidth() / (ViewUtil.getDensity() * 26)));
        tv_commit.setText("提交");
        tv_commit.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.CENTER_VERTICAL);
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addNavTool(tv_commit, rl_params);
        // The popup is built after the nav button; the null guard inside keeps repeated
        // onCreateView calls from rebuilding it.
        initializePopRecommandedTxts();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // editCommentPresenter stays null until the first onStart, and both the submit path and
        // the recommendation path call through it.
        editCommentPresenter = (EditCommentContract.IEditCommentPresenter) presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the recording screen; the path is stored only on RESULT_OK and is read from
        // the bundle under "EXTRA".
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            volumeDestination = data.getBundleExtra("EXTRA").getString("recordLocalPath");//得到音频录制填写的音频录制绝对路径
        } else if (requestCode == 1 && data != null) {
            recommandedCommentTxts.clear();
            List<CommentTemplateModel> comments = data.getParcelableArrayListExtra("comments");
            if (comments != null && comments.size() > 0) {
                recommandedCommentTxts.addAll(comments);
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback whenever the fragment leaves the screen; release in onDestroy then frees
        // the player for good.
        mediaPlayerHelper.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayerHelper.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_status://音频播放
                if (!TextUtils.isEmpty(volumeDestination)) {
                    // Acts as a toggle: while playing or preparing it stops, otherwise it starts
                    // playing the recorded path.
                    if (mediaPlayerHelper.getCurrentStatus() == MediaPlayerHelper.Status.PLAY || mediaPlayerHelper.getCurrentStatus() == MediaPlayerHelper.Status.PREPARE) {
                        mediaPlayerHelper.stop();
                    } else {
                        mediaPlayerHelper.play(new MusicBean(volumeDestination));
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(), "请先录制音频");
                }
                break;
            case R.id.iv_record://录制音频（填写音频绝对路径）
                Intent intent = new Intent(getActivity(), VolumeRecordActivity.class);
                intent.putExtra("noFinishTip", true);
                // Request code 0 pairs with the first branch of onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_recommandedComment:
                // With an empty cache, the presenter is asked for templates, and
                // displayRecommandedCommentTxt shows the popup; the background is dimmed on both
                // paths.
                if (recommandedCommentTxts.size() == 0) {
                    editCommentPresenter.obtainRecommandedCommentTxt(teacherId);
                } else {
                    pop_recommandedCommentTxts.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                backgroundAlpha(getActivity(), 0.5f);

                break;
            // This view sits inside the popup layout, and its listener is attached in
            // initializePopRecommandedTxts.
            case R.id.view_custom:
                Intent toEditCommentTemplate = new Intent(getActivity(), PersonalCommentTemplatesActivity.class);
                // The cast holds because the field is created as an ArrayList and afterwards only
                // cleared or added to.
                toEditCommentTemplate.putParcelableArrayListExtra("comments", (ArrayList<? extends Parcelable>) recommandedCommentTxts);
                toEditCommentTemplate.putExtra("teacherId", teacherId);
                startActivityForResult(toEditCommentTemplate, 1);
                // Dismissing runs the popup's dismiss listener, which restores full window
                // opacity.
                pop_recommandedCommentTxts.dismiss();
                break;
        }

    }

    /**
     * 初始化推荐评价框
     */
    private void initializePopRecommandedTxts() {
        // Builds the popup, adapter and item listener only once, so the adapter keeps pointing at
        // the same list.
        if (pop_recommandedCommentTxts == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.window_recommanded_comment_txt, null);
            lv_recommandedCommentTxts = contentView.findViewById(R.id.lv_data);
            contentView.findViewById(R.id.view_custom).setOnClickListener(this);
            // Sized from the screen; for example, 1080×1920 gives 983×1344 (982.8 and 1344
            // rounded).
            pop_recommandedCommentTxts = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 0.91f), Math.round(ViewUtil.getScreenHeight() * (0.7f)));
            pop_recommandedCommentTxts.setAnimationStyle(R.style.animation_tipdialog);
            // Outside touches, focus and a non-null transparent background together let a tap
            // outside the popup or the back key close it.
            pop_recommandedCommentTxts.setOutsideTouchable(true);
            pop_recommandedCommentTxts.setFocusable(true);
            pop_recommandedCommentTxts.setBackgroundDrawable(new ColorDrawable(0));
            pop_recommandedCommentTxts.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.5 dimming applied when the popup is shown.
                    backgroundAlpha(getActivity(), 1f);
                }
            });
            mAdapter = new MyBaseAdapter<CommentTemplateModel>(recommandedCommentTxts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    //加载布局为一个视图
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    // Each row is 5/64 of the screen height; for example, 1920 gives 150.
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round((ViewUtil.getScreenHeight() * 5 / 64f))));
                    TextView txt = view.findViewById(R.id.tv_data);
                    txt.setText(recommandedCommentTxts.get(position).content);
                    return view;
                }
            };
            lv_recommandedCommentTxts.setAdapter(mAdapter);
            lv_recommandedCommentTxts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a template overwrites whatever is already in the comment box.
                    et_comment.setText(recommandedCommentTxts.get(position).content);
                    pop_recommandedCommentTxts.dismiss();
                }
            });
        }
    }

    @Override
    public void onCommitCommentSuccessfully() {
        GlobalToast.showSuccessToast(getActivity(), "提交成功");
        // After a successful submit the hosting activity is closed.
        getActivity().finish();
    }

    @Override
    public void displayRecommandedCommentTxt(List<CommentTemplateModel> commentTxts) {
        // Appends to the cache, which is empty on the click path that requests it; an empty result
        // shows an indicator, but the popup still opens.
        if (commentTxts != null && commentTxts.size() > 0) {
            recommandedCommentTxts.addAll(commentTxts);
            mAdapter.notifyDataSetChanged();
        } else {
            displayEmptyIndicator("没找到相关文本");
        }
        // Shows and dims only when the popup is not already showing, so the window is not dimmed
        // twice.
        if (pop_recommandedCommentTxts != null && !pop_recommandedCommentTxts.isShowing()) {
            pop_recommandedCommentTxts.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            backgroundAlpha(getActivity(), 0.5f);
        }
    }

    // 设置屏幕透明度
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        // Setting alpha on the window attributes together with FLAG_DIM_BEHIND fades the activity
        // window; 0.5 dims it and 1 restores it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

}
