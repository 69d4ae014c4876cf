/*
 * Shows the signed-in teacher's classes in a paged, pull-to-refresh list with a search box above
 * it, and sends taps on each row to the edit, detail, share, push, display-toggle and delete
 * flows. The list is loaded and changed by helper, which calls back into this activity through
 * show, notifyView, finishFresh, finishLoad, scrollToBottomWhenFinishLoad and snakeBar. The search
 * box decides every refresh and load-more: empty text gives a plain listing, any other text gives
 * a search, and both are keyed by the teacher id. targetInfo keeps the last tapped row, so the
 * share popup and the request-code-1 result act on it later. Screens started from here report back
 * through onActivityResult, which checks the result code before the request code.
 */
package com.zenritec.preparelesson.classlist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.zenritec.chatui.courseGenerator.presentation.view.activity.ShareClassActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.ShareOption;
import com.zenritec.chatui.courseGenerator.presentation.view.fragment.CourseListFragment;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.databinding.ActivityClassListBinding;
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
import com.zenritec.newfeatures.recycleview.PrepareLessionItemDecoration;
import com.zenritec.preparelesson.classlist.logical.ClassListHelper;
import com.zenritec.preparelesson.classlist.logical.IClassListHelper;
import com.zenritec.preparelesson.classlist.model.ClassSubjectVO;
import com.zenritec.utils.PackageCheckedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity side of the class list; IClassListActivity supplies the callbacks helper drives and the
 * snakeBarShow and tip helpers used below.
 */
public class ClassListActivity extends IClassListActivity implements DataBindingOnClick {

    private ActivityClassListBinding binding;
    /**
     * Built at field initialisation with this activity as its view, so helper exists before
     * onCreate runs and can be passed to the superclass there.
     */
    private IClassListHelper helper = new ClassListHelper(this);
    /**
     * Set on every row tap before the tapped view is dispatched, and read later by showWindow and
     * by the request-code-1 branch of onActivityResult; null until the first tap.
     */
    private ClassListModel.Info targetInfo = null;

    private TextView tv_cancel;
    private EditText edt;


    /**
     * Created on the first showWindow call and kept. Its two option listeners are replaced on
     * every call, so each listener captures the current row and mode.
     */
    private PopupWindow mWindow;

    private CommonOptionPickerWindow createCourseOptionPicker;

    /**
     * Codes are matched in onOptionPick: 1 opens NewClassInfoActivity, 3 opens
     * ExhibitedCourseActivity in quote mode, and 4 matches no case, so picking it starts nothing.
     */
    private List<CourseListFragment.CreateCourseOption> createCourseOptions = new ArrayList<>();

    /**
     * Same as createCourseOptions but without code 3.
     */
    private List<CourseListFragment.CreateCourseOption> inCompletedCreateCourseOptions;

