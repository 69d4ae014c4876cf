/*
 * Builds the account ("me") tab: a profile header, a feature menu, and the flows those menu rows
 * start. The flows are logging out, checking for an app update, and handling scanner results that
 * either join a class or look up a book. Lifecycle hooks pair up: the constructor and onCreate
 * register with QueueManager and EventBus, and onDestroy releases both; onCreateView registers
 * sendMessageManager and onDestroyView unregisters it. State is read from the static
 * QuasaraApplication.user and QuasaraApplication.curStudent rather than kept locally. A scan
 * started from the menu returns through onActivityResult and then uses either the popup windows
 * built in onActivityCreated or the book-search presenter, whose callbacks arrive in the
 * ISearchBookView methods.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;

import com.data.network.client.RetrofitHelper;
import com.quasara.chatui.socket.SocketHelper;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.editstuname.StrategyContext;
import com.zenritec.chatui.activity.joinClass.JoinImmediatelyStrategy;
import com.zenritec.chatui.activity.searchInterator.Book;
import com.zenritec.chatui.activity.searchInterator.BookCode;
import com.zenritec.chatui.activity.searchInterator.ISearchBookView;
import com.zenritec.chatui.activity.searchInterator.SearchBookNavWindow;
import com.zenritec.chatui.activity.searchInterator.SearchBookPresenter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.base.ChatBaseFragment;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseManageNavigationActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.linkfandou.ChoiceNumberActivity;
import com.zenritec.chatui.mall.FormListActivity;
import com.zenritec.chatui.manager.SendMessageManager;
import com.zenritec.chatui.me.FeedbackActivity;
import com.zenritec.chatui.me.MyCourseActivity;
import com.zenritec.chatui.me.ShowQRCodeActivity;
import com.zenritec.chatui.me.UserInfoActivity;
import com.zenritec.chatui.me.bookstack.RobotStackActivity;
import com.zenritec.chatui.me.studentManage.studentList.StudentActivity;
import com.zenritec.chatui.model.AppVerisonModel;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.multipicturepick.ImgFileListActivity;
import com.zenritec.chatui.soundstory.MaterialLibActivity;
import com.zenritec.chatui.utils.BindNotify;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.UDPSocket;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.main.FeatureMenuItem;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.function.setting.view.SettingActivity;
import com.zenritec.function.studentPicker.StudentPickerActivity;
import com.zenritec.function.teacherCourseCommodity.viewController.CourseCommodityMainActivity;
import com.zenritec.function.update.AppUpdateKt;
import com.zenritec.function.utils.PermissionUtil;
import com.zenritec.newfeatures.tools.ConfigHelper;
import com.velnoro.constant.C;
import com.velnoro.queue.QueueManager;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.sydedex.utils.UserProfileManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.view.CaptureActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

public class MeFragment extends ChatBaseFragment implements View.OnClickListener, View.OnTouchListener, ISearchBookView,
        UDPSocket.handSocketMessage {

    public static final String TAG = MeFragment.class.getCanonicalName();
    private final String VCUNIT = "豆币";
    private String teacherId = "-1";
    private String teacherName = "老师";
    private int teacherLevel;
    private View btn_me_logout;
    private TextView TV_nick;
    private PopupWindow POP_bookrecord;
    private ImageView IV_rank;
    private ImageView mCircleView;
    private SendMessageManager<MusicEvent> sendMessageManager;
    /**
     * Created with the fragment; it is not connected anywhere in the shown code, although the
     * fragment implements its callback interface.
     */
    UDPSocket socket = new UDPSocket();
    /**
     * Holds the running registered-student lookup so the back-key handler installed in onSending
     * can cancel it; it is overwritten by each new lookup.
     */
    SimpleAsyncTask verifyHasRegisteredStuAccoutTask;
    /**
     * Created on first use in handleJoinClassGradeAction and reused afterwards, with its
     * parameters replaced on every join.
     */
    private JoinImmediatelyStrategy joinImmediatelyStrategy;
    private StrategyContext joinClassStrategyContext;
    private SearchBookNavWindow searchBookNavWindow;
    private SearchBookPresenter searchBookPresenter;
    private CommonOptionPickerWindow<BookCode> seriesBookWindow;

    private PopupWindow pw_identitySelector;

    /**
     * Registers with QueueManager as soon as the instance exists, so registration does not wait
     * for attachment; onDestroy undoes it.
     */
    public MeFragment() {
        QueueManager.getInstance().registerChatFragment(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One listener serves all six FeatureMenuItem rows and branches on the clicked row's id;
        // these rows do not go through onClick(View).
        FeatureMenuItem.OnItemClickListener onItemClickListener = new FeatureMenuItem.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.me_setting:
                        // The scanner only opens once the camera permission callback fires.
                        // Request code 1000 is the value onActivityResult checks, and
                        // needToCallBack asks the scanner to return its result instead of handling
                        // it itself.
                        PermissionUtil.Companion.camera(requireActivity(), new PermissionUtil.OnPermissionGranted() {
                            @Override
                            public void onGranted() {
                                startActivityForResult(new Intent(getActivity(), CaptureActivity.class).putExtra("flag",
                                        0).putExtra("needToCallBack", true), 1000);
                            }
                        });
                        break;
                    case R.id.me_printer:
                        startActivity(new Intent(getActivity(), ChoiceNumberActivity.class));
                        break;
                    case R.id.me_rank:
                        // 跳转学生管理页面
                        startActivity(new Intent(getActivity(), StudentActivity.class));
                        break;
                    case R.id.me_others:
                        startActivity(new Intent(getActivity(), MyCourseActivity.class));
                        break;
                    case R.id.me_system_update:
                        attemptToUpdate();
                        break;
                    case R.id.me_setting_exit:
                        showExtraTip("取消", "确定", "是否退出登录", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {
                            }

                            @Override
                            public void onClickAction(int which) {
                                // Only a which value of 1 logs out; any other value, and a
                                // dismissal, leave the session alone.
                                if (which == 1) loginOut();
                            }
                        });
                        break;
                }
            }
        };

        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        view.findViewById(R.id.me_userinfo).setOnClickListener(this);
        view.findViewById(R.id.laccount_info).setOnClickListener(this);
        view.findViewById(R.id.fm_prepare_lessons).setOnClickListener(this);
        view.findViewById(R.id.fm_course_commodity).setOnClickListener(this);
        view.findViewById(R.id.fm_material_lib).setOnClickListener(this);
        view.findViewById(R.id.fm_picture_lib).setOnClickListener(this);
        view.findViewById(R.id.fm_my_order).setOnClickListener(this);
        view.findViewById(R.id.lfeedback).setOnClickListener(this);
        view.findViewById(R.id.fm_robot_courseware).setOnClickListener(this);

        FeatureMenuItem me_others = (FeatureMenuItem) view.findViewById(R.id.me_others);
        me_others.setOnItemClickListener(onItemClickListener);
        FeatureMenuItem me_rank = (FeatureMenuItem) view.findViewById(R.id.me_rank);
        me_rank.setOnItemClickListener(onItemClickListener);
        FeatureMenuItem scan = (FeatureMenuItem) view.findViewById(R.id.me_setting);
        scan.setOnItemClickListener(onItemClickListener);
        FeatureMenuItem printer = (FeatureMenuItem) view.findViewById(R.id.me_printer);
        printer.setOnItemClickListener(onItemClickListener);
        FeatureMenuItem systemUpdate = (FeatureMenuItem) view.findViewById(R.id.me_system_update);
        systemUpdate.setOnItemClickListener(onItemClickListener);
        // Shows the installed version name next to the update row, giving a reference point for
        // the result of attemptToUpdate.
        systemUpdate.setAdditionalMsg(ConfigHelper.getVersionName());
        FeatureMenuItem loadOut = (FeatureMenuItem) view.findViewById(R.id.me_setting_exit);
        loadOut.setOnItemClickListener(onItemClickListener);

        view.findViewById(R.id.me_userinfo_qrcode).setOnClickListener(this);

        // 用户账号
        TextView tvUserAccount = view.findViewById(R.id.me_info_account);
        UserModel user = QuasaraApplication.user;
        // The row is hidden when no user is loaded or account_id is empty; when shown, it displays
        // the mobile field, not account_id.
        if (user == null || TextUtils.isEmpty(user.account_id)) {
            tvUserAccount.setVisibility(View.GONE);
        } else {
            tvUserAccount.setText(QuasaraApplication.user.mobile);
            tvUserAccount.setVisibility(View.VISIBLE);
        }

        mCircleView = view.findViewById(R.id.me_userinfo_circleView);
        TV_nick = view.findViewById(R.id.me_userinfo_nick);
        // This must run after mCircleView and TV_nick are assigned, because it writes to both. It
        // reads QuasaraApplication.user directly.
        onTrigger1();
        // One strategy context for the fragment's lifetime; handleJoinClassGradeAction sets its
        // strategy before each run.
        joinClassStrategyContext = new StrategyContext();
        sendMessageManager = new SendMessageManager<>(getActivity());
        sendMessageManager.setOnSendMsgListener(new SendMessageManager.OnSendMsgListener() {
            @Override
            public void onResponse(SendMessageManager.ResponseInfo responseInfo) {
                // The result is judged only by the reply message's prefix: a message starting with
                // state_to_ack takes the first branch and anything else takes the second.
                if (responseInfo.msg.startsWith("state_to_ack")) {
                    GlobalToast.showSuccessToast(getContext(), "操作成功", Toast.LENGTH_SHORT);
                } else {
                    GlobalToast.showSuccessToast(getContext(), "操作失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onInterrupt(boolean cancel) {

            }
        });
        // Paired with unregister in onDestroyView, so the listener lives only as long as this
        // view.
        sendMessageManager.register();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, because a barcode result can call it as soon as the
        // scanner returns.
        searchBookPresenter = new SearchBookPresenter(this);
        // Makes onEvent(BindNotify) receive posts; under this EventBus version, a public method
        // named onEvent is the subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both windows need the hosting activity, so they are built here rather than in onCreate.
        seriesBookWindow = new CommonOptionPickerWindow<>(getActivity());
        seriesBookWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ITextData label, CommonOptionPickerWindow.Param param) {
                // The param passed back is the BookCode given to display in
                // onSearchBookNameSuccess, which carries the scanned ISBN.
                BookCode bookCode = (BookCode) param;
                // A Book option opens the volume search directly with that title. The single
                // non-Book option, the manual-entry row, instead opens searchBookNavWindow with
                // the ISBN filled in and the name left blank.
                if (label instanceof Book) {
                    Book book = (Book) label;
                    Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
                    intent.putExtra("isbn", bookCode.code);
                    intent.putExtra("bookName", book.bookName);
                    getActivity().startActivity(intent);
                } else {
                    // searchBookNavWindow is assigned a few lines below; this is still fine
                    // because the listener only runs after the user picks an option.
                    searchBookNavWindow.display(getActivity().getWindow().getDecorView(), bookCode.code, "");
                }
            }
        });
        searchBookNavWindow = new SearchBookNavWindow(getActivity());
        searchBookNavWindow.setOnConfirmBtnClickListener(new SearchBookNavWindow.OnConfirmBtnClickListener() {
            @Override
            public void onConfirmBtnClick(String isbn, String bookName) {
                Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
                intent.putExtra("isbn", isbn);
                intent.putExtra("bookName", bookName);
                getActivity().startActivity(intent);
            }
        });

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId()+""));
    }


    @Override
    public void onClick(View v) {
        // 页面跳转 Intent
        Intent toIntent = new Intent();
        // This listener is attached to me_userinfo, laccount_info, me_userinfo_qrcode and the menu rows
        // of fragment_mine, and to fm_picture_lib, fm_material_lib and iv_mine_bookrecord in the
        // book-record popup.
        switch (v.getId()) {
            case R.id.laccount_info:
                toIntent.setClass(getActivity(), SettingActivity.class);
                startActivity(toIntent);
                break;
            case R.id.fm_prepare_lessons:
                // Sets the static teacher flag before launching; loginOut clears it again.
                PrepareLessonsMainActivity.isTeacherPermission = true;
                startActivity(new Intent(getActivity(), CourseManageNavigationActivity.class));
                break;
            case R.id.fm_course_commodity:
                UserModel user = QuasaraApplication.user;
                // Launches only when a user with a teacher record is loaded; otherwise the tap
                // does nothing apart from the popup dismissal below.
                if (user != null && user.teacher != null) {
                    startActivity(new Intent(getActivity(), CourseCommodityMainActivity.class)
                            .putExtra("teacherId", QuasaraApplication.user.teacher.id));
                }
                break;
            case R.id.fm_material_lib:
                startActivity(new Intent(getActivity(), MaterialLibActivity.class));
                break;
            case R.id.fm_picture_lib:
                startActivity(new Intent(getActivity(), ImgFileListActivity.class));
                break;
            case R.id.me_printer:
                startActivity(new Intent(getActivity(), ChoiceNumberActivity.class));
                break;
            case R.id.fm_my_order:
                toIntent.setClass(getActivity(), FormListActivity.class);
                startActivity(toIntent);
                break;
            case R.id.me_userinfo_qrcode:
                startActivity(new Intent(getActivity(), ShowQRCodeActivity.class));
                break;
            case R.id.me_userinfo:
                toIntent.setClass(getActivity(), UserInfoActivity.class);
                startActivity(toIntent);
                break;
            case R.id.lfeedback:
                Intent testIntent2 = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(testIntent2);
                break;
            // 进入机器人课件页面
            case R.id.fm_robot_courseware:
                // The robot courseware screen needs a bound machine; an empty or null boundmachine
                // shows a failure toast instead.
                if (!TextUtils.isEmpty(QuasaraApplication.boundmachine)){
                    startActivity(new Intent(getActivity(),RobotStackActivity.class));
                }else {
                    GlobalToast.showFailureToast(getActivity(),"请先绑定机器人", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so picking an entry from the book-record
        // popup also closes the popup.
        if (POP_bookrecord != null && POP_bookrecord.isShowing()) {
            POP_bookrecord.dismiss();
        }
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
    }

    /**
     * Fills the header from the static user: the nickname, falling back to the login user name
     * when the nickname is empty, and the avatar loaded asynchronously by ImageLoader.
     */
    public void onTrigger1() {
        QuasaraApplication.user.getAccountType();

        String myNickName = QuasaraApplication.user.getNickName();
        if (TextUtils.isEmpty(myNickName)) {
            TV_nick.setText(QuasaraApplication.getInstance().getUserName());
        } else {
            TV_nick.setText(myNickName);
        }

        // The image is loaded into mCircleView on ImageLoader's own threads with the shared
        // display options; this call returns without waiting.
        ImageLoader.getInstance().displayImage(QuasaraApplication.user.getHeadImgUrl(), mCircleView, ImageUtils.displayoptions);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the registrations made in the constructor and in onCreate, which is why they
        // happen here and not in onDestroyView.
        QueueManager.getInstance().unRegisterChatFragment(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager is created anew in each onCreateView, so unregistering here keeps
        // registrations matched one-to-one with views.
        sendMessageManager.unregister();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the header refresh from onTrigger1, so a nickname or avatar changed on another
        // screen appears once this fragment resumes.
        String myNickName = QuasaraApplication.user.getNickName();
        if (TextUtils.isEmpty(myNickName)) {
            TV_nick.setText(QuasaraApplication.getInstance().getUserName());
        } else {
            TV_nick.setText(myNickName);
        }

        ImageLoader.getInstance().displayImage(
                QuasaraApplication.user.getHeadImgUrl(), mCircleView,
                ImageUtils.displayoptions);

        // onresume获取学生列表判断是否显示打印机打印机图标
        List<UserModel.Student> students = QuasaraApplication.user.studentList;
        // The printer row is shown when at least one student has device_type qy. For example, a
        // list of one student with a null type and one with qy skips the first (null guard) and
        // matches the second, so the row becomes VISIBLE. A null list leaves the current
        // visibility unchanged.
        if (students != null) {
            boolean isExist = false;
            for (UserModel.Student student : students) {
                if (student.device_type != null && student.device_type.equals("qy")) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                getView().findViewById(R.id.me_printer).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.me_printer).setVisibility(View.GONE);
            }
        }
    }

    // 监听机器人绑定成功发回的绑定通知,涉及打印机图标显示更替,更新学生列表决定是否显示打印机
    public void onEvent(BindNotify bindNotify) {
        // 更新学生列表判断是否显示打印机打印机图标
        List<UserModel.Student> students = QuasaraApplication.user.studentList;
        // Runs the same printer-row check as onResume and onHiddenChanged against the current
        // student list, so a newly bound device can reveal or hide the row without leaving the
        // tab.
        if (students != null) {
            boolean isExist = false;
            for (UserModel.Student student : students) {
                if (student.device_type != null && student.device_type.equals("qy")) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                getView().findViewById(R.id.me_printer).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.me_printer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the server's version description on an IO thread with a blocking OkHttp call, parses
     * it with Gson, and compares it with the installed version code on the main thread. The user
     * is then either asked to download the new version or told the app is current. A loading
     * indicator covers the whole request.
     */
    private void attemptToUpdate() {
        Observable.create(new ObservableOnSubscribe<AppVerisonModel>() {
            @Override
            public void subscribe(ObservableEmitter<AppVerisonModel> emitter) {
                AppVerisonModel appVersion = null;
                String result = null;
                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url("https://files.example/"+"res/version/app/version");
                    builder.get();
                    Request request = builder.build();
                    // execute() blocks, which is allowed only because subscribeOn(Schedulers.io())
                    // moves this body off the main thread.
                    Response response = RetrofitHelper.okClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        result = response.body() == null ? null : response.body().string();
                        appVersion = new Gson().fromJson(result, AppVerisonModel.class);
                        emitter.onNext(appVersion);
                    } else {
                        // A non-2xx status becomes an IllegalStateException. That is neither an
                        // IOException nor an HttpException, so onError shows its default
                        // unknown-error text.
                        emitter.onError(new IllegalStateException("连接服务器失败"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    // Also runs after onError; an RxJava 2 create emitter ignores events after the
                    // first terminal one, so the observer sees just one terminal call.
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AppVerisonModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Called on subscription, before the request starts; every later path calls
                // endLoading first.
                loadingNoCancel();
            }

            @Override
            public void onNext(AppVerisonModel appVerisonModel) {
                endLoading();
                PackageManager manager = requireContext().getPackageManager();
                if (manager != null) {
                    // Stays 0 if the package lookup fails, so any positive server version is then
                    // treated as newer.
                    long currVersion = 0;
                    try {
                        PackageInfo info = manager.getPackageInfo(requireContext().getPackageName(), 0);
                        currVersion = PackageInfoCompat.getLongVersionCode(info);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Compares long version codes. For example, installed 120 against server 121
                    // shows the update dialog, while installed 121 against server 121 shows the
                    // up-to-date toast.
                    if (currVersion < appVerisonModel.version) {
                        // 弹出更新对话框询问是否马上更新
                        showExtraTip("取消", "确定", "发现新版本,是否更新?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {
                            }

                            @Override
                            public void onClickAction(int which) {
                                if (which == 1) {
                                    // Only a which value of 1 starts the download; appVerisonModel
                                    // is captured from the enclosing onNext.
                                    AppUpdateKt.attemptToDownloadLatestApk(requireContext(), appVerisonModel);
                                }
                            }
                        });
                    } else {
                        GlobalToast.showSuccessToast(requireContext(), "当前已是最新版本");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                endLoading();

                // 根据异常类别分类处理,显示状态
                String msg = "未知错误";
                // IOException covers transport failures from execute(), and HttpException is
                // matched separately. Anything else, including JSON parse errors and the
                // non-success IllegalStateException, keeps the default message.
                if (e instanceof IOException) {
                    msg = "网络连接异常";
                } else if (e instanceof HttpException) {
                    msg = "服务器异常";
                }
                GlobalToast.showFailureToast(requireContext(), msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Tears down the session in order: it stops the socket, records the user name, logs out and
     * clears the user and the selected student, resets the teacher flag and the shared
     * selected-student value, and turns off auto-login. It then opens LoginActivity and finishes
     * the host activity.
     */
    private void loginOut() {
        ((BaseActivity)getActivity()).loading();
        SocketHelper.getInstance().stop();
        // Read before logout and clearUser so the name can still be passed to LoginActivity below.
        String currentUser = QuasaraApplication.getInstance().getUserName();
        QuasaraApplication.getInstance().logout(true);
        QuasaraApplication.getInstance().clearUser();
        QuasaraApplication.curStudent = null;
        // 退出登录时清空老师权限
        PrepareLessonsMainActivity.isTeacherPermission = false;
        // 退出登录时，需要清空当前学生信息
        SelectedStudentLiveData.Companion.getInstance().setValue(null);

        SharedPreferences preference_lastLogin = getActivity().getSharedPreferences("latelyLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference_lastLogin.edit();//获取编辑器
        editor.putBoolean("isAutoLogin", false);
        // commit writes synchronously, so the flag is already stored as false when LoginActivity
        // starts and reads it.
        editor.commit();

        ((BaseActivity)getActivity()).endloading();

        // startActivity only queues the launch, so the steps that follow still run before the
        // login screen appears.
        startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("currentUser", currentUser));
        QuasaraApplication.getInstance().setPassword("");
        UserProfileManager.getInstance().reset();

        // Finishing the host activity removes the logged-in screens, leaving LoginActivity in
        // front.
        getActivity().finish();
    }


    /**
     * Builds the book-record popup on first call and reuses it after that. The popup's three
     * entries route to onClick, which dismisses the popup after handling the tap.
     */
    private void showBookRecordSelector() {
        if (POP_bookrecord == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_bookrecord_type, null);
            // The width is two thirds of the screen in integer pixels; for example, a screen width
            // of 1080 gives 2160 / 3 = 720.
            POP_bookrecord = new PopupWindow(view, (ViewUtil.getScreenWidth()) * 2 / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.fm_picture_lib).setOnClickListener(this);
            view.findViewById(R.id.fm_material_lib).setOnClickListener(this);
            view.findViewById(R.id.iv_mine_bookrecord).setOnClickListener(this);
            // A non-null background together with setOutsideTouchable(true) lets a tap outside the
            // popup dismiss it.
            POP_bookrecord.setBackgroundDrawable(new ColorDrawable());
            POP_bookrecord.setOutsideTouchable(true);
        }
        POP_bookrecord.showAtLocation(IV_rank, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so touches on empty
        // areas of this tab do not reach views behind it.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches the consuming touch handler from onTouch to the fragment's root view.
        view.setOnTouchListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //每次显示的时候，更新用户的学生列表，判断是否需要显示打印机
        if (!hidden) {
            // Runs the printer-row check from onResume each time the tab becomes visible again,
            // since showing or hiding a fragment does not trigger onResume.
            List<UserModel.Student> students = QuasaraApplication.user.studentList;
            if (students != null) {
                boolean isExist = false;
                for (UserModel.Student student : students) {
                    if (student.device_type != null && student.device_type.equals("qy")) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    getView().findViewById(R.id.me_printer).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.me_printer).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 is the scanner launched from the me_setting row. Result code 1002
        // carries a class code to join; RESULT_OK carries a scanned book code.
        if (requestCode == 1000 && resultCode == 1002) {
            // 班级注册登入,跳转可选学生页面
            final String classGradeCode = data.getStringExtra("classGradeCode");
            // An empty or missing class code stops here with a failure toast; no dialog is shown.
            if (TextUtils.isEmpty(classGradeCode)) {
                GlobalToast.showFailureToast(getActivity(), "班级二维码无效");
            } else {
                // 当前未选择学生
                UserModel.Student curStudent = QuasaraApplication.curStudent;
                // Joining needs a selected student. Without one, the dialog can open
                // StudentPickerActivity and the flow ends, so the user has to scan again.
                if (curStudent == null) {
                    showExtraTip("取消", "确定", "请选择学生后重新扫码加班", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int which) {
                            if (which == 1) {
                                startActivity(new Intent(getActivity(), StudentPickerActivity.class));
                            }
                        }
                    });
                    return;
                }

                // 当前选中学生未绑定机器人
                if (TextUtils.isEmpty(curStudent.epalId)) {
                    // The join request is keyed by the student's epalId, so a student without one
                    // is turned away the same way, with the option to switch students.
                    showExtraTip("取消", "确定", "当前学生无绑定机器人,请切换学生后重新扫码加班", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                        }

                        @Override
                        public void onClickAction(int which) {
                            if (which == 1) {
                                startActivity(new Intent(getActivity(), StudentPickerActivity.class));
                            }
                        }
                    });
                    return;
                }

                // Nothing is sent until the user confirms; only which equal to 1 starts the
                // lookup.
                showExtraTip("取消", "确定", "是否加入班级", new TipDialog.onActionClickListener() {
                    @Override
                    public void onDismissAction() {
                    }

                    @Override
                    public void onClickAction(int which) {
                        if (which == 1) {
                            // QuasaraApplication.curStudent is read again at confirm time, so the
                            // student selected at that moment is used.
                            handleJoinClassGradeAction(classGradeCode, QuasaraApplication.curStudent.epalId);
                        }
                    }
                });

            }
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The scanner returns its payload in a nested bundle: code names the kind of scan and
            // result holds the scanned text.
            Bundle bundle = data.getBundleExtra("data");
            String type = bundle.getString("code");
            String info = bundle.getString("result");
            // A QR code goes straight into the navigation window as its second argument, with an
            // empty first argument.
            if (type.equals("qrCode")) {
                searchBookNavWindow.display(getActivity().getWindow().getDecorView(), "", info);
            } else
            if (type.equals("barCode")) {
                // A barcode is looked up asynchronously; the presenter reports back through
                // onSearchingBookName, onSearchBookNameSuccess or onSearchBookNameFail.
                searchBookPresenter.searchBookName(info);

            }
        }

    }

    /**
     * Asks the server which registered student belongs to the robot's epalId, then runs the
     * join-class strategy for that student with the scanned class code. Loading, back-key
     * cancellation and failure toasts are handled in the task callbacks.
     */
    private void handleJoinClassGradeAction(final String classGradeCode, final String epalId) {
        // Builds a request with epalId added as a query parameter to the registered-student
        // endpoint.
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_REGISTERED_STUDENT + "?epalId=" + epalId, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSuccess(SimpleAsyncTask task, String json) {
                        endLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Only a success value of 1 counts; a missing success key throws, and
                            // the catch below only logs it.
                            if (jsonObject.getInt("success") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Only the first entry of data is used; for example, data of
                                    // [{id:7,name:X}] joins student 7 named X.
                                    JSONObject item = jsonArray.getJSONObject(0);
                                    int stuId = item.getInt("id");
                                    String stuName = item.getString("name");
                                    UserModel.Student student = new UserModel.Student();
                                    student.id = stuId;
                                    student.name = stuName;
                                    student.epalId = epalId;
                                    // Built on first use and reused, so later joins go through the
                                    // same strategy instance with new parameters.
                                    if (joinImmediatelyStrategy == null) {
                                        joinImmediatelyStrategy = new JoinImmediatelyStrategy((BaseActivity)getActivity());
                                    }
                                    // The same id and name go in both as separate arguments and
                                    // inside the Student object; the id is converted to a String
                                    // for the first argument.
                                    joinImmediatelyStrategy.setParameters(String.valueOf(stuId), stuName, classGradeCode, student);
                                    joinClassStrategyContext.setStrategy(joinImmediatelyStrategy);
                                    joinClassStrategyContext.executeStrategy();
                                } else {
                                    // An empty data array means the robot maps to no registered
                                    // student, so the join is refused.
                                    GlobalToast.showFailureToast(getActivity(), "当前绑定的机器人不是学生", Toast.LENGTH_SHORT);
                                }
                            } else {
                                GlobalToast.showFailureToast(getActivity(), "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Loading was already ended at the top of onSuccess, so a parse error
                            // leaves no spinner behind; it shows no toast either.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSending(SimpleAsyncTask task) {
                        // The loading dialog cannot be dismissed normally, so the key listener
                        // installed below is the only way to back out during the request.
                        loadingNoCancel();
                        setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Requiring a repeat count of 0 reacts to the first press only, so
                                // holding the back key does not run the handler more than once.
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    endLoading();
                                    GlobalToast.showFailureToast(getActivity(), "操作取消", Toast.LENGTH_SHORT);
                                    // Cancels through the field, which execute() fills in at the
                                    // end of handleJoinClassGradeAction.
                                    verifyHasRegisteredStuAccoutTask.cancel();
                                    return true;
                                }
                                return false;
                            }
                        });
                    }

                    @Override
                    public void onFail(SimpleAsyncTask task, String failreason) {
                        // Any failure reason from the task shows the same network hint; the reason
                        // text itself is not displayed.
                        endLoading();
                        GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancel(SimpleAsyncTask task) {

                    }
                });
        // The task returned by execute() is kept so the back-key handler above can cancel this
        // lookup.
        verifyHasRegisteredStuAccoutTask = task.execute();
    }

    @Override
    public void onSearchingBookName() {
        // Paired with endLoading in both the success and failure callbacks below.
        loadingNoCancel();
    }

    @Override
    public void onSearchBookNameSuccess(String isbn, List<String> bookNameList) {
        endLoading();
        // A null or empty result skips the picker and opens searchBookNavWindow with only the
        // ISBN, so the user can type the name.
        if (bookNameList != null && bookNameList.size() > 0) {
            List<Book> books = new ArrayList<>();
            for (int i = 0; i < bookNameList.size(); i++) {
                books.add(new Book(bookNameList.get(i)));
            }
            // The list is copied into a new ArrayList of ITextData because a List of Book cannot
            // be used as a List of ITextData. The wrapper returned by Arrays.asList alone is
            // fixed-size and would reject the insertion below.
            ArrayList<ITextData> options = new ArrayList<>(Arrays.asList(books.toArray(new ITextData[0])));
            ITextData edit = new ITextData() {
                @Override
                public String getText() {
                    return "手动输入";
                }

            };
            // The manual-entry row goes first; for example, names A and B give the options manual,
            // A, B.
            options.add(0, edit);
            // The ISBN travels inside BookCode and comes back as the param in the picker's
            // listener set up in onActivityCreated.
            seriesBookWindow.display(getActivity().getWindow().getDecorView(), new BookCode(isbn), options);
        } else {
            searchBookNavWindow.display(getActivity().getWindow().getDecorView(), isbn, "");
        }
    }

    @Override
    public void onSearchBookNameFail() {
        endLoading();
        // Any search failure gets the same network hint, after the loading indicator is closed.
        GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用");
    }

    public void startConnect(){
        System.out.println("startConnect11111");
    }
    @Override
    public void connectedSuccess() {
        System.out.println("startConnect11111");
    }

    @Override
    public void connectFail() {
        System.out.println("startConnect111111");
    }

    @Override
    public void sendSuccess() {
        System.out.println("startConnect111111");
    }

    @Override
    public void sendFail(String msg) {
        System.out.println("startConnect----" + msg);
    }

    @Override
    public void receiverMessage(String msg) {
        System.out.println("receiverMessage----" + msg);
    }
}
