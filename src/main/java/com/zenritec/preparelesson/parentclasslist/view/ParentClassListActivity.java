/*
 * Shows the signed-in user's classroom list in a RecyclerView with pull-to-refresh, load-more and
 * a search header, and hands all fetching, paging, searching, edits and deletes to an
 * IParentClassListHelper. The helper is built with this activity, and the overridden callbacks
 * (show, notifyView, finishFresh, finishLoad, scrollToBottomWhenFinishLoad, snakeBar) let it hand
 * back an adapter and end refresh states. A row tap stores that row in targetInfo. The share
 * popup, the robot push and the audio list returned through onActivityResult all read targetInfo,
 * so they act on the last row the user tapped. Each refresh or load-more fetches plainly when the
 * search box is empty and searches otherwise.
 */
package com.zenritec.preparelesson.parentclasslist.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.data.network.model.ClassListModel;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.courseGenerator.presentation.converter.CourseConverter;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.HandleClassPushActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.CourseListFragment;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.databinding.ActivityParentClassListBinding;
import com.zenritec.chatui.discover.courseOnLine.ExhibitedCourseTemplatesActivity;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.teacherCourseManage.exhibitedCourse.ExhibitedCourseActivity;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.NavigationBarUtils;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;
import com.zenritec.newfeatures.recycleview.HeaderItemDecoration;
import com.zenritec.preparelesson.classlist.view.IClassListActivity;
import com.zenritec.preparelesson.classlist.view.NewClassInfoActivity;
import com.zenritec.preparelesson.parentclasslist.logical.IParentClassListHelper;
import com.zenritec.preparelesson.parentclasslist.logical.ParentClassListHelper;
import com.zenritec.utils.PackageCheckedUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentClassListActivity extends IClassListActivity implements DataBindingOnClick{
    private ActivityParentClassListBinding binding;
    /**
     * Built during construction with this activity, before onCreate assigns binding, so any view
     * callback reaching binding before onCreate would find it null.
     */
    private IParentClassListHelper helper = new ParentClassListHelper(this);
    @Override
    public void snakeBar(String msg) {
        // Anchors the snackbar on the list view, which exists only after onCreate has set the
        // layout.
        snakeBarShow(binding.rv, msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //如果需要强制刷新
        if (intent.getBooleanExtra("refresh", false)) {
            // autoRefresh fires the refresh listener set in onCreate, so the reload keeps the
            // current search text and re-searches if the box is not empty.
            binding.materialRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果编辑课堂成功
        if (resultCode == 1000) {
            PrepareLessonResultModel modifyPrepareLessonResultModel = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.modify(modifyPrepareLessonResultModel);
            //删除课堂成功
        } else if (resultCode == 1001) {
            PrepareLessonResultModel deletePrepareLessonResultModel = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.delete(deletePrepareLessonResultModel);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Replaces, in place, the audio list of the row last tapped; targetInfo is set by
            // every row tap before request 1 is started. The loop below needs the "audioList"
            // extra to be present.
            targetInfo.audioInfos.clear();
            List<PreparelessonAudioInfoModel> modelList = (List<PreparelessonAudioInfoModel>) data.getSerializableExtra("audioList");
            for (PreparelessonAudioInfoModel audioInfoModel : modelList) {
                // Each returned audio model is copied field by field into the list item's own
                // AudioInfo type.
                ClassListModel.AudioInfo ai = new ClassListModel.AudioInfo(audioInfoModel.cover,audioInfoModel.src, audioInfoModel.audioid, audioInfoModel.name,audioInfoModel.picrecog,audioInfoModel.id, audioInfoModel.cn, audioInfoModel.exp,audioInfoModel.mediainfo,audioInfoModel.userId,audioInfoModel.fileType, audioInfoModel.materialFieldId);
                targetInfo.audioInfos.add(ai);
            }
        }
    }

    @Override
    public void finishLoad() {binding.materialRefreshLayout.finishRefreshLoadMore();}

    @Override
    public void scrollToBottomWhenFinishLoad() {
        RecyclerView.Adapter adapter = binding.rv.getAdapter();
        // Only scrolls when there is more than one page. For example, with 30 items and a page
        // size of 10 it scrolls to position 20, the first row of the page just loaded.
        if (adapter != null && adapter.getItemCount() > helper.getPageSize()) {
            binding.rv.scrollToPosition(adapter.getItemCount() - helper.getPageSize());
        }
    }

    @Override
    public void finishFresh() {binding.materialRefreshLayout.finishRefresh();}

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and released on every pause, so the WeChat registration lasts
        // only while the activity is in the foreground.
        WechatShareUtil.registerToWechat(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WechatShareUtil.unregister();
    }

    private void initSendMessageManager() {
    }

    /**
     * Built in onCreate together with its option handler.
     */
    private CommonOptionPickerWindow createCourseOptionPicker;
    /**
     * Search header views, set in onCreate; tv_cancel clears the search and reloads the full list.
     */
    private TextView tv_cancel;
    private EditText edt;

    @Override
    public void show(RecyclerView.Adapter adapter) {
        // The helper must supply a ParentClassListAdapter; the casts below throw
        // ClassCastException for any other adapter type.
        binding.rv.setAdapter(adapter);
        ((ParentClassListAdapter) adapter).setClassListListener(new DBindingRecycleViewOnItemClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View view, ClassListModel.Info target) {
                // Stores the tapped row first, because showWindow, pushToRobot and the audio
                // result all read targetInfo later.
                targetInfo = target;
                PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(target);

                switch (view.getId()) {

                    case R.id.slideMaterialFieldView_classList:
                        // The switch's checked state is only reported in a snackbar; nothing else
                        // changes.
                        boolean isSelected = ((CustomizedSwitchView) view).isChecked();
                        snakeBarShow(view, isSelected + "是否选择");
                        break;

                    default:
                        // Re-dispatches on the same id; ids matching no case do nothing.
                        switch ((view).getId()) {
                            case R.id.tv_leftAction_classList: {
                                Intent aIntent = new Intent(ParentClassListActivity.this, PrepareLessonsMainActivity.class);
                                aIntent.putExtra("data", targetResultModel);
                                // Request code 1 routes the reply to the audio-list branch of
                                // onActivityResult.
                                startActivityForResult(aIntent, 1);
                                break;
                            }
                            case R.id.tv_rightAction_classList: {
                                Intent intent = new Intent(ParentClassListActivity.this, ParentClassInfoActivity.class);
                                intent.putExtra("data", targetResultModel);
                                startActivityForResult(intent, 1);
                                break;
                            }
                            case R.id.tv_middleAction_classList://机器人
                                //这时候先取到targetInfo
                                PrepareLessonResultModel model = CourseConverter.convertClassListModelInfoToPreparedLesssons(targetInfo);
                                pushToRobot(model);
                                break;
                            case R.id.tv_merginAction_classList://分享
                                // true picks the share labels and WeChat actions in the popup.
                                showWindow(true);
                                break;
                        }
                        break;

                }
            }
        });
        ((ParentClassListAdapter) adapter).setClassListLongClickListener(new DBindingRecycleViewOnItemLongClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View view, ClassListModel.Info target1) {
                // A long press does not update targetInfo; the delete runs only when the dialog
                // reports code 1 and uses the long-pressed row.
                ParentClassListActivity.this.tip("取消", "确定", "是否删除该课堂", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int code) {
                        if (code == 1) {
                            PrepareLessonResultModel deleteResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(target1);
                            helper.delete(deleteResultModel);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void notifyView() {
        // The adapter is null until the helper has called show.
        if(null!= binding.rv.getAdapter()){
            binding.rv.getAdapter().notifyDataSetChanged();
        }
    }

    //下面对象存储课堂列表的单个数据
    private ClassListModel.Info targetInfo = null;

    @Override
    public void bindingOnClick(View view) {
        // Reached through binding.setOnClickListener(this) in onCreate for the clickable views in
        // the layout. tv_rightAction opens the course screen with isFromQuoteCourse false, while
        // picker option 3 passes true.
        switch (view.getId()) {
            case R.id.tv_finish:
                finish();
                break;
            case R.id.tv_addcourse://新增课堂
                startActivity(new Intent(this,ParentClassInfoActivity.class));
                break;
            case R.id.tv_rightAction:
                startActivity(new Intent(this, ExhibitedCourseActivity.class).putExtra("isFromQuoteCourse", false));
        }
    }

    private android.widget.PopupWindow mWindow;

    /**
     * The popup is inflated once and reused. Labels and both button handlers are bound again on
     * every call, so they capture the current targetInfo and isShare. The window is dimmed to 0.8
     * while the popup shows and set back to 1.0 in onDismiss.
     */
    private void showWindow(final boolean isShare) {
        if (mWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_classlist, null);
            mWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            // A non-null background together with setOutsideTouchable lets a touch outside the
            // popup dismiss it.
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
            //取消
            contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWindow.dismiss();
                }
            });

        }
        final PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(targetInfo);
        // Builds the shared page address from the row's service_id and the signed-in user's id, so
        // both must be set when the popup opens.
        final String webPageUrl = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass?classRoomId=" + targetResultModel.service_id + "&memberId=" + QuasaraApplication.user.getId();
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
        String firstOption = "推送给机器人";
        String secondOption = "推送给班级";
        // With isShare true the buttons read moments and friends and share to WeChat. Otherwise
        // they push to the robot and to a class.
        if (isShare) {
            firstOption = "朋友圈";
            secondOption = "好友";
        }
        ((TextView) mWindow.getContentView().findViewById(R.id.shareCircle_friends)).setText(firstOption);
        ((TextView) mWindow.getContentView().findViewById(R.id.shareToFriends)).setText(secondOption);
        mWindow.getContentView().findViewById(R.id.shareCircle_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShare) {
                    // When WeChat is not installed it returns before dismiss, so the popup stays
                    // open after the toast.
                    if (!PackageCheckedUtils.isWeixinAvilible()) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        // This button and the one below differ only in the third argument (1 here,
                        // 0 below) and in their label.
                        WechatShareUtil.shareWebPage(bitmap, webPageUrl, 1, "课程分享", targetResultModel.name);
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                    }
                } else {
                    pushToRobot(targetResultModel);
                }
                mWindow.dismiss();
            }
        });

        mWindow.getContentView().findViewById(R.id.shareToFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShare) {
                    if (!PackageCheckedUtils.isWeixinAvilible()) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        WechatShareUtil.shareWebPage(bitmap, webPageUrl, 0, "课程分享", targetResultModel.name);
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                    }
                } else {
                    // The class-push screen receives the converted course under "course", the same
                    // extra name read in onActivityResult.
                    startActivity(new Intent(ParentClassListActivity.this, HandleClassPushActivity.class).putExtra("course", targetResultModel));
                }
                mWindow.dismiss();
            }
        });
        // Offsets the bottom-aligned popup by the navigation bar height so the bar does not cover
        // it.
        int navigationBarHeight = NavigationBarUtils.getNavigationBarHeightWithJudge(this);
        mWindow.showAtLocation(binding.rv, Gravity.BOTTOM, 0, navigationBarHeight);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);
    }

    /**
     * 推送到机器人
     *
     * @param targetResultModel
     */
    private void pushToRobot(final PrepareLessonResultModel targetResultModel) {
        // A bound robot id is required; without one it shows a toast and returns before any
        // dialog.
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }
        StringBuilder content = new StringBuilder();
        // Adds a line naming the bound device and its student, taken from the first student whose
        // epalId equals the bound id. If none matches, the dialog shows only the question.
        if (QuasaraApplication.user.studentList != null && !QuasaraApplication.user.studentList.isEmpty()) {
            for (UserModel.Student student : QuasaraApplication.user.studentList) {
                if (student.epalId.equals(QuasaraApplication.boundmachine)) {
                    content.append("当前绑定机器人:" + student.deviceNickName + "(" + student.epalId + ")\n学生名字:" + student.name);
                    break;
                }
            }
        }

        tip("取消", "确定", "是否推送试听\n" + content.toString(), new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int code) {
                if (code == 1) {
                    // service_id must parse as an int, or Integer.parseInt throws
                    // NumberFormatException; the other numeric arguments are passed as they stand.
                    String aliveClass = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, Integer.parseInt(targetResultModel.service_id),
                            targetResultModel.name, null, null, CommandGeneratorKt.createDefaultOptionExt());
                    // Hands the built command string to SendCommandActivity with a
                    // scene-transition bundle.
                    SendCommandActivity.Companion.navigate(ParentClassListActivity.this, null, aliveClass, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(ParentClassListActivity.this));
                }
            }
        });

    }

    /**
     * Option lists for the create-course picker. Their codes are matched in onOptionPick: 1 opens
     * a new class and 3 quotes a class. 4 matches no case, so picking it starts nothing.
     */
    private List<CourseListFragment.CreateCourseOption> createCourseOptions = new ArrayList<>();
    private List<CourseListFragment.CreateCourseOption> inCompletedCreateCourseOptions;

    {
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("引用课堂", 3));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));
        inCompletedCreateCourseOptions = new ArrayList<>();
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceBundle) {
        super.onCreate(onSavedInstanceBundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_parent_class_list);
        addInSuperFunctionList4Aborted(helper);
        // Routes layout click bindings to bindingOnClick.
        binding.setOnClickListener(this);


        binding.rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new HeaderItemDecoration());
        {
            // Inflated with the list as parent but not attached, then added as the list's header
            // view.
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_class_list_edt, binding.rv, false);
            edt = inflate.findViewById(R.id.edt_search);
            tv_cancel = inflate.findViewById(R.id.tv_academy);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides itself, empties the search box and reloads the unfiltered list from
                    // the first page.
                    tv_cancel.setVisibility(View.GONE);
                    edt.getText().clear();
                    helper.get("" + QuasaraApplication.user.account_id);
                }
            });
            binding.rv.addHeaderView(inflate);
        }
        binding.materialRefreshLayout.setLoadMore(true);
        // The listener must be in place before the autoRefresh call below, which fires it.
        binding.materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The search box decides the mode at refresh time. With an empty box the full list
                // is fetched; otherwise the typed text is searched for the same account id.
                if (edt.getText().toString().isEmpty()) {
                    helper.get("" + QuasaraApplication.user.account_id);
                } else {
                    helper.search(edt.getText().toString(), "" + QuasaraApplication.user.account_id);
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load-more follows the same rule, so paging continues whichever mode the last
                // refresh used.
                if (edt.getText().toString().isEmpty()) {
                    helper.getMore("" + QuasaraApplication.user.account_id);
                } else {
                    helper.searchMore(edt.getText().toString(), "" + QuasaraApplication.user.account_id);
                }
            }
        });
        //自动刷新数据
        binding.materialRefreshLayout.autoRefresh();
        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press triggers one search rather than
                // two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            helper.search(edt.getText().toString(), "" + QuasaraApplication.user.account_id);
                            tv_cancel.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed for the EditText's own handling.
                return false;
            }
        });
        initSendMessageManager();
        createCourseOptionPicker = new CommonOptionPickerWindow(this);
        createCourseOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<CommonOptionPickerWindow.Param>() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param translateInfoHolder) {
                // Every option in both lists is a CreateCourseOption, which the cast relies on.
                CourseListFragment.CreateCourseOption option1 = (CourseListFragment.CreateCourseOption) option;
                switch (option1.code) {
                    case 1:
                        startActivity(new Intent(ParentClassListActivity.this, NewClassInfoActivity.class));
                        break;
                    case 2:
                        startActivityForResult(new Intent(ParentClassListActivity.this, ExhibitedCourseTemplatesActivity.class), 1000);
                        break;
                    case 3://引用课堂
                        startActivity(new Intent(ParentClassListActivity.this, ExhibitedCourseActivity.class).putExtra("isFromQuoteCourse", true));
                        break;
                }
            }
        });
        helper.newClassObserver();
    }
}