    /**
     * The option lists are filled here rather than in onCreate, so they exist as soon as the
     * activity object is built.
     */
    public ClassListActivity() {
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("引用课堂", 3));
        createCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));

        inCompletedCreateCourseOptions = new ArrayList<>();
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("新建课堂", 1));
        inCompletedCreateCourseOptions.add(new CourseListFragment.CreateCourseOption("取消", 4));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_class_list);
        // Hands helper to the superclass method addInSuperFunctionList4Aborted right after the
        // layout is set and before any load is started.
        addInSuperFunctionList4Aborted(helper);
        binding.setOnClickListener(this);

        binding.rv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        binding.rv.addItemDecoration(new PrepareLessionItemDecoration());

        // Inflated against rv for its layout params only, with attachToRoot false. It is then
        // added at index 0 of container, so the search box sits above the list and is not one of
        // the adapter's items.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_class_list_edt,binding.rv,false);
        edt= headerView.findViewById(R.id.edt);
        tv_cancel=headerView.findViewById(R.id.tv_cancel);
        // Cancel clears the query and reloads the first unfiltered page. It is made visible only
        // by an Enter search below.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_cancel.setVisibility(View.GONE);
                edt.getText().clear();
                helper.get(""+QuasaraApplication.user.teacher.id);

            }
        });
        binding.container.addView(headerView,0);
        // Enables the load-more gesture, which reaches onRefreshLoadMore.
        binding.materialRefreshLayout.setLoadMore(true);
        binding.materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A pull reloads the first page, keeping the current filter when the box has text.
                // The text is read at this moment, so text typed but never submitted with Enter
                // also filters. Example: "math" in the box calls search("math", id); an empty box
                // calls get(id).
                if (edt.getText().toString().isEmpty()) helper.get(""+QuasaraApplication.user.teacher.id);
                else helper.search(edt.getText().toString(),""+QuasaraApplication.user.teacher.id);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Next page, using the same branch rule as onRefresh so paging stays inside the
                // current search.
                if (edt.getText().toString().isEmpty()) helper.getMore(""+QuasaraApplication.user.teacher.id);
                else helper.searchMore(edt.getText().toString(),""+QuasaraApplication.user.teacher.id);
            }
        });
        // Starts the first load through the refresh listener, so the list fills without a manual
        // pull.
        binding.materialRefreshLayout.autoRefresh();
        edt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter delivers both a down and an up event. Acting only on ACTION_DOWN runs one
                // search per key press, and returning true consumes that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                    helper.search(edt.getText().toString(),""+QuasaraApplication.user.teacher.id);
                    tv_cancel.setVisibility(View.VISIBLE);

                    // Hides the keyboard once the search is sent; the null check covers
                    // getSystemService returning no manager.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // The home icon shows only when user and teacher are present and the level is above 8;
        // level 9 shows it, level 8 hides it. INVISIBLE keeps its space in the layout.
        binding.ivHome.setVisibility((QuasaraApplication.user !=null && QuasaraApplication.user.teacher !=null && QuasaraApplication.user.teacher.level > 8)?View.VISIBLE:View.INVISIBLE);

        // The picker's listener maps an option's code to a screen. Other option types would fail
        // the cast in onOptionPick, which expects CreateCourseOption.
        createCourseOptionPicker = new CommonOptionPickerWindow<>(this);
        createCourseOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<CommonOptionPickerWindow.Param>() {
            @Override
            public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param param) {
                CourseListFragment.CreateCourseOption createCourseOption = (CourseListFragment.CreateCourseOption) option;
                switch (createCourseOption.code) {
                    case 1:
                        // Request code 10000. onActivityResult branches on result codes 1000 and
                        // 1001 for any request, so a new class saved here is handled by those
                        // branches.
                        startActivityForResult(new Intent(ClassListActivity.this, NewClassInfoActivity.class), 10000);
                        break;
                    case 2:
                        startActivityForResult(new Intent(ClassListActivity.this, ExhibitedCourseTemplatesActivity.class), 1000);
                        break;
                    case 3:
                        startActivity(new Intent(ClassListActivity.this, ExhibitedCourseActivity.class).putExtra("isFromQuoteCourse", true));
                        break;
                }
            }
        });

        helper.newClassObserver();
        WechatShareUtil.registerToWechat(this);
    }

    /**
     * Messages from helper are shown anchored to the list.
     */
    @Override
    public void snakeBar(String msg) {
        snakeBarShow(binding.rv, msg);
    }

    /**
     * An intent reaching this running instance reloads the list only when it carries refresh=true;
     * a missing extra reads as false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("refresh", false)) {
            binding.materialRefreshLayout.autoRefresh();
        }
    }

    /**
     * Result code 1000 updates the course through helper and then reloads, and 1001 deletes it
     * without a reload. The audio branch runs only for request code 1 with RESULT_OK, and only
     * when neither of those result codes matched first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1000) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.modify(course);
            binding.materialRefreshLayout.autoRefresh();
        } else if (resultCode == 1001) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            helper.delete(course);
        } else if(requestCode == 1 && resultCode == RESULT_OK){
            // Clearing first means the row ends with exactly the returned list; without it, each
            // return would append duplicates.
            targetInfo.audioInfos.clear();
            List<PreparelessonAudioInfoModel> audioList = (List<PreparelessonAudioInfoModel>) data.getSerializableExtra("audioList");
            for (PreparelessonAudioInfoModel preparelessonAudioInfoModel : audioList) {
                // Copies each field into the list model in the constructor's order; a field added
                // to either model needs a matching argument here.
                ClassListModel.AudioInfo audioInfo = new ClassListModel.AudioInfo(
                        preparelessonAudioInfoModel.cover
                        , preparelessonAudioInfoModel.src
                        , preparelessonAudioInfoModel.audioid
                        , preparelessonAudioInfoModel.name
                        , preparelessonAudioInfoModel.picrecog
                        , preparelessonAudioInfoModel.id
                        , preparelessonAudioInfoModel.cn
                        , preparelessonAudioInfoModel.exp
                        , preparelessonAudioInfoModel.mediainfo
                        , preparelessonAudioInfoModel.userId
                        , preparelessonAudioInfoModel.fileType
                        , preparelessonAudioInfoModel.materialFieldId);
                targetInfo.audioInfos.add(audioInfo);
            }
        }
    }

    /**
     * Ends the load-more animation; helper calls this when a page request finishes.
     */
    @Override
    public void finishLoad() {
        binding.materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * Moves to the first row of the newest page. Example: 30 rows with a page size of 10 scrolls
     * to position 20. With a page size of 10 and only 10 rows or fewer, there is no scroll.
     */
    @Override
    public void scrollToBottomWhenFinishLoad() {
        RecyclerView.Adapter adapter = binding.rv.getAdapter();
        if (adapter != null && adapter.getItemCount() > helper.getPageSize()) {
            binding.rv.scrollToPosition(adapter.getItemCount() - helper.getPageSize());
        }
    }

    /**
     * Ends the pull-to-refresh animation started by a pull or by autoRefresh.
     */
    @Override
    public void finishFresh() {
        binding.materialRefreshLayout.finishRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Matches the registerToWechat call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        WechatShareUtil.unregister();
    }

    /**
     * helper hands over the adapter after a load. The casts below require it to be a
     * ClassListAdapter, and the three listeners are set again on each call.
     */
    @Override
    public void show(RecyclerView.Adapter adapter) {

        binding.rv.setAdapter(adapter);
        (( ClassListAdapter ) adapter).setClassListListener(new DBindingRecycleViewOnItemClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View v, ClassListModel.Info data) {

                // Stored before the switch so that the share popup and the request-code-1 result
                // refer to this row.
                targetInfo = data;
                // Converted once per tap and used by both the edit and detail intents.
                PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(data);


                switch (v.getId()){
                    case R.id.customized_switch_view_display:
                        CustomizedSwitchView csv_display = (CustomizedSwitchView) v;
                        boolean isChecked = csv_display.isChecked();
                        snakeBarShow(v, isChecked + "是否选择");
                        break;
                    case R.id.iv_edit:
                        Intent intent = new Intent(ClassListActivity.this, NewClassInfoActivity.class);
                        intent.putExtra("data", targetResultModel);
                        // lessonType 2 is sent as live, and only then is aliveForm passed as
                        // isSynchronized.
                        intent.putExtra("isLive", data.lessonType == 2);
                        intent.putExtra("visualPlatformOnly", data.bVisible);
                        if (data.lessonType == 2) {
                            intent.putExtra("isSynchronized", data.aliveForm);
                        }
                        intent.putExtra("subject",new ClassSubjectVO(data.subjectId,data.subjectName));
                        // Edit and detail both use request code 1, so either screen returning
                        // RESULT_OK with audioList replaces this row's audio entries.
                        startActivityForResult(intent, 1);
                        break;
                    case R.id.iv_share:
                        // true selects the share labels and actions in showWindow, false the push
                        // ones.
                        showWindow(true);
                        break;
                    case R.id.iv_copy:
                        showWindow(false);
                        break;
                    case R.id.iv_detail:
                        startActivityForResult(new Intent(ClassListActivity.this, PrepareLessonsMainActivity.class).putExtra("data", targetResultModel), 1);
                        break;
                }
            }
        });


        ((ClassListAdapter)adapter).setIsDisplayListener(new ClassListAdapter.IsDisplayListener() {
            @Override
            public void onResult(boolean isDisplay, ClassListModel.Info classInfo) {

                // The row's status is changed locally before the request, so a rebind shows the
                // new state. 1 means displayed and 0 hidden, and both id and status are sent as
                // strings.
                classInfo.status = isDisplay ? 1 : 0;
                helper.setDisplay(classInfo.id + "", classInfo.status + "");


            }
        });


        ((ClassListAdapter) adapter).setClassListLongClickListener(new DBindingRecycleViewOnItemLongClickListener<ClassListModel.Info>() {
            @Override
            public void OnItemClickListener(View v, final ClassListModel.Info data) {
                // Long press asks for confirmation. Only label 1 deletes; any other label or a
                // dismissal leaves the class untouched.
                tip("取消", "确定", "是否删除该课堂", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(data);
                            helper.delete(targetResultModel);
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
        // Rebinds every row; the null check covers calls that come before show has set an adapter.
        if (binding.rv.getAdapter() != null) binding.rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void bindingOnClick(View view) {
        // Click targets come from the layout through data binding. iv_add_class opens the same
        // screen and request code as picker option 1.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_home:
                startActivity(new Intent(ClassListActivity.this, ExhibitedCourseActivity.class).putExtra("isFromQuoteCourse", true));
                break;
            case R.id.iv_add_class:
                startActivityForResult(new Intent(this, NewClassInfoActivity.class), 10000);
                break;
        }
    }

    /**
     * Builds the popup once, then on every call relabels and rebinds its two options for the
     * current mode and row. It is shown at the bottom above the navigation bar and dims the window
     * to alpha 0.8.
     */
    private void showWindow(boolean shareOrCopy) {
        if (mWindow == null) {
            View view = LayoutInflater.from(ClassListActivity.this).inflate(R.layout.pop_classlist, null);
            mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mWindow.setOutsideTouchable(true);
            mWindow.setFocusable(true);
            // 点击window以外的区域，window的dismiss事件
            mWindow.setBackgroundDrawable(new BitmapDrawable());
            // Restores full alpha on every close: cancel, an outside tap, or either option calling
            // dismiss.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);

                }
            });

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWindow.dismiss();
                }
            });
        }
        // Taken from targetInfo when the popup opens, so both listeners act on the row tapped last
        // even if targetInfo changes while it is open.
        final PrepareLessonResultModel targetResultModel = CourseConverter.convertClassListModelInfoToPreparedLesssons(targetInfo);

        // Share link made from QuasaraApplication.DOMIAN, the course's service_id and the user id,
        // and passed to ShareClassActivity as src.
        final String src = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass?classRoomId=" + targetResultModel.service_id + "&memberId=" + QuasaraApplication.user.getId(); // for share
        BitmapFactory.decodeResource(getResources(), R.drawable.blank);

        // In share mode f_1 and f_2 are moment and contact shares; in push mode they push to the
        // bound robot or to a class.
        String fOne = shareOrCopy ? "朋友圈" : "推送给机器人";
        String fTwo = shareOrCopy ? "好友" : "推送给班级";

        ((TextView) mWindow.getContentView().findViewById(R.id.f_1)).setText(fOne);
        ((TextView) mWindow.getContentView().findViewById(R.id.f_2)).setText(fTwo);


        // Share path: when PackageCheckedUtils reports the app missing, it returns before dismiss,
        // so the popup stays open. Push path: hands off to pushToRobot, which shows its own
        // confirmation.
        mWindow.getContentView().findViewById(R.id.f_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareOrCopy) {
                    if (!PackageCheckedUtils.isWeixinAvilible()) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    // A failure thrown by startActivity becomes a toast instead of a crash, and
                    // the popup is still dismissed.
                    try {
                        startActivity(new Intent(ClassListActivity.this, ShareClassActivity.class)
                                .putExtra("shareOption", new ShareOption("", ShareOption.ShareType.Moment))
                                .putExtra("title", targetResultModel.name)
                                .putExtra("description", targetResultModel.service_summary)
                                .putExtra("teacherName", QuasaraApplication.user.teacher.name)
                                .putExtra("cover", targetResultModel.service_cover)
                                .putExtra("src", src));
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                    }

                } else pushToRobot(targetResultModel);
                mWindow.dismiss();

            }
        });
        // Same shape as f_1, but it shares to a contact, and in push mode opens
        // HandleClassPushActivity with the course.
        mWindow.getContentView().findViewById(R.id.f_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareOrCopy) {
                    if (!PackageCheckedUtils.isWeixinAvilible()) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT);
                        return;
                    }
                    try {
                        startActivity(new Intent(ClassListActivity.this, ShareClassActivity.class)
                                .putExtra("shareOption", new ShareOption("", ShareOption.ShareType.Contact))
                                .putExtra("title", targetResultModel.name)
                                .putExtra("description", targetResultModel.service_summary)
                                .putExtra("teacherName", QuasaraApplication.user.teacher.name)
                                .putExtra("cover", targetResultModel.service_cover)

                                .putExtra("src", src));
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getApplicationContext(), "请检查是否已安装微信");
                    }
                } else startActivity(new Intent(ClassListActivity.this, HandleClassPushActivity.class).putExtra("course", targetResultModel));
                mWindow.dismiss();
            }
        });

        // Used as the y offset from the bottom so the popup is not drawn under the navigation bar.
        int navigationHeight = NavigationBarUtils.getNavigationBarHeightWithJudge(this);

        mWindow.showAtLocation(binding.rv, Gravity.BOTTOM, 0, navigationHeight);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().setAttributes(params);


    }

    /**
     * Needs a bound machine id, otherwise it shows a toast and stops. The confirmation text names
     * the first student whose epalId equals that id; with no match only the question is shown.
     */
    private void pushToRobot(PrepareLessonResultModel lesson) {
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }
        StringBuilder messageBuilder = new StringBuilder();
        List<UserModel.Student> bindingDeviceUserItemList = QuasaraApplication.user.studentList;
        // A null or empty student list skips the lookup, and break stops at the first match.
        if (bindingDeviceUserItemList != null && !bindingDeviceUserItemList.isEmpty()) {
            for (UserModel.Student student : bindingDeviceUserItemList) {
                if (student.epalId.equals(QuasaraApplication.boundmachine)) {
                    messageBuilder.append("当前绑定机器人:" + student.deviceNickName + "(" + student.epalId + ")" + "\n" + "学生名字:" + student.name);
                    break;
                }
            }
        }
        tip("取消", "确定", "是否推送试听\n" + messageBuilder.toString(), new TipDialog.onActionClickListener() {

            @Override
            public void onDismissAction() {
            }

            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    // service_id is parsed as an int, so a non-numeric id throws here. The command
                    // is handed to SendCommandActivity with a scene transition bundle built from
                    // this activity.
                    String cmd = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, Integer.parseInt(lesson.service_id), lesson.name,
                            null,
                            null, CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(ClassListActivity.this, null, cmd,
                            SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(ClassListActivity.this));
                }
            }
        });
    }
}
