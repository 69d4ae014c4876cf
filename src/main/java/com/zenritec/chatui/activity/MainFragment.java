/*
 * Drives the app's main screen for the signed-in user's robot. It shows the current student and
 * device and a row of robot actions, and it reflects what the robot is playing from command
 * feedback and EventBus events. It also handles scan results for audio, books and class codes,
 * switching robots, renaming robots and unbinding them. Most state is shared through
 * QuasaraApplication's static fields (boundmachine, curStudent, user.studentList, robotList) and
 * the per-user SharedPreferences key "ePalname", so other screens see every change made here.
 * Lifecycle calls are paired: EventBus registers in onCreateView and unregisters in onDestroy, the
 * music service binds in onCreateView and unbinds in onDestroyView, the feedback listener is added
 * in onStart and removed in onStop, and device status polling starts in onResume and stops in
 * onPause.
 */
package com.zenritec.chatui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CListDialog;
import com.bumptech.glide.Glide;
import com.zenritec.PhoneFunctionAdapter;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.editstuname.ModifyStuNameStrategy;
import com.zenritec.chatui.activity.editstuname.RegisterNewStudengStrategy;
import com.zenritec.chatui.activity.editstuname.SkipStrategy;
import com.zenritec.chatui.activity.editstuname.StrategyContext;
import com.zenritec.chatui.activity.joinClass.JoinImmediatelyStrategy;
import com.zenritec.chatui.activity.joinClass.RegisterNewStuStrategy;
import com.zenritec.chatui.activity.searchInterator.Book;
import com.zenritec.chatui.activity.searchInterator.BookCode;
import com.zenritec.chatui.adapter.MainFunctionAdapter;
import com.zenritec.chatui.adapter.OnItemClickListener;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.base.ChatBaseFragment;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseManageNavigationActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.event.BindRobotEvent;
import com.zenritec.chatui.event.MusicControlEvent;
import com.zenritec.chatui.event.RobotOfflineEvent;
import com.zenritec.chatui.function.call.VideoCallActivity;
import com.zenritec.chatui.function.call.VoiceCallActivity;
import com.zenritec.chatui.linkfandou.ChoiceNumberActivity;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.manager.VideoSurveillanceManager;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.model.FileOperateModel;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.ResourceFileModel;
import com.zenritec.chatui.model.TemporaryMusicModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.BindNotify;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.utils.HandlerSingleClick;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.Command;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.CommandSender;
import com.zenritec.chatui.utils.im.CommandSenderHelper;
import com.zenritec.chatui.utils.im.CommandSenderProviderKt;
import com.zenritec.chatui.utils.im.CommonFeedbackModel;
import com.zenritec.chatui.utils.im.CommonFeedbackModelWrapper;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.utils.im.imagecapture.HandleImageCaptureCallBackActivity;
import com.zenritec.chatui.utils.popupwindowbuilder.CommonPopupWindow;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.VolumeControllerView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.bindDevice.viewcontroller.BindDeviceWizardActivity;
import com.zenritec.function.main.SelectedStudentLiveData;
import com.zenritec.function.robot.view.RobotFuncSetsActivity;
import com.zenritec.function.studentPicker.StudentPickerActivity;
import com.zenritec.function.utils.PermissionUtil;
import com.zenritec.function.utils.ToastUtilityKt;
import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.zenritec.globalplayer.event.MusicChangeEvent;
import com.zenritec.globalplayer.event.PlayStatusEvent;
import com.zenritec.globalplayer.service.BackgroundPlayService;
import com.zenritec.globalplayer.service.IMusicController;
import com.zenritec.globalplayer.utils.MediaPlayerHelper;
import com.velnoro.constant.C;
import com.velnoro.presenter.QueryBookNamePresenter;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.IDisplayBookNameView;
import com.velnoro.view.InputTxtDialog;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.lanlevio.TIMChatActivity;
import com.zxing.view.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IDisplayBookNameView is the callback side of queryBookNamePresenter (displaySeriesBookNames,
 * displaySearchedKeyIndicator), and HandlerSingleClick supplies onclickItem, which the robot list
 * adapter uses to ask for a rename.
 */
public class MainFragment extends ChatBaseFragment implements OnClickListener, OnTouchListener, IDisplayBookNameView,HandlerSingleClick{

	public static final String TAG = MainFragment.class.getCanonicalName();

	private CListDialog phoneDialog;
	private ListView listView;
	private ChoiceDouDouAdapter douAdapter;
	private List<EpalInfo> robotList;
	private SharedPreferences sPreferences;
    private PopupWindow pw_identitySelector;
    /**
     * In this class teacherId, teacherName and level are only read, when the identity picker opens
     * course management, so "-1", null and 0 are what that activity receives.
     */
    private String teacherId = "-1";
    private String teacherName;
    private int level;
    private SimpleAsyncTask verifyHasRegisteredStuAccoutTask;
    private SimpleAsyncTask findTeachersTask;
    private InputTxtDialog inputTxtDialog;
    ImageView  pull_down;
    RelativeLayout relativeLayout;
    private LinearLayout view_stack_manage;
	private LinearLayout ll_mCoursePlan;
	private NatureSimpleAsyncTask simpleAsyncTask;
    private ListView lv_bookSeriesNames;
    /**
     * The two StrategyContext objects are created once in onCreate and reused, and each run swaps
     * in the strategy chosen from the latest server reply. The strategy objects are created lazily
     * and then cached, and their public fields are overwritten before every run.
     */
    private StrategyContext  editStuNameContext;
    private JoinImmediatelyStrategy joinImmediatelyStrategy;
    private StrategyContext joinClassStrategyContext;
     private SkipStrategy skipStrategy;
     private RegisterNewStudengStrategy registerNewStudengStrategy;
     private ModifyStuNameStrategy modifyStuNameStrategy;
     private StrategyContext handelScanCallBackContext;
     private RegisterNewStuStrategy registerNewStuStrategy;
    private CommonOptionPickerWindow<BookCode> seriesBookWindow;
    private QueryBookNamePresenter queryBookNamePresenter;

    /**
     * Set by init() to the size of items, which is 2 after the first call.
     */
    int mItem ;
    RadioGroup mGroup;
    Runnable mpagerAction;
    /**
     * Tracks whether music_controller is expanded, and is flipped after each animation in onClick.
     */
    boolean isshow = false;
    private AnimationDrawable ani1 = null;
    private boolean isSingle = false;
    private boolean isPlay = false;

