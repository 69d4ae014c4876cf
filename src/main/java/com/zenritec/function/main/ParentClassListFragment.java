/*
 * Shows a parent's list of classes in a pull-to-refresh RecyclerView, with a search box as the
 * list header, and routes every list, paging and search request through ParentClassListHelper. The
 * helper calls back through the IClassListView methods to install the adapter, refresh rows, stop
 * the refresh animations, show dialogs and report failures. Item clicks record the tapped row in
 * targetInfo. The share popup, the edit screens' results and the robot push all read that stored
 * row, so a row must be tapped before any of them runs. Tasks registered in iFunctions are aborted
 * together when Back is pressed during loading.
 */
package com.zenritec.function.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.zenritec.chatui.view.TipDialogFactory;
import com.zenritec.function.IFunction;
import com.zenritec.function.teacherCourseManage.exhibitedCourse.ExhibitedCourseActivity;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.NavigationBarUtils;
import com.zenritec.newfeatures.listener.EmptyOnClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;
import com.zenritec.newfeatures.recycleview.HeaderItemDecoration;
import com.zenritec.preparelesson.classlist.view.IClassListView;
import com.zenritec.preparelesson.classlist.view.NewClassInfoActivity;
import com.zenritec.preparelesson.parentclasslist.logical.IParentClassListHelper;
import com.zenritec.preparelesson.parentclasslist.logical.ParentClassListHelper;
import com.zenritec.preparelesson.parentclasslist.view.ParentClassInfoActivity;
import com.zenritec.preparelesson.parentclasslist.view.ParentClassListAdapter;
import com.zenritec.utils.PackageCheckedUtils;
import com.velnoro.view.LoadingView;
import com.google.android.material.snackbar.Snackbar;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public class ParentClassListFragment extends CourseGeneratorFragment implements DataBindingOnClick, IClassListView {
    protected LoadingView mLoadingView;
    protected TipDialog mTipDialog, mExtraDialog;
    private ActivityParentClassListBinding binding;
    /**
     * Built with this fragment as its view, so the helper's callbacks land in the IClassListView
     * methods below.
     */
    private IParentClassListHelper helper = new ParentClassListHelper(this);
    /**
     * Row last tapped in the list; null until the first item click, and read later by showWindow
     * and by the request-1 branch of onActivityResult.
     */
    private ClassListModel.Info targetInfo = null;
    /**
     * Tasks the Back key cancels while the loading view is up; filled through
     * addInSuperFunctionList4Aborted.
     */
    private List<IFunction> iFunctions = new ArrayList<>(5);
    private EditText edt;
    private TextView tv_cancel;
    private CommonOptionPickerWindow createCourseOptionPicker;
    private List<CourseListFragment.CreateCourseOption> createCourseOptions = new ArrayList<>();
    private List<CourseListFragment.CreateCourseOption> inCompletedCreateCourseOptions;

    /**
     * Builds the option lists for the create-course picker; the second list is the first without
     * the code-3 entry.
     */
    public ParentClassListFragment() {
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("引用课堂", 3));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));
        inCompletedCreateCourseOptions = new ArrayList<>();
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the data-binding layout; the views it holds are set up in onViewCreated.
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_parent_class_list, container, false);
        addInSuperFunctionList4Aborted(helper);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_model).setVisibility(View.GONE);
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        mTipDialog = TipDialogFactory.createSimpleDialog(getActivity());
        mExtraDialog = TipDialogFactory.createExtraDialog(getActivity());
        mLoadingView = new LoadingView(getActivity());
        // Back on the loading view aborts every registered task and hides the loader, consuming
        // the key; with nothing registered the key is passed on unchanged.
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && iFunctions != null && !iFunctions.isEmpty()) {
                    for (IFunction function : iFunctions) {
                        function.aborted();
                    }
                    endloading();
                    return true;
                }
                return false;
            }
        });
        addInSuperFunctionList4Aborted(helper);
        binding.setOnClickListener(this);
        binding.rv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new HeaderItemDecoration());
        // The search row is inflated against the RecyclerView for its layout params but not
        // attached, then added as the list header.
        final View headerView = LayoutInflater.from(requireContext()).inflate(R.layout.item_class_list_edt, binding.rv, false);
        edt = headerView.findViewById(R.id.edt);
        tv_cancel = headerView.findViewById(R.id.tv_cancel);
        // Cancelling a search hides the cancel button and empties the box, so later refreshes and
        // page loads take the plain get/getMore path again.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_cancel.setVisibility(View.GONE);
                edt.getText().clear();
                helper.get(QuasaraApplication.user.account_id + "");
            }
        });
        binding.rv.addHeaderView(headerView);
        // Enables load-more, so swiping up at the end calls onRefreshLoadMore.
        binding.materialRefreshLayout.setLoadMore(true);
        binding.materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                if (edt.getText().toString().isEmpty()) {
                    helper.get(QuasaraApplication.user.account_id + "");
                } else {
                    helper.search(edt.getText().toString(), QuasaraApplication.user.account_id + "");
                }
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (edt.getText().toString().isEmpty()) {
                    helper.getMore(QuasaraApplication.user.account_id + "");
                } else {
                    helper.searchMore(edt.getText().toString(), QuasaraApplication.user.account_id + "");
                }
            }
        });
        // Runs after the listener is set, so the first load on opening goes through onRefresh
        // above.
        binding.materialRefreshLayout.autoRefresh();
        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacts only to the ENTER key-down, so the matching key-up does not run a second
                // search. The listener returns false, so the event still reaches the EditText's
                // own handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    helper.search(edt.getText().toString(), QuasaraApplication.user.account_id + "");
                    tv_cancel.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        createCourseOptionPicker = new CommonOptionPickerWindow<CommonOptionPickerWindow.Param>(getActivity());
        createCourseOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<CommonOptionPickerWindow.Param>() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param param) {
                CourseListFragment.CreateCourseOption createCourseOption = (CourseListFragment.CreateCourseOption) option;
                switch (createCourseOption.code) {
                    case 1:
                        startActivity(new Intent(getActivity(), NewClassInfoActivity.class));
                        break;
                    case 2:
                        startActivityForResult(new Intent(getActivity(), ExhibitedCourseTemplatesActivity.class), 1000);
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), ExhibitedCourseActivity.class)
                                .putExtra("isFromQuoteCourse", true));
                        break;
                }
            }
        });
        // Starts the helper's watch for newly created classes once the views it updates exist.
        helper.newClassObserver();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSendMessageManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.modify(course);
        } else if (resultCode == 1001) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.delete(course);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            targetInfo.audioInfos.clear();
            List<PreparelessonAudioInfoModel> audioList = (List<PreparelessonAudioInfoModel>) data.getSerializableExtra("audioList");
            for (PreparelessonAudioInfoModel info : audioList) {
                ClassListModel.AudioInfo model = new ClassListModel.AudioInfo(info.cover,
                        info.src, info.audioid, info.name, info.picrecog, info.id, info.cn, info.exp,
                        info.mediainfo, info.userId, info.fileType, info.materialFieldId);
                targetInfo.audioInfos.add(model);
            }
        }
    }

    private void initSendMessageManager() {
    }

    /**
     * Null is ignored; the same task may be added more than once and is then aborted once per
     * entry.
     */
    protected void addInSuperFunctionList4Aborted(IFunction iFunction) {
        if (iFunction == null)
            return;
        iFunctions.add(iFunction);
    }

    @Override
    public void loadingNoCancel(String text) {
        mLoadingView.loadingNoCancel(text);
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_newClass:
                startActivity(new Intent(getActivity(), ParentClassInfoActivity.class));
                break;
            case R.id.tv_exhibitedCourse:
                startActivity(new Intent(getActivity(), ExhibitedCourseActivity.class)
                        .putExtra("isFromQuoteCourse", false));
                break;
        }
    }

    @Override
    public void show(RecyclerView.Adapter adapter) {
        // The adapter must be a ParentClassListAdapter, because both listeners below are installed
        // through that cast.
        binding.rv.setAdapter(adapter);
        ((ParentClassListAdapter) adapter).setClassListListener(new DBindingRecycleViewOnItemClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View v, final ClassListModel.Info data) {
                // Stored before any branch runs, so the popup and onActivityResult act on this
                // row.
                targetInfo = data;
                final PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(data);
                switch (v.getId()) {
                    case R.id.rb_paike:
                        // Reports the switch's current checked state in a snackbar, with the
                        // boolean text placed before the label.
                        boolean isChecked = ((CustomizedSwitchView) v).isChecked();
                        String s = isChecked + "是否选择";
                        snakeBar(s);
                        break;
                    case R.id.tv_get_share:
                        showWindow(true);
                        break;
                    case R.id.tv_edit_course:
                        // Both edit screens use request code 1, so when either returns RESULT_OK
                        // its audio list is copied into targetInfo.
                        Intent intent = new Intent(getActivity(), PrepareLessonsMainActivity.class).putExtra("data", targetResultModel);
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.tv_edit_class_info:
                        Intent intent1 = new Intent(getActivity(), ParentClassInfoActivity.class);
                        intent1.putExtra("data", targetResultModel);
                        startActivityForResult(intent1, 1);
                        break;
                    case R.id.tv_pushToRobot:
                        // Converts targetInfo, which was just set to data, so this gives the same
                        // model as targetResultModel.
                        PrepareLessonResultModel model = CourseConverter.convertClassListModelInfoToPreparedLesssons(targetInfo);
                        pushToRobot(model);
                        break;
                }
            }
        });
        ((ParentClassListAdapter) adapter).setClassListLongClickListener(new DBindingRecycleViewOnItemLongClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View v, final ClassListModel.Info data) {
                // A long press asks for confirmation; only label 1 (the right-hand button)
                // deletes, and the left button or dismissal leaves the row in place.
                tip("取消", "确定", "是否删除该课堂", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            final PrepareLessonResultModel model = CourseConverter.convertClassListModelInfoToPreparedLesssons(data);
                            helper.delete(model);
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
            }
        });
    }

    @Override
    public void notifyView() {
        // Skipped before show() has installed an adapter.
        if (binding.rv.getAdapter() != null) {
            binding.rv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void finishLoad() {
        // Stops only the load-more animation; finishFresh stops the pull-down one.
        binding.materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void finishFresh() {
        binding.materialRefreshLayout.finishRefresh();
    }

    @Override
    public void snakeBar(String tip) {
        Snackbar snackbar = Snackbar.make(binding.rv, tip, Snackbar.LENGTH_LONG);
        // The action button does nothing on click; it gives the snackbar a tinted OK button the
        // user can tap.
        snackbar.setAction("OK", new EmptyOnClickListener());
        snackbar.setActionTextColor(Color.parseColor("#4ebcd3"));
        snackbar.show();
    }

    @Override
    public void scrollToBottomWhenFinishLoad() {
        RecyclerView.Adapter adapter = binding.rv.getAdapter();
        // Moves the view back to the first row of the newly loaded page. Example: 25 items with a
        // page size of 10 scrolls to position 15. With a page size or fewer items it stays put.
        if (adapter != null && adapter.getItemCount() > helper.getPageSize()) {
            binding.rv.scrollToPosition(adapter.getItemCount() - helper.getPageSize());
        }
    }

    @Override
    public void endloading() {
        mLoadingView.endloading();
    }

    @Override
    public void loading() {
        mLoadingView.loading();
    }

    @Override
    public void loading(String text) {
        mLoadingView.loading(text);
    }

    @Override
    public void tip(String action, String tip, TipDialog.onActionClickListener listener) {
        // The single-button dialog is shown only while the host activity is not finishing. Its
        // label and listener are set after show().
        if (!getActivity().isFinishing()) {
            mTipDialog.show(tip);
            mTipDialog.setActionName(action);
            mTipDialog.setOnActionClickListener(listener);
        }
    }

    @Override
    public void tip(String left, String right, String tip, TipDialog.onActionClickListener listener) {
        // Unlike the single-button version, this does not check whether the activity is finishing.
        // Labels and listener are set before show().
        mExtraDialog.setActionName(left, right);
        mExtraDialog.setOnActionClickListener(listener);
        mExtraDialog.show(tip);
    }

    @Override
    public void showRequestFail(Throwable t) {
        // An unknown host gives the no-network message and an HTTP 404 gives the maintenance
        // message. Other HTTP codes show nothing, and every other error gives a generic data
        // message. The dialog is informational, so no listener is passed.
        if (t instanceof UnknownHostException) {
            tip("确定", "当前网络未连接,请连接后重试", null);
        } else if (t instanceof HttpException) {
            HttpException mHttpException = (HttpException) t;
            if (mHttpException.code() == 404) {
                tip("确定", "服务器维护中，请稍后再试", null);
            }
        } else {
            tip("确定", "数据异常", null);
        }
    }

    /**
     * Built on the first showWindow call and reused afterward.
     */
    private PopupWindow mWindow;

    /**
     * The window is built once, but its labels and click listeners are re-bound on every call, so
     * each tap acts on the row now in targetInfo. When isShare is true both buttons share to
     * WeChat. When it is false, the first button pushes to the robot and the second opens the
     * class push screen.
     */
    private void showWindow(boolean isShare) {
        if (mWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_classlist, null);
            mWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Outside-touchable plus focusable plus a non-null background lets a tap outside or
            // Back dismiss the popup.
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            mWindow.setBackgroundDrawable(new BitmapDrawable());

            // Undoes the 0.8 dimming applied when the popup is shown, however it is dismissed.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1;
                    getActivity().getWindow().setAttributes(params);
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWindow.dismiss();
                }
            });
        }

        final PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(targetInfo);

        // The link passes the row's service_id as classRoomId and the current user's id as
        // memberId, appended to the app's base domain.
        final String shareUrl = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass?classRoomId=" + targetResultModel.service_id + "&memberId=" + QuasaraApplication.user.getId();
        // Used as the share thumbnail, decoded again on each call.
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
        String fOne = "推送给机器人", fTwo = "推送给班级";
        if (isShare) {
            fOne = "朋友圈";
            fTwo = "好友";
        }
        TextView one = mWindow.getContentView().findViewById(R.id.tv_friend);
        TextView two = mWindow.getContentView().findViewById(R.id.tv_wechat);
        one.setText(fOne);
        two.setText(fTwo);
        mWindow.getContentView().findViewById(R.id.tv_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When WeChat is missing, a toast is shown and the method returns before dismiss,
                // so the popup stays open. If sharing throws, the error becomes a toast and the
                // popup still closes. The first button passes 1 as the share scene; the second
                // button passes 0.
                if (isShare) {
                    boolean weixinAvilible = PackageCheckedUtils.isWeixinAvilible();
                    if (!weixinAvilible) {
                        GlobalToast.showFailureToast(getActivity(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        WechatShareUtil.shareWebPage(bitmap, shareUrl, 1, "课程分享", targetResultModel.name);
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getActivity(), "请检查是否已安装微信");
                    }
                } else {
                    pushToRobot(targetResultModel);
                }
                mWindow.dismiss();
            }
        });
        mWindow.getContentView().findViewById(R.id.tv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as the first button; outside share mode this opens
                // HandleClassPushActivity with the row's converted course.
                if (isShare) {
                    boolean weixinAvilible = PackageCheckedUtils.isWeixinAvilible();
                    if (!weixinAvilible) {
                        GlobalToast.showFailureToast(getActivity(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        WechatShareUtil.shareWebPage(bitmap, shareUrl, 0, "课程分享", targetResultModel.name);
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getActivity(), "请检查是否已安装微信");
                    }
                } else {
                    startActivity(new Intent(getActivity(), HandleClassPushActivity.class).putExtra("course", targetResultModel));
                }

                mWindow.dismiss();
            }
        });
        // Offsets the popup by the navigation bar height so it sits above the bar rather than
        // under it.
        int navigationHeight = NavigationBarUtils.getNavigationBarHeightWithJudge(getActivity());
        mWindow.showAtLocation(binding.rv, Gravity.BOTTOM, 0, navigationHeight);
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // alpha.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.8f;
        getActivity().getWindow().setAttributes(params);
    }

    private void pushToRobot(final PrepareLessonResultModel lesson) {
        // Nothing is pushed until a machine is bound; the user only gets a toast.
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(getActivity(), "请先绑定机器人");
            return;
        }
        StringBuilder builder = new StringBuilder();
        List<UserModel.Student> studentList = QuasaraApplication.user.studentList;
        // Finds the first student whose epalId equals the bound machine and describes its device
        // and name in the dialog. With no match or no students, the dialog shows only the question
        // line.
        if (studentList != null && !studentList.isEmpty()) {
            for (UserModel.Student student : studentList) {
                if (student.epalId.equals(QuasaraApplication.boundmachine)) {
                    builder.append("当前绑定机器人:" + student.deviceNickName + "(" + student.epalId + ")" + "\n学生名字:" + student.name);
                    break;
                }
            }
        }
        tip("取消", "确定", "是否推送试听\n" + builder.toString(),
                new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {

                    }

                    @Override
                    public void onClickAction(int label) {
                        switch (label) {
                            case 1:
                                // Only label 1 sends. service_id must be decimal integer text,
                                // otherwise Integer.parseInt throws NumberFormatException. The
                                // command is handed to SendCommandActivity with a scene transition
                                // bundle.
                                String cmd = CommandGeneratorKt.aliveCourseCommand(1, 11, 1, Integer.parseInt(lesson.service_id), lesson.name, null, null, CommandGeneratorKt.createDefaultOptionExt());
                                SendCommandActivity.Companion.navigate(requireActivity(),null,cmd,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(requireActivity()));
                                break;
                        }
                    }
                });
    }
}