    /**
     * The presenter gets this fragment as its view so that book name lookups can call back here.
     * Both strategy contexts must exist before any scan result or registration check arrives,
     * which is why they are built here and not lazily.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryBookNamePresenter = new QueryBookNamePresenter(getActivity(),this);
        editStuNameContext = new StrategyContext();
        joinClassStrategyContext = new StrategyContext();
    }

    /**
     * Asks for confirmation before unbinding. Only label 1 (the confirm button) goes on to the
     * server call, and dismissing does nothing.
     */
    public void unBundNumber(final String epal) {
        showExtraTip("取消", "确定", "确定要解绑设备吗?", new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    unbandEpal(epal);
                }
            }
        });
    }

    /**
     * Sends the unbind request, and on success removes every trace of the robot from the shared
     * app state. It clears the stored selection if this was the selected robot, drops the matching
     * student and picks a new current one, posts an UNBIND event, removes it from both robot
     * collections and saves, and flags MainActivity to refresh.
     */
    private void unbandEpal(final String epalId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("epalId", epalId));
        params.add(new BasicNameValuePair("userId", QuasaraApplication.getInstance().getUserName()));
        params.add(new BasicNameValuePair("isBind", "0"));
        loading();
        // isBind "0" tells the bind-relation endpoint to remove the link between this user and the
        // device, and the request carries both the robot id and the user name.
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/updateDeviceBindRelation", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String json) {
                endLoading();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        int success = jo.getInt("success");
                        // Only a reply of the form {"success":1} counts as success. An empty body,
                        // a different value, or any JSON or processing exception falls through to
                        // the same failure toast.
                        if (success == 1) {
                            // When the unbound robot is the selected one, both the in-memory
                            // selection and the stored "ePalname" are cleared, so uploadState does
                            // not restore it from preferences later.
                            if (epalId.equals(QuasaraApplication.boundmachine)) {
                                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(QuasaraApplication.getInstance().getUserName(), 0);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("ePalname", "");
                                editor.commit();
                                QuasaraApplication.boundmachine = "";
                            }
                            List<UserModel.Student> list1 = QuasaraApplication.user.studentList;
                            UserModel.Student unbound = null;

                            if (list1 != null) {
                                // First pass removes the first student bound to this robot and
                                // remembers it. The loop breaks right after the remove, so the
                                // list is never modified while iteration goes on.
                                for (UserModel.Student student : list1) {
                                    if (student.epalId.equals(epalId)) {
                                        QuasaraApplication.user.studentList.remove(student);
                                        unbound = student;
                                        if (QuasaraApplication.curStudent == student) {
                                            QuasaraApplication.curStudent = null;
                                            SelectedStudentLiveData.Companion.getInstance().setValue(null);
                                        }
                                        break;
                                    }
                                }
                                // If the current student was removed and others remain, the first
                                // remaining student becomes current. For example, with students
                                // [A(robot R1), B(robot R2)] and A current, unbinding R1 leaves
                                // [B] and makes B current.
                                if (!QuasaraApplication.user.studentList.isEmpty() && QuasaraApplication.curStudent == null) {
                                    QuasaraApplication.curStudent = QuasaraApplication.user.studentList.get(0);
                                    SelectedStudentLiveData.Companion.getInstance().setValue(QuasaraApplication.user.studentList.get(0));
                                }
                            }

                            GlobalToast.showSuccessToast(getActivity(), "解绑成功", Toast.LENGTH_SHORT);
                            // Second pass looks again for a remaining student with the same robot
                            // id and prefers it over the one already removed. Either way, one
                            // student is removed here and carried in the BindRobotEvent, so
                            // subscribers learn which student lost its device.
                            List<UserModel.Student> students = QuasaraApplication.user.studentList;
                            UserModel.Student student = unbound;
                            for (int i = 0; i < students.size(); i++) {
                                UserModel.Student _student = students.get(i);
                                if (!TextUtils.isEmpty(_student.epalId) && _student.epalId.equals(epalId)) {
                                    student = _student;
                                    break;
                                }
                            }
                            if (student!=null){
                                QuasaraApplication.user.studentList.remove(student);
                                EventBus.getDefault().post(new BindRobotEvent(BindRobotEvent.Operation.UNBIND,student));
                            }
                            // The app-wide map is keyed by robot id, so remove(epalId) drops the
                            // entry directly. The fragment's list copy needs a search, and it
                            // stops at the first match so the list is not iterated after removal.
                            if (QuasaraApplication.getInstance().robotList != null) {
                                QuasaraApplication.getInstance().robotList.remove(epalId);
                            }
                            if (robotList != null) {
                                for (EpalInfo epalInfo : robotList) {
                                    if (epalInfo.getEpalId().equals(epalId)) {
                                        robotList.remove(epalInfo);
                                        break;
                                    }
                                }
                            }
                            if (QuasaraApplication.getInstance().robotList != null) {
                                QuasaraApplication.getInstance().saveRobotList(QuasaraApplication.getInstance().robotList);
                            }
                            // Schedule update errors are only logged, so a failure there does not
                            // undo or hide the unbind that already succeeded.
                            try {
                                QuasaraApplication.getInstance().modifyDefaultSchedule();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MainActivity.isNeedUpdate = true;
                        } else {
                            GlobalToast.showFailureToast(getActivity(), "解绑失败，请重试", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        GlobalToast.showFailureToast(getActivity(), "解绑失败，请重试", Toast.LENGTH_SHORT);
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(), "解绑失败，请重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(getActivity(), "解绑失败，请重试", Toast.LENGTH_SHORT);
            }

            // The host activity has to be a BaseActivity, because cancellation hides the loading
            // view through it.
            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                ((BaseActivity) getActivity()).endloading();
            }
        });
        task.execute();
        // Kept in a field so the running request can still be reached after this method returns.
        simpleAsyncTask = task;
    }

	private View tv_wifiConfig;
	private RelativeLayout rl_switchBindedAccount;
	
	private Button toBinderBtn;
	private View nobinder;
	private ImageView list;
	private RelativeLayout music_controller;
	private Button btn_capture;
	private ImageView skip;
	private ImageView ispause;
	private ImageView controller;
	View pop;
	private Timer timer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering with EventBus here pairs with the unregister in onDestroy, and between the
		// two the onEvent methods below receive posts. Those methods touch views found here and in
		// init, so events before view creation would find null fields.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main, null);
		EventBus.getDefault().register(this);
		nobinder= view.findViewById(R.id.nobinder);
		toBinderBtn = view.findViewById(R.id.toBinderBtn);
		iv_play = view.findViewById(R.id.iv_play);
		toBinderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BindDeviceWizardActivity.class));
			}
		});

		// The scan entry first asks for camera permission through PermissionUtil. Only after it is
		// granted does it start CaptureActivity for REQUEST_SCAN with a callback flag, and the
		// result arrives in onActivityResult.
		view.findViewById(R.id.iv_contacts).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.Companion.camera(requireActivity(), new PermissionUtil.OnPermissionGranted() {
                    @Override
                    public void onGranted() {
                        Intent toScanIntent = new Intent(getActivity(), CaptureActivity.class);
                        toScanIntent.putExtra("flag",0);
                        toScanIntent.putExtra("from","mainfragment");
                        toScanIntent.putExtra("needToCallBack",true);
                        startActivityForResult(toScanIntent, REQUEST_SCAN);
                    }
                });
            }
        });
        // Builds videoSurveillanceManager before onResume, which calls register() on it without a
        // null check.
        initGuradianManager();

		rv = view.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
		MainFunctionAdapter mainFunctionAdapter = new MainFunctionAdapter();
		mainFunctionAdapter.setOnItemClickListener(new OnItemClickListener<MainFunctionAdapter.Function>() {
			@Override
			public void onItemClick(View view, MainFunctionAdapter.Function data, final int position) {
			    // Every function item needs the network, so this check runs before the binding
			    // check and before any action.
			    if (!CommonUtils.isNetWorkConnected(getActivity())){
			        GlobalToast.showFailureToast(getActivity(),"请检查网络是否连通",Toast.LENGTH_SHORT);
			        return;
                }
                String boundmachine = QuasaraApplication.boundmachine;
                // Gate on the bound robot: null always blocks, and an empty id blocks every item
                // except the one at adapter position 6. For example, boundmachine "" with position
                // 6 passes, and the switch then runs on data.getId(), not on the position.
                if (!(boundmachine == null || (boundmachine.length() == 0 && position != 6))) {
                    // The switch uses the function id. Ids without a case (1, for example) do
                    // nothing, and no toast is shown.
                    switch (data.getId()){
                        case 0:/*实物识别*/
                            startActivity(new Intent(requireContext(),HandleImageCaptureCallBackActivity.class), ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
                            break;
                        case 2:
                            SoundVolumeActivity.Companion.navigate(requireActivity(),ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
                            break;
                        case 3:
                            // Voice calls go through EMClient, so they are refused with a toast
                            // while that client is not connected to its server.
                            if (!EMClient.getInstance().isConnected()) {
                                GlobalToast.showFailureToast(getActivity(), "未连接至服务器，请稍后重试", Toast.LENGTH_SHORT);
                            } else {
                                startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", QuasaraApplication.boundmachine).putExtra("isComingCall", false));
                            }
                            break;
                        case 4:
                            /*消息聊天*/
                            ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    UserModel.Student curStudent = QuasaraApplication.curStudent;
                                    if (curStudent == null) {
                                        ToastUtilityKt.showToast( "请先选择学生", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    String epalId = curStudent.epalId;
                                    if (epalId==null||epalId.isEmpty()){
                                        ToastUtilityKt.showToast( "暂无设备信息", Toast.LENGTH_SHORT);
                                        return;
                                    }

                                    if (data == null){
                                        ToastUtilityKt.showToast( "暂无设备信息", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    List<ConversationInfo> dataSource = ((ConversationProvider) data).getDataSource();
                                    if(dataSource!=null&&!dataSource.isEmpty()){
                                        ConversationInfo target = null;
                                        for (ConversationInfo conversationInfo : dataSource) {
                                            String conversationId = conversationInfo.getConversationId();
                                            if (conversationId!=null&&
                                                    !conversationId.isEmpty()&&
                                                    conversationId.equals("c2c_"+epalId)){
                                                target = conversationInfo;
                                                break;
                                            }
                                        }
                                        if (target==null){
                                            ToastUtilityKt.showToast( "暂无设备信息", Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        ChatInfo chatInfo = new ChatInfo();
                                        // 2: group chat, 1: one-to-one chat
                                        chatInfo.setType(target.isGroup()? 2 : 1);
                                        chatInfo.setId(target.getId());
                                        chatInfo.setChatName(target.getTitle());

                                        // The chat screen is started from the application context.
                                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity
                                        // is launched from a non-activity context.
                                        Intent intent = new Intent(QuasaraApplication.getInstance(), TIMChatActivity.class);
                                        intent.putExtra("chatInfo", chatInfo);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        QuasaraApplication.getInstance().startActivity(intent);
                                    } else {
                                        ToastUtilityKt.showToast( "暂无设备信息", Toast.LENGTH_SHORT);
                                    }
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    ToastUtil.toastLongMessage("加载消息失败");
                                }
                            });
                            break;
                        case 5:
                            /*休眠*/
                            new AlertDialog.Builder(requireActivity()).setTitle("").setMessage("是否让机器人休眠").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SendCommandActivity.Companion.navigate(requireActivity(),null,CommandGeneratorKt.sleepCommand(),ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                        case 6:
                            /*关机*/
                            new AlertDialog.Builder(requireActivity()).setTitle("").setMessage("是否关闭机器人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SendCommandActivity.Companion.navigate(requireActivity(),null,CommandGeneratorKt.powerOffCommand(),ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                        case 7:
                            /*重启*/
                            new AlertDialog.Builder(requireActivity()).setTitle("").setMessage("是否重启机器人").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SendCommandActivity.Companion.navigate(requireActivity(),null,CommandGeneratorKt.rebootCommand(),ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                            break;
                        case 8:
                            startActivity(new Intent(getActivity(), RobotFuncSetsActivity.class).putExtra("epalId",QuasaraApplication.boundmachine));
                            break;
                        case 9:
                            // Unbinds whichever robot is currently selected app-wide, using the
                            // same confirm-then-request flow as the robot list.
                            unBundNumber(QuasaraApplication.boundmachine);
                            break;
                    }
                } else {
                    GlobalToast.showFailureToast(getActivity(),"你还没有绑定星禾机器人",Toast.LENGTH_SHORT);
                }
			}
		});
		rv.setAdapter(mainFunctionAdapter);

		view.findViewById(R.id.tv_number).setOnClickListener(this);
		// The picker returns the chosen option together with the BookCode it was opened with. A
		// Book option searches directly by ISBN and name. Any other option (the prepended manual
		// entry) opens the name input dialog for that ISBN.
		seriesBookWindow = new CommonOptionPickerWindow<>(getActivity());
		seriesBookWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener() {
			@Override
			public void onOptionPick(ITextData option, CommonOptionPickerWindow.Param t) {
				BookCode bookCode = (BookCode) t;
				if (option instanceof Book) {
					Book book = ((Book) option);
					Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
					intent.putExtra("isbn", bookCode.code);
					intent.putExtra("bookName", book.bookName);
					getActivity().startActivity(intent);
				} else {
					displaySearchedKeyIndicator(bookCode.code, "");
				}
			}
		});
		inputTxtDialog = new InputTxtDialog(getActivity());
		// Confirm (label 1) needs non-empty text and reads curISBNInfo, which
		// displaySearchedKeyIndicator sets before showing the dialog. Cancel (label 0) only hides
		// it.
		inputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
			@Override
			public void onDismissAction() {

			}

            @Override
            public void onClickAction(int label, String text) {
                if (label == 1) {// 确定
                    if (!TextUtils.isEmpty(text)) {
                        inputTxtDialog.hide();
                        curISBNInfo.bookName = text;
                        Intent intent = new Intent(getActivity(), SearchComprehensiveVolumeActivity.class);
                        intent.putExtra("isbn", curISBNInfo.isbn);
                        intent.putExtra("bookName", curISBNInfo.bookName);
                        // The typed name is sent to the presenter with its ISBN before the search
                        // screen opens, so the name can be looked up for this code later.
                        queryBookNamePresenter.saveBookName_CodeMappingInLocalServer(curISBNInfo.isbn, curISBNInfo.bookName);
                        startActivity(intent);
                    } else {
                        GlobalToast.showFailureToast(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT);
                    }
                } else if (label == 0) {// 点击的是取消
                    inputTxtDialog.hide();
                }
            }
        });

		// The binder returned by BackgroundPlayService is cast to IMusicController, so the service
		// must return that type. Once connected, the "now playing" label is shown with the track
		// name if the player is playing, and hidden otherwise.
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				musicController = (IMusicController) service;

				if (musicController.getCurrentStatus() == MediaPlayerHelper.Status.PLAY) {
					TV_playaudio.setVisibility(View.VISIBLE);
					TV_playaudio.setText(
							"正在播放:" + ((CommonMusicBean) musicController.getCurrentPlayMusic()).getMusicName());
				} else {
					TV_playaudio.setVisibility(View.GONE);
				}

			}
		};

		// BIND_AUTO_CREATE starts the service if needed. The matching unbindService is in
		// onDestroyView, so the binding lasts exactly as long as the view.
		getActivity().bindService(new Intent(getActivity(), BackgroundPlayService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);

		iv_statu = (ImageView) view.findViewById(R.id.iv_statu);
		rl_statu = (RelativeLayout) view.findViewById(R.id.rl_statu);
		tv_playDetail = (TextView) view.findViewById(R.id.tv_playDetail);
		// The status icon's drawable must be an AnimationDrawable, since the cast happens here and
		// again lazily before start() in the feedback handlers.
		if (ani1 == null) {
			ani1 = (AnimationDrawable) iv_statu.getDrawable();
		}

		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Feedback from the robot is handled only while the fragment is started. An Image reply
		// opens a photo preview of the returned URL. A Text reply is parsed as a
		// CommonFeedbackModelWrapper, and its action string drives the play status display.
		onCommandFeedbackListener = new CommandSender.OnCommandFeedbackListener() {
			@Override
			public void onReceived(CommandSender.Feedback feedback) {
				if (feedback.messageType == CommandSender.MessageType.Image){
					startActivity(new Intent(requireActivity(),PreviewPhotoActivity.class).putExtra("imageUrl",feedback.content));
				}else if (feedback.messageType == CommandSender.MessageType.Text){
					CommonFeedbackModelWrapper commonFeedbackModelWrapper = null;
					try {
						// A malformed payload is logged and leaves the wrapper null. msg then
						// stays null and the message is ignored.
						commonFeedbackModelWrapper = new Gson().fromJson(feedback.content, new TypeToken<CommonFeedbackModelWrapper>(){}.getType());
					}catch (Exception e){
						e.printStackTrace();
					}
					String msg = null;
					if (commonFeedbackModelWrapper!=null){
						CommonFeedbackModel data = commonFeedbackModelWrapper.getData();
						if (data!=null){
							msg = data.getAction();
						}
					}
					Gson gson = new Gson();
					// Status messages look like "state_syn:{json}". The prefix is removed and the
					// rest is parsed as a FileOperateModel.
					if (msg != null&& msg.startsWith("state_syn:")) {
						String msgFormart = msg.replace("state_syn:", "");
						FileOperateModel fileOperateBean = gson.fromJson(msgFormart, FileOperateModel.class);
						// A null or "idle" catalog means nothing is playing: the indicator is
						// hidden, the animation stops, and isPlaying is cleared so onHiddenChanged
						// does not restart it.
						if (fileOperateBean.getCatalog() == null || fileOperateBean.getCatalog().equals("idle")) {
							iv_play.setVisibility(View.GONE);
							if(ani1!=null)ani1.stop();
							rl_statu.setVisibility(View.INVISIBLE);
							isPlaying = false;
						} else {
							iv_play.setVisibility(View.VISIBLE);
							rl_statu.setVisibility(View.VISIBLE);
							if (ani1 == null) {
								ani1 = (AnimationDrawable) iv_statu.getDrawable();
							}
							ani1.start();
							String category = fileOperateBean.getCatalog();
							// Known catalog keys are replaced with Chinese display labels, and an
							// unknown key is shown as sent. For example, catalog "story" with a
							// first file named "X" displays "故事:X".
							if (category.equals("story")) {
								category = "故事";
							} else if (category.equals("book")) {
								category = "图书";
							} else if (category.equals("game")) {
								category = "游戏";
							} else if (category.equals("music")) {
								category = "音乐";
							} else if (category.equals("english")) {
								category = "英语";
							} else if (category.equals("poem")) {
								category = "诗歌";
							} else if (category.equals("guess")) {
								category = "猜谜";
							} else if (category.equals("schedule")) {
								category = "日程";
							} else if (category.equals("lesson")) {
								category = "课程";
							} else if (category.equals("upload")) {
								category = "自定义";
							}
							// Only the first entry of the file list is named, so the list has to
							// be non-empty whenever the catalog is not idle.
							tv_playDetail.setText(category + ":" + fileOperateBean.getFileList().get(0).name);
							isPlaying = true;
						}
					}
				}
			}
		};
		// Paired with the removal in onStop. The same listener object is passed to both calls,
		// which is why it is kept in a field.
		CommandSenderHelper.INSTANCE.commandSender().addOnCommandFeedbackListener(onCommandFeedbackListener);
	}

	private CommandSender.OnCommandFeedbackListener onCommandFeedbackListener = null;

	@Override
	public void onStop() {
		super.onStop();
		// The field is cleared after removal, and onStart creates a new listener each time.
		CommandSenderHelper.INSTANCE.commandSender().removeOnCommandFeedbackListener(onCommandFeedbackListener);
		onCommandFeedbackListener = null;
	}

	public static final int REQUEST_SCAN = 1000;
	public static final int SCAN_RESULT_MP3 = 1001;
	public static final int SCAN_RESULT_CLASS_GRADE = 1002;
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// A scan result enters both this block and the second REQUEST_SCAN
		// branch below. They split on the result code. SCAN_RESULT_MP3 (1001) and
		// SCAN_RESULT_CLASS_GRADE (1002) are handled here. Activity.RESULT_OK (-1) is handled
		// below. Any other code does nothing.
		if (requestCode == REQUEST_SCAN){
			if (resultCode == SCAN_RESULT_MP3) {
				// An MP3 scan result is wrapped as a temporary track and played on the phone in
				// TemporaryPlayerActivity.
				String mp3 = data.getStringExtra("mp3");
				TemporaryMusicModel temporaryMusic = new TemporaryMusicModel("temporary", mp3);
				Intent toPlayer = new Intent(getActivity(), TemporaryPlayerActivity.class).putExtra("audio", temporaryMusic);
				getActivity().startActivity(toPlayer);
			}else if (resultCode == SCAN_RESULT_CLASS_GRADE){
				String classGradeCode = data.getStringExtra("classGradeCode");
				if (TextUtils.isEmpty(classGradeCode)){
					GlobalToast.showFailureToast(getActivity(), "班级二维码无效");
				}else{
					/*
					* 1.判断是否有学生存在
					* 2.如果不存在的话，就提示用户先选择学生，然后让用户重新扫码加入班级
					* 3.如果存在的话，就判断当前学生是否有绑定机器人
					* 4.如果当前学生绑定了机器人就提示用户是否进入班级，是的话就进入，否就取消
					*
					* */
					UserModel.Student curStudent = QuasaraApplication.curStudent;
					// Each blocking case ends in return, so only a selected student who has a
					// robot reaches the final join prompt. Confirming in either blocking dialog
					// only opens StudentPickerActivity, and the class code itself is not kept.
					if (curStudent == null) {
						showExtraTip("取消", "确定", "请选择学生后重新扫码加班", new TipDialog.onActionClickListener() {
							@Override
							public void onDismissAction() {

							}

							@Override
							public void onClickAction(int label) {
								if (label == 1) {
									startActivity(new Intent(getActivity(), StudentPickerActivity.class));
								}
							}
						});
						return;
					}
					if (TextUtils.isEmpty(curStudent.epalId)){
						showExtraTip("取消", "确定", "当前学生无绑定机器人,请切换学生后重新扫码加班", new TipDialog.onActionClickListener() {
							@Override
							public void onDismissAction() {

							}

							@Override
							public void onClickAction(int label) {
								if (label == 1) {
									startActivity(new Intent(getActivity(), StudentPickerActivity.class));
								}
							}
						});
						return;
					}
					showExtraTip("取消", "确定","是否加入班级", new TipDialog.onActionClickListener() {
						@Override
						public void onDismissAction() {

						}

						@Override
						public void onClickAction(int label) {
							if (label == 1) {
								// The student's robot id is read again when the user confirms, so
								// the join request uses whoever is current at that moment.
								handleJoinClassGradeAction(classGradeCode, QuasaraApplication.curStudent.epalId);
							}
						}
					});
				}
			}
		}
		// For request 0 with RESULT_OK, the "EXTRA" string is stored as audioInfo and the
		// listening-mode popup is built on first use, then centred over the Wi-Fi config view.
		if(requestCode==0){
			if(resultCode == Activity.RESULT_OK){
				audioInfo = data.getStringExtra ("EXTRA");
				if (POP_audio == null) {
					configMusicPop();
				}
				POP_audio.showAtLocation(tv_wifiConfig, Gravity.CENTER, 0, 0);
			}
		}else if(requestCode==REQUEST_SCAN){
			if(resultCode==Activity.RESULT_OK){
				// A successful scan returns a "data" bundle whose "code" names the scan type. A QR
				// result opens the name dialog with the scanned text as the book name and an empty
				// ISBN. A barcode result goes to the presenter, which was created with this
				// fragment as its view.
				Bundle bundle = data.getBundleExtra("data");
				final String code = bundle.getString("code");
				String result = bundle.getString("result");
				if (code.equals("qrCode")) {
					displaySearchedKeyIndicator("", result);
				} else if(code.equals("barCode")){
					queryBookNamePresenter.getBookName(result);
				}
			}
		}
    }

	private PopupWindow POP_audio;
	private String audioInfo;

	/**
	 * Builds the listening-mode popup once and reuses it. Only the first option ("push to robot")
	 * acts, by turning audioInfo into a URL and sending a play-URL command. The other options just
	 * close the popup.
	 */
	private void configMusicPop() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_list, null);

		ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("请选择试听方式");

		// The popup is 25/36 of the screen width. On a 1080 px wide screen that is round(750.0) =
		// 750 px.
		POP_audio = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), LayoutParams.WRAP_CONTENT);
		POP_audio.setAnimationStyle(R.style.animation_tipdialog);
		POP_audio.setOutsideTouchable(true);
		POP_audio.setFocusable(true);
		POP_audio.setBackgroundDrawable(new ColorDrawable(0));
		
		final String[] msgs = { "推送到机器人", "手机试听", "取消" };
		lv_view_list.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_item_view_list_textview, parent,false);
				// Each row is 5/64 of the screen height, so a 1920 px tall screen gives 150 px
				// rows. A new row view is inflated on every call, and convertView is not reused.
				view.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
				TextView tv_item = (TextView) view.findViewById(R.id.tv_view_list);
				tv_item.setText(msgs[position]);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return msgs.length;
			}
		});

		lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					String url = getAudioUrl(audioInfo);
					SendCommandActivity.Companion.navigate(requireActivity(),
							null,
							CommandGeneratorKt.epalUrlPlayCommand(url),
							SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(requireActivity()));
				}
				POP_audio.dismiss();
			}
		});

	}

	/* 根据音频信息拼接音频URL */
	private String getAudioUrl(String scan) {
		// Builds a path from the third "]["-separated field of a four-field scan string, and
		// returns "" for any other field count. A first digit of 3, 1 or 0 becomes C, E or D. For
		// "a][b][3123][d" the field "3123" gives "C12", then "C123", so the result is prefix +
		// "C12/C123". For "5678" it gives "567/5678".
		String url = "";
		String[] infos = scan.split("\\]\\[");
		if (infos != null && infos.length == 4) {
			String audioId_temp = infos[2];
			int templenth = audioId_temp.length();
			String semester = "";
			String _id = audioId_temp.charAt(0) + "";// 第一位
			String id_last = audioId_temp.charAt(templenth - 1) + "";// 最后一位
			if (_id.equals("3")) {
				semester = "C";
			} else if (_id.equals("1")) {
				semester = "E";
			} else if (_id.equals("0")) {
				semester = "D";
			}
			if (semester.length() > 0) {
				String audioi = semester + audioId_temp.substring(1, audioId_temp.length() - 1);
				audioId_temp = audioi;
				audioId_temp += id_last;
				audioId_temp = audioi + "/" + audioId_temp;
			} else {
				String audioi = audioId_temp.substring(0, audioId_temp.length() - 1);
				audioId_temp = audioi;
				audioId_temp += id_last;
				audioId_temp = audioi + "/" + audioId_temp;
			}

			String uu = audioId_temp;
			url = C.HTTP_AUDIORESOURCE_PRE + uu;
			return url;
		} else {
			return url;
		}
	}

	/**
	 * Handles status text posted through EventBus in the same way the command feedback listener
	 * does, including the catalog labels and the use of the first file's name.
	 */
	public void onEvent(MusicControlEvent musicControlEvent) {
		Log.i("TAG", "onEvent(MusicControlEvent musicControlEvent)");
		String msg = musicControlEvent.getPlayMsg();
		Gson gson = new Gson();
		if (msg.startsWith("state_syn:")) {
			String msgFormart = msg.replace("state_syn:", "");
			FileOperateModel fileOperateBean = gson.fromJson(msgFormart, FileOperateModel.class);
			if (fileOperateBean.getCatalog().equals("idle")) {
				iv_play.setVisibility(View.GONE);
				if (ani1 != null) {
					ani1.stop();
				}
				rl_statu.setVisibility(View.INVISIBLE);
				isPlaying = false;
			} else {
				iv_play.setVisibility(View.VISIBLE);
				rl_statu.setVisibility(View.VISIBLE);
				if (ani1 == null) {
					ani1 = (AnimationDrawable) iv_statu.getDrawable();
				}
				ani1.start();
				String category = fileOperateBean.getCatalog();
				if (category.equals("story")) {
					category = "故事";
				} else if (category.equals("book")) {
					category = "图书";
				} else if (category.equals("game")) {
					category = "游戏";
				} else if (category.equals("music")) {
					category = "音乐";
				} else if (category.equals("english")) {
					category = "英语";
				} else if (category.equals("poem")) {
					category = "诗歌";
				} else if (category.equals("guess")) {
					category = "猜谜";
				} else if (category.equals("schedule")) {
					category = "日程";
				} else if (category.equals("lesson")) {
					category = "课程";
				} else if (category.equals("upload")) {
					category = "自定义";
				}
				tv_playDetail.setText(category + ":" + fileOperateBean.getFileList().get(0).name);
				isPlaying = true;
			}
		} else if (msg.startsWith("state_off_ack")) {
		}
	}

	/**
	 * Only reads the event's message, so a robot going offline changes nothing on this screen.
	 */
	public void onEvent(RobotOfflineEvent robotOfflineEvent) {
		robotOfflineEvent.getMsg();
	}
	private IMusicController musicController;
	private ServiceConnection serviceConnection;
	private TextView TV_playaudio;
	TextView tv_number;
	/**
	 * Shows loading, then after Chat_C.TIMER_V milliseconds hides it and shows a one-button tip
	 * with s. The TimerTask runs on the Timer's own thread, so the UI work is posted with
	 * runOnUiThread, and the host must be a MainActivity because of the cast.
	 */
	private void initTimer(final String s){
		loading();
		//延时倒计时
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((MainActivity) (getActivity())).endloading();
						endLoading();
						MainFragment.this.showSimpleTip("确定", s, null);
					}
				});
			}
		}, Chat_C.TIMER_V);
	}

	/**
	 * Restores the bound robot from the per-user "ePalname" preference when memory has none. It
	 * then shows or hides the capture button, course manage and course plan entries to match. The
	 * first time a robot is seen, "hasBindedRobotBefore" is written once to the "flag"
	 * preferences.
	 */
	public void uploadState() {
		if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
			QuasaraApplication.boundmachine = getActivity()
					.getSharedPreferences(QuasaraApplication.getInstance().getUserName(), Context.MODE_PRIVATE).getString("ePalname", "");
		}
		if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
			tv_number.setText("星禾博士");
			btn_capture.setVisibility(View.INVISIBLE);
			view_stack_manage.setVisibility(View.GONE);
			ll_mCoursePlan.setVisibility(View.GONE);
		} else {
			sPreferences = getActivity().getSharedPreferences("flag", Context.MODE_PRIVATE);
			boolean hasBindRobotBefore = sPreferences.getBoolean("hasBindedRobotBefore", false);
			if (!hasBindRobotBefore) {
				sPreferences.edit().putBoolean("hasBindedRobotBefore", true).commit();
			}
			btn_capture.setVisibility(View.VISIBLE);
			view_stack_manage.setVisibility(View.VISIBLE);
			ll_mCoursePlan.setVisibility(View.VISIBLE);
		}
		((MainActivity) getActivity()).switchTabStytle(((MainActivity) getActivity()).selectedIndex);
	}

	/**
	 * Runs after onCreateView, so getView() is non-null here and init() can look up its views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();

		getView().findViewById(R.id.action_switch).setOnClickListener(this);

        volumeControllerView = getView().findViewById(R.id.vcv_volumeBar);
		btn_capture=(Button)getView().findViewById(R.id.btn_capture);
		btn_capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivity(new Intent(requireContext(),HandleImageCaptureCallBackActivity.class),ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity()).toBundle());
			}
		});
		btn_capture.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so the view's default handling
				// still runs.
				return false;
			}
		});

		gifView2 = (ImageView) getView().findViewById(R.id.gifView2);
		gifView2.setVisibility(View.VISIBLE);

		pull_down = (ImageView) getView().findViewById(R.id.pull_down);
		pull_down.setOnClickListener(MainFragment.this);
        view_stack_manage=getView().findViewById(R.id.view_stack_manage);
        view_stack_manage.setOnClickListener(this);

		ll_mCoursePlan = getView().findViewById(R.id.ll_mCoursePlan);
		ll_mCoursePlan.setOnClickListener(this);

		// Phone dialog rows: position 0 starts a voice call and position 1 a video call to the
		// bound robot, each only while EMClient is connected. Every tap closes the dialog.
		phoneDialog = new CListDialog(getActivity());
		phoneDialog.setAdapter(new PhoneFunctionAdapter(new OnItemClickListener<String>() {
			@Override
			public void onItemClick(View view, String data, int position) {
				if (position == 0) {
					if (!EMClient.getInstance().isConnected()) {
						GlobalToast.showFailureToast(getActivity(), "未连接至服务器，请稍后重试", Toast.LENGTH_SHORT);
					} else {
						startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", QuasaraApplication.boundmachine).putExtra("isComingCall", false));
					}
				} else if (position == 1) {
					if (!EMClient.getInstance().isConnected()) {
						Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
					} else {
						startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", QuasaraApplication.boundmachine).putExtra("isComingCall", false));
					}
				}
				phoneDialog.dismiss();
			}
		}));
	}
	private void initGuradianManager(){
		videoSurveillanceManager = new VideoSurveillanceManager(getActivity());
	}
	/**
	 * Inflates layout_a and layout_b and keeps their root views in items, then looks up the music
	 * controls and the Wi-Fi entry views. items is never cleared, so each extra call to init adds
	 * two more views and raises mItem.
	 */
	public void init() {

		View layoutA = LayoutInflater.from(getActivity()).inflate(R.layout.layout_a, null);

		RelativeLayout tivea = (RelativeLayout) layoutA.findViewById(R.id.tivea);


		items.add(tivea);

		View layoutB = LayoutInflater.from(getActivity()).inflate(R.layout.layout_b, null);

		RelativeLayout tiveb = (RelativeLayout) layoutB.findViewById(R.id.tiveb);


		items.add(tiveb);
		mItem = items.size();

		tv_number = (TextView) getView().findViewById(R.id.tv_number);
		music_controller = (RelativeLayout) getView().findViewById(R.id.music_controller);
		list = (ImageView) getView().findViewById(R.id.list);
		list.setOnClickListener(this);

		ispause = (ImageView) getView().findViewById(R.id.ispause);
		ispause.setOnClickListener(this);

		skip = (ImageView) getView().findViewById(R.id.skip);
		skip.setOnClickListener(this);

		tv_wifiConfig = getView().findViewById(R.id.tv_wifiConfig);
		getView().findViewById(R.id.wifi_config_entry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChoiceConfigTypeActivity.class);
				getActivity().startActivity(intent);
			}
		});
		tv_wifiConfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ChoiceConfigTypeActivity.class);
				getActivity().startActivity(intent);
			}
		});
		rl_switchBindedAccount = (RelativeLayout) getView().findViewById(R.id.rl_switchBindedAccount);
		TV_playaudio = (TextView) getView().findViewById(R.id.tv_music);
		TV_playaudio.setOnClickListener(this);
	}

	public void routeToCourseAlive(){
	}

	/**
	 * Shared click handler for the views that registered this fragment. Ids without a case fall to
	 * the empty default branch.
	 */
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.ll_mCoursePlan:
			// The course plan needs a bound robot. It then requests camera, storage and microphone
			// permissions with request code 0, and the outcome arrives in permissionSucceed or
			// permissionFailing.
			if (TextUtils.isEmpty(QuasaraApplication.boundmachine)){
				GlobalToast.showFailureToast(getContext(),"请先绑定机器人",Toast.LENGTH_SHORT);
				return;
			}

			String[] permissions = {
					Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO
			};
			requestPermission(permissions,0);
			break;
		case R.id.display_controller:
			// 展开/收起音乐控制栏
			if (isshow) {
				Animation aniout = AnimationUtils.loadAnimation(getActivity(), R.anim.out);
				music_controller.startAnimation(aniout);
				music_controller.setVisibility(View.GONE);
			} else {
				Animation aniin = AnimationUtils.loadAnimation(getActivity(), R.anim.in);
				music_controller.startAnimation(aniin);
				music_controller.setVisibility(View.VISIBLE);
			}
			isshow = !isshow;
			break;
		case R.id.pull_down:
		case R.id.pull_down2:
			// Both pull-down ids open the robot switcher. The arrow turns upward here and goes
			// back down in the popup's dismiss listener.
			showpopupwindow();
			pull_down.setImageResource(R.drawable.ima_upwards);
			break;
		case R.id.controller:
			// isSingle and isPlay only switch the icon and the flag; these branches send nothing
			// to a player or robot.
			if (isSingle) {
				controller.setImageResource(R.drawable.successively);
				isSingle = false;
			} else {
				controller.setImageResource(R.drawable.single);
				isSingle = true;
			}
			break;
		case R.id.ispause:
			if (isPlay) {
				ispause.setImageResource(R.drawable.pause_music);
				isPlay = false;
			} else {
				ispause.setImageResource(R.drawable.play_music);
				isPlay = true;
			}
			break;
		case R.id.view_stack_manage:
			routeToCourseAlive();
			break;
		case R.id.popu_main_layout2:
			popuWindow2.dismiss();
			break;

		default:
			break;
		}
	}

	private RelativeLayout rl_statu;
	/**
	 * Shows the robot switcher as a drop-down under the account bar. It rebuilds robotList each
	 * time, from the app-wide map when present or else from the stored "epalList" string, and it
	 * highlights the selected robot. Header row 0 adds a device and other rows select a robot.
	 */
	public void showpopupwindow() {
		View pop = LayoutInflater.from(getActivity()).inflate(R.layout.popup_lay, null);
		PopupWindow popupWindow = new PopupWindow();
		listView = (ListView) pop.findViewById(R.id.listView);
		robotList = new ArrayList<EpalInfo>();
		if (QuasaraApplication.getInstance().robotList == null) {
			sPreferences = getActivity()
					.getSharedPreferences(QuasaraApplication.getInstance().getUserName(), Context.MODE_PRIVATE);
			// "~" is the default meaning no saved list. A value is split only when it contains
			// "~", and empty pieces are skipped. For example, "R1~R2~" yields R1 and R2, and "~R1"
			// yields only R1.
			String oldBoundRobot = sPreferences.getString("epalList", "~");
			Map<String, EpalInfo> newMap = new HashMap<>();
			if (!oldBoundRobot.equals("~")) {
				if (oldBoundRobot.contains("~")) {
					String[] robots1 = oldBoundRobot.split("~");
					for (int i = 0; i < robots1.length; i++) {
						String robotId = robots1[i];
						if (!TextUtils.isEmpty(robotId)) {
							EpalInfo epalInfo = new EpalInfo();
							epalInfo.setDeviceType("eggy");
							epalInfo.setEpalId(robotId);
							epalInfo.setIsbind(1);
							newMap.put(robotId, epalInfo);
							robotList.add(epalInfo);
						}
					}
				}
			}
			// The rebuilt map is saved even when empty, so the app-wide map is no longer null on
			// the next open and that branch is used instead.
			QuasaraApplication.getInstance().saveRobotList(newMap);
			try {
				QuasaraApplication.getInstance().modifyRobotList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The order comes from the map's key set, so the list order follows the map's
			// iteration order.
			Map<String, EpalInfo> map = QuasaraApplication.getInstance().robotList;
			Set<String> keys = QuasaraApplication.getInstance().robotList.keySet();
			for (String key : keys) {
				robotList.add(map.get(key));
			}
		}
		douAdapter = new ChoiceDouDouAdapter(robotList, getActivity(), this);
		// The highlight index counts robots only, without the header row, which matches the index
		// setPosition receives after a tap.
		if (!TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
			for (int i = 0; i < robotList.size(); i++) {
				if (QuasaraApplication.boundmachine.equals(robotList.get(i).getEpalId())) {
					douAdapter.setPosition(i);
					break;
				}
			}
		}
		View add_item = View.inflate(getActivity(), R.layout.item_add_device, null);
		// The header takes list position 0, so robot rows start at 1 and the click handler
		// subtracts one before indexing robotList.
		listView.addHeaderView(add_item);
		listView.setAdapter(douAdapter);
		int lv_width = rl_switchBindedAccount.getWidth();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Intent intent1 = new Intent(getActivity(), ChoiceNumberActivity.class);
					getActivity().startActivity(intent1);
				}
				if (position > 0) {
					position = position - 1;
					tv_number.setText(robotList.get(position).getNickName());
					// Selecting a robot updates the app-wide id and the stored "ePalname"
					// together, then uploadState refreshes the controls for the new robot.
					QuasaraApplication.boundmachine = robotList.get(position).getEpalId();
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences(QuasaraApplication.getInstance().getUserName(),
							0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("ePalname", robotList.get(position).getEpalId());
					editor.commit();
					douAdapter.setPosition(position);
					douAdapter.notifyDataSetChanged();
					uploadState();
				}
				popupWindow.dismiss();
			}
		});
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(pop);
		// The popup is 1.5 times the account bar's width and is shifted left by 0.3 of that width.
		// For a 400 px bar: 600 px wide at x offset -120. The width is 0 if the bar has not been
		// laid out yet.
		popupWindow.setWidth((int) (lv_width * 1.5));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				pull_down.setImageResource(R.drawable.ima_adown);
			}
		});
		int dimension = (int) (rl_switchBindedAccount.getWidth() * 0.6 / 2);
		int bottom = rl_switchBindedAccount.getBottom();
		popupWindow.showAsDropDown(rl_switchBindedAccount, -dimension, 0);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Asks the current student's robot to start reporting play status. onPause and
		// onHiddenChanged(true) send the matching stop command.
		sendMessage(CommandGeneratorKt.startAcquireDevicePlayStatusCommand());
		uploadState();
		videoSurveillanceManager.register();

		// isInitVolumeValue becomes true once, the first time a robot is bound during a resume,
		// and is never reset in this class.
		if (!isInitVolumeValue&&!QuasaraApplication.boundmachine.isEmpty()){
			isInitVolumeValue = true;
		}

        String s = QuasaraApplication.boundmachine;
        if (s==null||s.isEmpty()){
            tv_number.setText("暂无绑定学生");
        }
        // With no current student, the "no binding" panel replaces the function row and nothing
        // else is refreshed. Otherwise the student's name is shown, and the device image is chosen
        // only when the student has a robot and a device type.
        if (QuasaraApplication.curStudent==null){
			nobinder.setVisibility(View.VISIBLE);
			rv.setVisibility(View.GONE);
			return;
		}
		nobinder.setVisibility(View.GONE);
		rv.setVisibility(View.VISIBLE);
		tv_number.setText(QuasaraApplication.curStudent.name);
		if (QuasaraApplication.curStudent.epalId==null||QuasaraApplication.curStudent.epalId.isEmpty()){
			return;
		}
		if (QuasaraApplication.curStudent.device_type==null){
			return;
		}
		// "eggy" and "eggy2" use the animated dandan GIF, "qy" a still image, and any other type
		// the didamini GIF, all loaded into gifView2.
		switch (QuasaraApplication.curStudent.device_type){
			case "eggy":
			case "eggy2":
				Glide.with(getActivity()).asGif().load(R.drawable.dandan).into(gifView2);
				break;
			case "qy":
				Glide.with(getActivity()).load(R.drawable.device_qy).into(gifView2);
				break;
			default:
				Glide.with(getActivity()).asGif().load(R.drawable.didamini).into(gifView2);
				break;
		}
	}

	/**
	 * EventBus handler for bind changes. It repeats the student, panel and device-image refresh
	 * from onResume without sending the status command.
	 */
	public void onEvent(BindNotify event){
		String s = QuasaraApplication.boundmachine;
		if (s==null||s.isEmpty()){
			tv_number.setText("暂无绑定学生");
		}
		if (QuasaraApplication.curStudent==null){
			nobinder.setVisibility(View.VISIBLE);
			rv.setVisibility(View.GONE);
			return;
		}
		nobinder.setVisibility(View.GONE);
		rv.setVisibility(View.VISIBLE);
		tv_number.setText(QuasaraApplication.curStudent.name);
		if (QuasaraApplication.curStudent.epalId==null||QuasaraApplication.curStudent.epalId.isEmpty()){
			return;
		}
		if (QuasaraApplication.curStudent.device_type==null){
			return;
		}
		switch (QuasaraApplication.curStudent.device_type){
			case "eggy":
			case "eggy2":
				Glide.with(getActivity()).asGif().load(R.drawable.dandan).into(gifView2);
				break;
			case "qy":
                Glide.with(getActivity()).load(R.drawable.device_qy).into(gifView2);
                break;
            default:
                Glide.with(getActivity()).asGif().load(R.drawable.didamini).into(gifView2);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoSurveillanceManager.unregister();
        sendMessage(CommandGeneratorKt.stopAcquireDevicePlayStatusCommand());
    }

	/**
	 * Hiding stops the status animation and status polling. Showing repeats the onResume refresh
	 * in if/else form, restarts polling, and brings the playing indicator back only if the last
	 * status said something was playing.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 不在最前端显示 相当于调用了onPause();
			if (ani1!=null)ani1.stop();
			if (rl_statu!=null)rl_statu.setVisibility(View.INVISIBLE);
			sendMessage(CommandGeneratorKt.stopAcquireDevicePlayStatusCommand());
		} else {
			// 在最前端显示 相当于调用了onResume();
			String s = QuasaraApplication.boundmachine;
			if (s==null||s.isEmpty()){
				tv_number.setText("暂无绑定学生");
			}
			if (QuasaraApplication.curStudent==null){
				nobinder.setVisibility(View.VISIBLE);
				rv.setVisibility(View.GONE);
			}else {
				nobinder.setVisibility(View.GONE);
				rv.setVisibility(View.VISIBLE);
				tv_number.setText(QuasaraApplication.curStudent.name);
				if (QuasaraApplication.curStudent.epalId==null||QuasaraApplication.curStudent.epalId.isEmpty()){
				}else if (QuasaraApplication.curStudent.device_type!=null){
					switch (QuasaraApplication.curStudent.device_type){
						case "eggy":
						case "eggy2":
							Glide.with(getActivity()).asGif().load(R.drawable.dandan).into(gifView2);
							break;
						case "qy":
							Glide.with(getActivity()).load(R.drawable.device_qy).into(gifView2);
							break;
						default:
							Glide.with(getActivity()).asGif().load(R.drawable.didamini).into(gifView2);
							break;
					}
				}
			}
			sendMessage(CommandGeneratorKt.startAcquireDevicePlayStatusCommand());
			if (isPlaying) {
				if (ani1!=null)ani1.start();
                rl_statu.setVisibility(View.VISIBLE);
            }
		}
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
		EventBus.getDefault().unregister(this);
    }

	/**
	 * Commands always target the current student's robot, not boundmachine. With no student, or a
	 * student without a robot id, the command is dropped without sending.
	 */
	@Override
	public void sendMessage(String CMD){
		String epalId = null;
		UserModel.Student curStudent = QuasaraApplication.curStudent;
		if (curStudent!=null){
			epalId = curStudent.epalId;
		}
		if (epalId!=null&&!epalId.isEmpty()){
			CommandSender commandSender = CommandSenderProviderKt.getCommandSender();
			commandSender.send(new Command(CMD, epalId, ""));
		}
	}
	private ImageView iv_statu;
	private ImageView iv_play;
	private TextView tv_playDetail;
	private ImageView gifView2;
	private RecyclerView rv;
	/**
	 * Holds the root views inflated by init(). Its size is what mItem records.
	 */
	ArrayList<View> items = new ArrayList<View>();
	int mCurrentItem = 0;
	boolean isfirst = true;
	/**
	 * Records the last reported play state, so that onHiddenChanged can restore the indicator.
	 */
	private boolean isPlaying = false;

	/**
	 * Consumes every touch on the fragment's root view, which was registered in onViewCreated, so
	 * the events stop here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	private VolumeControllerView volumeControllerView;
	private SimpleAsyncTask modifyRobotNickName;
    private boolean isInitVolumeValue = false;
    private CommonPopupWindow pop_scanOption;
	private VideoSurveillanceManager videoSurveillanceManager;

	class AnnouncementViewHolder {
		public TextView tv_title;
		public TextView tv_content;
	}
	private PopupWindow popuWindow2;

	/**
	 * Built once and reused. "Student" checks whether the bound robot is registered as a student,
	 * "teacher" opens course management with the teacher fields, and every choice closes the
	 * popup.
	 */
	private void showPopIndentityPicker() {
		if (pw_identitySelector == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_view_list, null);

			ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText("请选择身份");

			pw_identitySelector = new PopupWindow(view, Math.round(ViewUtil.getScreenWidth() * 25 / 36f),
					LayoutParams.WRAP_CONTENT);
			pw_identitySelector.setAnimationStyle(R.style.animation_tipdialog);
			pw_identitySelector.setOutsideTouchable(true);
			pw_identitySelector.setFocusable(true);
			pw_identitySelector.setBackgroundDrawable(new ColorDrawable(0));

			final String[] msgs = { "我是学生", "我是老师", "取消" };
			lv_view_list.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent,false);
					view.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
					TextView tv_item = (TextView) view.findViewById(R.id.tv_view_list);
					tv_item.setText(msgs[position]);
					return view;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return msgs.length;
				}
			});

			lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {// 我是学生
						ifHasRegister(QuasaraApplication.boundmachine);
					} else if (position == 1) {// 我是老师
						Intent intent = new Intent(getActivity(), CourseManageNavigationActivity.class);
						intent.putExtra("teacherId", teacherId);
						intent.putExtra("teacherName", teacherName);
						intent.putExtra("level", level);
						startActivity(intent);
					}
					pw_identitySelector.dismiss();
				}
			});

		}
		pw_identitySelector.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 检查该机器人是否已注册为学生
	 */
	private void ifHasRegister(final String epalId) {
		// Without a bound robot no request is made; only a toast appears.
		if (TextUtils.isEmpty(epalId)) {
			GlobalToast.showFailureToast(getActivity(), "请先绑定机器人", Toast.LENGTH_SHORT);
			return;
		}
		String url;
		url = C.REST_API_REGISTERED_STUDENT + "?epal_id=" + epalId;
		SimpleAsyncTask task = new SimpleAsyncTask(url, null, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
				// The loading view cannot be cancelled by touch. A first Back press (repeat count
				// 0) hides it, shows a cancel toast and cancels the task kept in
				// verifyHasRegisteredStuAccoutTask.
				setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							endLoading();
							GlobalToast.showFailureToast(getActivity(), "操作取消", Toast.LENGTH_SHORT);
							verifyHasRegisteredStuAccoutTask.cancel();
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				endLoading();
				try {
					JSONObject jObject = new JSONObject(json);
					int success = jObject.getInt("success");
					if (success == 1) {
						JSONArray jArray = jObject.getJSONArray("data");
						int stuId;
						String studentName;
						// Only the first student record is used. If its name still equals the
						// robot id, the rename strategy runs. Any other name runs the skip
						// strategy. No record at all runs the registration strategy.
						if (jArray != null && jArray.length() > 0) {
							JSONObject stu = jArray.getJSONObject(0);
							studentName = stu.getString("name");
							stuId = stu.getInt("id");
							if (studentName.equals(epalId)) {
								if (modifyStuNameStrategy==null){
									modifyStuNameStrategy = new ModifyStuNameStrategy((BaseActivity) getActivity(), stuId);
								}
								modifyStuNameStrategy.studentName = studentName;
								modifyStuNameStrategy.stuId = stuId;
								editStuNameContext.setStrategy(modifyStuNameStrategy).executeStrategy();
							} else {
								if (skipStrategy==null){
									skipStrategy = new SkipStrategy((BaseActivity) getActivity(), stuId);
								}
								skipStrategy.studentName = studentName;
								skipStrategy.stuId = stuId;
								editStuNameContext.setStrategy(skipStrategy).executeStrategy();
							}
						} else {
							if (registerNewStudengStrategy==null){
								registerNewStudengStrategy = new RegisterNewStudengStrategy((BaseActivity) getActivity());
							}

							editStuNameContext.setStrategy(registerNewStudengStrategy).executeStrategy();
						}
					} else {
						GlobalToast.showFailureToast(getActivity(), "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					// JSON errors are only logged, and since the loading view is already gone, the
					// user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {

			}
		});
		// The running task is stored so the Back handler above can cancel it. The other
		// registration lookups in this class store theirs in the same field.
		verifyHasRegisteredStuAccoutTask = task.execute();
	}


	/**
	 * Both the root touch listener and the NoBinder click, which opens the bind wizard, are set
	 * once the view exists.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnTouchListener(this);
		view.findViewById(R.id.NoBinder).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BindDeviceWizardActivity.class));
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the binding made in onCreateView, so the controller is not used after the view
		// is gone.
		getActivity().unbindService(serviceConnection);
	}

	public void onEvent(PlayStatusEvent playStatusEvent) {
		Log.i("TAG", " onEvent(PlayStatusEvent playStatusEvent");
		// Relies on the service having connected. musicController stays null until
		// onServiceConnected runs.
		if (musicController.getCurrentStatus() == MediaPlayerHelper.Status.PLAY) {
			TV_playaudio.setVisibility(View.VISIBLE);
		} else {
			TV_playaudio.setVisibility(View.GONE);
		}
	}

	public void onEvent(MusicChangeEvent musicChangeEvent) {
		Log.i("TAG", "onEvent(MusicChangeEvent musicChangeEvent)");
		// Only CommonMusicBean carries a name, so any other bean leaves the label unchanged.
		BaseMusciBean bean = musicChangeEvent.musciBean;
		if (bean instanceof CommonMusicBean)
			TV_playaudio.setText("正在播放:" + ((CommonMusicBean) bean).getMusicName());
	}

	private ISBNInfo curISBNInfo;

	/**
	 * Holds the ISBN and name for the open name dialog, and is replaced on every
	 * displaySearchedKeyIndicator call.
	 */
	class ISBNInfo{
		public String isbn;
		public String bookName;
	}
	private void showPopScanOptionPicker(){
		// Built once. Item 1 scans with REQUEST_SCAN, whose RESULT_OK answer is handled in
		// onActivityResult. Item 0 opens the input dialog empty.
		if (pop_scanOption==null){
			CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(getActivity());
			builder.setView(R.layout.fs_view_list);
			builder.setWidthAndHeight(Math.round(ViewUtil.getScreenWidth() * 25 / 36f),LayoutParams.WRAP_CONTENT);
			builder.setAnimationStyle(R.style.animation_tipdialog);
			// 1.0f is passed as the background level for the popup builder.
			builder.setBackGroundLevel(1.0f);
			builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
				@Override
				public void getChildView(View view, int layoutResId) {
					ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					tv_title.setText("请选择");
					final String[] msgs = { "手动输入", "扫码", "取消"};
					lv_view_list.setAdapter(new BaseAdapter() {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.fs_item_view_list_textview, parent,false);
							view.setLayoutParams(new ListView.LayoutParams(LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight() * 5 / 64f)));
							TextView tv_item = (TextView) view.findViewById(R.id.tv_view_list);
							tv_item.setText(msgs[position]);
							return view;
						}
						@Override
						public long getItemId(int position) {
							return 0;
						}
						@Override
						public Object getItem(int position) {
							return null;
						}
						@Override
						public int getCount() {
							return msgs.length;
						}
					});

					lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (position == 1) {
								Intent toScanIntent = new Intent(getActivity(), CaptureActivity.class);
								toScanIntent.putExtra("flag",0);
								toScanIntent.putExtra("from","mainfragment");
								toScanIntent.putExtra("needToCallBack",true);
								startActivityForResult(toScanIntent, REQUEST_SCAN);
							} else if (position == 0) {
								displaySearchedKeyIndicator("","");
							}
							pop_scanOption.dismiss();
						}
					});
				}
			});
			builder.setOutsideTouchable(true);
			pop_scanOption = builder.create();
		}
		pop_scanOption.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

    @Override
    public void onclickItem(int i) {
        // i indexes robotList directly, without the header offset the switcher list uses for taps.
        modifyNickName(robotList.get(i).getEpalId());
    }

    private void modifyNickName(final String epalId) {
        // The edit box starts with the robot's current nickname, and an empty entry is refused
        // before any request is sent.
        final EditText et = new EditText(getActivity());
        et.setText(QuasaraApplication.getInstance().getNickName(epalId));
        new android.app.AlertDialog.Builder(getActivity()).setTitle("修改机器人昵称")
                .setIcon(android.R.drawable.ic_dialog_info).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String nickString = et.getText().toString();
                if (TextUtils.isEmpty(nickString)) {
                    GlobalToast.showFailureToast(getActivity(), "请输入有效的昵称");
                    return;
                }
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair( "epal_id", epalId));
                params.add(new BasicNameValuePair("nickName", nickString));
                SimpleAsyncTask task = new SimpleAsyncTask("https://app.example/wechat/api/registDevice", params, null);
                task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSending(SimpleAsyncTask task) {
                        // onSending only clears any loading view, so no progress is shown during
                        // the rename request.
                        endLoading();
                    }

                    @Override
                    public void onSuccess(SimpleAsyncTask task, String json) {
                        endLoading();
                        try {
                            JSONObject jo = new JSONObject(json);
                            int success = jo.getInt("success");
                            if (success == 1) {
                                GlobalToast.showSuccessToast(getActivity(), "修改成功");
                                // On success the new nickname goes into the contact model and into
                                // the matching robot map entry. The contact list is then saved
                                // through UserDao, the switcher list redrawn, and the title set
                                // from the bound robot's remarks.
                                ContacterModel contacterModel = QuasaraApplication.getInstance().getContacterModel(epalId);
                                contacterModel.setNick(nickString);
                                UserDao dao = new UserDao(getActivity());
                                List<ContacterModel> uModels = new ArrayList<ContacterModel>(QuasaraApplication.getInstance().getContactList().values());
                                Map<String, EpalInfo> robotList = QuasaraApplication.getInstance().robotList;
                                if (robotList != null) {
                                    Set<String> keys = QuasaraApplication.getInstance().robotList.keySet();
                                    for (String key : keys) {
                                        if (key.equals(epalId)) {
                                            robotList.get(key).setNickName(nickString);
                                        }
                                    }
                                }
                                dao.saveContactList(uModels);
                                douAdapter.notifyDataSetChanged();
                                tv_number.setText(QuasaraApplication.getInstance().getRemarks(QuasaraApplication.boundmachine));
                            } else {
                                GlobalToast.showFailureToast(getActivity(), "修改失败", Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            GlobalToast.showFailureToast(getActivity(), "修改失败", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFail(SimpleAsyncTask task, String failreason) {
                        endLoading();
                        GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancel(SimpleAsyncTask task) {
                    }
                });
                modifyRobotNickName = task.execute();
            }
        }).setNegativeButton("取消", null).show();
    }

	@Override
	public void displaySearchedKeyIndicator(String isbn, String bookName) {
		// Stores the ISBN and name for the dialog's confirm handler and prefills the name. Both
		// may be empty, as when manual entry is chosen from the scan options.
		curISBNInfo = new ISBNInfo();
        curISBNInfo.isbn = isbn;
        curISBNInfo.bookName = bookName;
        inputTxtDialog.setTitle("图书名称");
        inputTxtDialog.setTextContent(bookName);
        inputTxtDialog.show();
	}

	/**
	 * Looks up the student registered for the robot and, using the first record, builds a Student
	 * and runs the join-immediately strategy with the student id, name and class code. An empty
	 * result means the robot is not a student, and a success value other than 1 shows a server
	 * error.
	 */
	private void handleJoinClassGradeAction(final String classGradeCode, final String robotId) {
		String url = C.REST_API_REGISTERED_STUDENT + "?epalId=" + robotId;
		SimpleAsyncTask task = new SimpleAsyncTask(url, null, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
				setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							endLoading();
							GlobalToast.showFailureToast(getActivity(), "操作取消", Toast.LENGTH_SHORT);
							verifyHasRegisteredStuAccoutTask.cancel();
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				endLoading();
				try {
					JSONObject jObject = new JSONObject(json);
					int success = jObject.getInt("success");
					if (success == 1) {
						JSONArray jArray = jObject.getJSONArray("data");
						if (jArray != null && jArray.length() > 0) {
							JSONObject stu = jArray.getJSONObject(0);
							int sid = stu.getInt("id");
							String sName = stu.getString("name");
							UserModel.Student student = new UserModel.Student();
							student.id = sid;
							student.name = sName;
							student.epalId = robotId;
							if (joinImmediatelyStrategy==null){
								joinImmediatelyStrategy = new JoinImmediatelyStrategy((BaseActivity) getActivity());
							}
							// The cached strategy gets fresh parameters before each run, so a
							// second scan does not reuse the previous class code.
							joinImmediatelyStrategy.setParameters(String.valueOf(sid), sName, classGradeCode, student);
							joinClassStrategyContext.setStrategy(joinImmediatelyStrategy);
							joinClassStrategyContext.executeStrategy();
						} else {
							GlobalToast.showFailureToast(getActivity(), "当前绑定的机器人不是学生", Toast.LENGTH_SHORT);
						}
					} else {
						GlobalToast.showFailureToast(getActivity(), "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
			}
		});
		verifyHasRegisteredStuAccoutTask = task.execute();
	}

	/**
	 * Runs after the course plan permissions (request code 0) are granted. It looks up the bound
	 * robot's student and opens StudyVedioActivity with that student's id.
	 */
	@Override
    public void permissionSucceed(int requestCode) {
        super.permissionSucceed(requestCode);
        String url;
        url = C.REST_API_REGISTERED_STUDENT + "?epal_id=" + QuasaraApplication.boundmachine;
        SimpleAsyncTask task = new SimpleAsyncTask(url, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            endLoading();
                            GlobalToast.showFailureToast(getActivity(), "操作取消", Toast.LENGTH_SHORT);
                            verifyHasRegisteredStuAccoutTask.cancel();
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                endLoading();
                try {
                    JSONObject jObject = new JSONObject(json);
                    int success = jObject.getInt("success");
                    // If success is not 1 or the data array is empty, nothing is opened.
                    if (success == 1) {
                        int stuId;
                        String studentName;
                        JSONArray jArray = jObject.getJSONArray("data");
                        if (jArray != null && jArray.length() > 0) {
                            JSONObject stu = jArray.getJSONObject(0);
                            studentName = stu.getString("name");
                            stuId = stu.getInt("id");
                            Intent intent = new Intent(getActivity(),StudyVedioActivity.class);
                            intent.putExtra("studentId",stuId);
                            startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error or network failure still opens the study screen, but with
                    // studentId 0.
                    Intent intent = new Intent(getActivity(),StudyVedioActivity.class);
                    intent.putExtra("studentId",0);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(getActivity(), "请检查网络是否可用", Toast.LENGTH_SHORT);
                Intent intent = new Intent(getActivity(),StudyVedioActivity.class);
                intent.putExtra("studentId",0);
                startActivity(intent);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        verifyHasRegisteredStuAccoutTask = task.execute();
    }

    @Override
    public void permissionFailing(int requestCode, String[] deniedPermissions) {
        // Only the first denied permission gets a toast, naming camera, microphone or storage.
        if (deniedPermissions.length > 0) {
            switch (deniedPermissions[0]) {
                case Manifest.permission.CAMERA:
                    GlobalToast.showFailureToast(getActivity(), "请开访问摄像头的权限");
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    GlobalToast.showFailureToast(getActivity(), "请开访问麦克风的权限");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    GlobalToast.showFailureToast(getActivity(), "请开查看本地文件的权限");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void displaySeriesBookNames(final String isbn, List<String> bookNames) {
        // Each returned name becomes a Book. The list is copied into an ITextData list, and a
        // "manual input" option is put at index 0, ahead of the books.
        List<Book> searchedBooks = new ArrayList<>();
        for (int i = 0; i < bookNames.size(); i++) {
            searchedBooks.add(new Book(bookNames.get(i)));
        }
		ArrayList<ITextData> options = new ArrayList<>(Arrays.asList(searchedBooks.toArray(new ITextData[]{})));
		options.add(0, new ITextData() {
			@Override
			public String getText() {
				return "手动输入";
			}
		});
        // The picker is anchored on the window's decor view and carries the ISBN as a BookCode,
        // which onOptionPick receives back with the chosen option.
        seriesBookWindow.display(getActivity().getWindow().getDecorView(),new BookCode(isbn),options);
	}
}
