package com.zenritec.chatui.activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonChooseAdapter;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    /**
     * Static, so it is shared by every instance in the process, as are mLessonModel and
     * classRoomId.
     */
    public static boolean isTeacherPermission;
    /**
     * Request codes 0 to 25 must stay unique so results can be told apart.
     */
    final public static int REQUESTCODE_RECORD = 0;
    public static final int REQUESTCODE_PLAYAUDIO = 1;
    public static final int REQUESTCODE_FOLLOWAUDIO = 2;
    public static final int REQUESTCODE_WORD = 3;
    public static final int REQUESTCODE_MODIFYPLAYAUDIO = 4;
    public static final int REQUESTCODE_MODIFYFOLLOWAUDIO = 5;
    public static final int REQUESTCODE_MODIFYWORD = 6;
    public static final int REQUESTCODE_SENTENCE = 7;
    public static final int REQUESTCODE_MODIFYSENTENCE = 8;
    public static final int REQUESTCODE_MODIFYRECORD = 9;
    public static final int REQUESTCODE_FOLLOW_ADDCONDITION_RECORD = 10;
    public static final int REQUESTCODE_PICTURE = 11;
    public static final int REQUESTCODE_DUBBING = 12;
    public static final int REQUESTCODE_VIDEOPLAY = 13;
    public static final int REQUESTCODE_PLAYCLASSVIDEO = 14;
    final public static int REQUESTCODE_SPEECHCOMPOSE = 15;
    public static final int REQUESTCODE_ADDRESOURCE = 16;
    public static final int REQUESTCODE_QUESTION_CHOOSE = 17;
    public static final int REQUESTCODE_QUESTION_QA = 18;
    public static final int REQUESTCODE_GOODS_BUY = 19;
    public static final int REQUESTCODE_APP = 20;
    public static final int REQUESTCODE_EXPRESSION = 21;
    public static final int REQUESTCODE_WEB = 22;
    public static final int REQUESTCODE_AI = 23;
    public static final int REQUESTCODE_TIANKONGTI = 24;
    public static final int REQUESTCODE_DOCUMENT = 25;
    public static final int SHOWCHOOSE_TYPE_STUDENT_RECORD = 0;
    public static final int SHOWCHOOSE_TYPE_STUDENT_VIDEO = 1;
    public static final int SHOWCHOOSE_TYPE_WAITFORPAY = 2;
    public static final int SHOWCHOOSE_TYPE_SUTDENT_TAKEPHOTO = 3;
    private RecyclerView mView;
    private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<>();
    private String groupId;
    private TextView tv_date, tv_totalTime, tv_title;
    private View v_copy;
    private boolean isInsertScript = false;
    /**
     * Built once at class load from QuasaraApplication.DOMIAN.
     */
    public static final String getuploadUrl = QuasaraApplication.DOMIAN + "wechat/api/searchDeviceFile";
    public static final String saveUploadUrl = QuasaraApplication.DOMIAN + "wechat/api/uploadDeviceFile";
    public static final String getAudioInfoUrl = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo";
    public static final String saveOrModifyItemUrl = QuasaraApplication.DOMIAN + "wechat/api/saveClassScriptNormal";
    public static final String getScriptTypesUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptGroupList";
    public static final String getScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScript";
    public static final String getCourseVolumeUrl = QuasaraApplication.DOMIAN + "wechat/app/audioManager";
    public static final String getUptokenUrl = QuasaraApplication.DOMIAN + "wechat/api/getUptoken";
    public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";
    public static final String getTemplateScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScriptTemp";
    public static final String saveAllTempItemUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormalTemp";
    public static final String delScriptItemTempUrl = QuasaraApplication.DOMIAN + "wechat/api/delClassScriptNormalTemp";
    public static final String getAudioInfo2Url = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2";
    public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";
    public static final String getClassScriptNormalListUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/getClassScriptNormalList";
    public static final String findClassScriptTypesMutexUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptTypesMutex";
    public static PrepareLessonResultModel mLessonModel;
    private String uploadFileUri;
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);
    private boolean isUploading;
    private int classId;
    private int classRoomId_int;
    public static String classRoomId;
    private Button btn_finish;
    private Disposable uploadDisposable;
    private Disposable existDisposable;
    private Disposable pushDisposable;
    public static final int MODE_CREATE = 1;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonLiveMainAdapter mAdapter;
    private Button btn_save;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    private List<PrepareLessonMainModel> copyList = new ArrayList<>();
    private PopupWindow popEmptyCourseMaterialReminder, mPopupWindow3;
    private PopupWindow mPopupWindow;
    private ImageView iv_preparelesson_main_resource;
    private MainCMDListDialog mainCMDListDialog;
    private int clickPosition;
    private CheckBox chkbox_choose;
    private int courseId;
    private int commandSort = -1;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private ListView lv_pop_typeinfo;
    private GridView gv;
    private PopupWindow mPopupWindow5;
    /**
     * Handler message code, not a delay. It shares the `what` space with the MSG_* codes (2 to 24)
     * and the literal 456, so it must stay distinct from all of them.
     */
    private final int DISMISS_EMPTY_COURSE_MATERIAL_REMINDER = 10_000;
    private View btn_choose_sure;
    public static final int MSG_UPLOADSUCCESS = 2;

    public static final int MSG_UPLOADFAIL = 3;
    public static final int MSG_HADUPLOAD = 4;
    public static final int MSG_UPLOADITEMFINISH = 5;
    public static final int MSG_GETSCRIPTTYPESUCCESS = 6;
    public static final int MSG_GETSCRIPTTYPEFAIL = 7;
    public static final int MSG_DELSCRIPTFAIL = 8;
    public static final int MSG_DELSCRIPTSUCCESS = 9;
    public static final int MSG_SORTFINISH = 10;
    public static final int MSG_SYNCHROFAIL = 11;
    public static final int MSG_SYNCHROSUCCESS = 12;
    public static final int MSG_SYNCHROCOURSEFAIL = 13;
    public static final int MSG_DELSCRIPTITEMSUCCESS = 14;
    public static final int MSG_DELSCRIPTITEMFAIL = 15;
    public static final int MSG_UPDATEDBFINISH = 16;
    public static final int MSG_UPDATEDCONUMETIME = 17;
    public static final int MSG_UPLOADITEMFAIL = 18;
    public static final int MSG_GETSOURCESUCCESS = 19;
    public static final int MSG_GETSOURCEFAIL = 20;
    public static final int MSG_UPDATETIME = 21;
    public static final int MSG_DELBATCHSCRIPTSUCCESS = 22;
    public static final int MSG_UPLOADSUCCESSWITHOUTPPUSH = 23;
    public static final int MSG_UPLOADITEM_SUCCESS = 24;
    /**
     * Bound to the looper of the thread that builds the activity, so every case below runs on that
     * thread and may touch views directly.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including the delayed reminder dismissal, so any message
            // ends the loading indicator.
            endloading();
            List<PreparelessonAudioInfoModel> list;
            switch (msg.what) {
                case MSG_UPLOADITEM_SUCCESS:
                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_LONG).show();
                    mAdapter.notifyItemsChanged(mModelList);
                    break;
                // This success path pushes the lesson to the robot, while
                // MSG_UPLOADSUCCESSWITHOUTPPUSH returns straight to the list.
                case MSG_UPLOADSUCCESS:
                    pushToRobot(mLessonModel);
                    break;
                case MSG_UPLOADSUCCESSWITHOUTPPUSH:
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u4e0a\u4f20\u6210\u529f");
                    back2List();
                    break;
                case MSG_UPLOADFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u4e0a\u4f20\u8d44\u6e90\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    break;
                case MSG_DELSCRIPTFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u5220\u9664\u5931\u8d25");
                    break;
                case MSG_DELSCRIPTSUCCESS:
                    mAdapter.notifyDataSetChanged();
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u5220\u9664\u6210\u529f");
                    break;
                // Sync failure closes the screen, since the rows have nothing to build on.
                case MSG_SYNCHROCOURSEFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u8d44\u6e90\u6570\u636e\u5f02\u5e38");
                    finish();
                    break;
                case MSG_SYNCHROSUCCESS:
                    // Reads the static mLessonModel, which must be set before this message is
                    // sent. The same holds for MSG_UPLOADSUCCESS and MSG_UPDATETIME.
                    list = mLessonModel.audioInfos;
                    if (list == null || list.isEmpty()) {
                        // Offset that centres the reminder under the resource icon. For example, a
                        // popup 300 px wide and an icon 60 px wide give 150 - 30 = 120, and
                        // showing it at -120 lines up their centres.
                        int xoff = popEmptyCourseMaterialReminder.getWidth() / 2 - iv_preparelesson_main_resource.getWidth() / 2;
                        popEmptyCourseMaterialReminder.update();
                        popEmptyCourseMaterialReminder.showAsDropDown(iv_preparelesson_main_resource, -xoff, 0);
                        // Hides the reminder after 2000 ms through this same handler.
                        sendMessageDelayed(Message.obtain(this, DISMISS_EMPTY_COURSE_MATERIAL_REMINDER), 2000);
                    }
                    // The adapter is created only here and again on every successful sync. Cases
                    // that call mAdapter need this message to have arrived first.
                    mAdapter = new PrepareLessonLiveMainAdapter(mView, PrepareLessonsLiveMainActivity.this, PrepareLessonsLiveMainActivity.this, mModelList, mAudioListModelList, mLessonModel, newTypeModel, false);
                    mView.setAdapter(mAdapter);
                    mAdapter.setOnItemPushListener(new PrepareLessonLiveMainAdapter.OnItemPushListener() {
                        @Override
                        public void onPush(int position, PrepareLessonMainModel model) {
                            List<PrepareLessonMainModel> pickedList = new ArrayList<>(1);
                            pickedList.add(model);
                            pushItem(model);
                        }
                    });
                    mAdapter.setOnItemEditListener(new PrepareLessonLiveMainAdapter.OnItemEditListener() {
                        @Override
                        public void onEdit(int position, PrepareLessonMainModel model) {
                            showEditView(model);
                        }
                    });
                    mAdapter.setOnItemClickListener(new PrepareLessonLiveMainAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Stored before showList so the list selection can be applied to this
                            // row later.
                            clickPosition = position;
                            showList(false);
                        }
                    });
                    tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:" + getChronometerSeconds(mLessonModel.totalTime));
                    break;
                case MSG_GETSOURCEFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u540c\u6b65\u7d20\u6750\u5931\u8d25");
                    break;
                case DISMISS_EMPTY_COURSE_MATERIAL_REMINDER:
                    if (popEmptyCourseMaterialReminder != null && popEmptyCourseMaterialReminder.isShowing()) {
                        popEmptyCourseMaterialReminder.dismiss();
                    }
                    break;
                case MSG_UPDATETIME:
                    // Recomputes from scratch. Each row adds only its first command's conumeTime,
                    // and rows with a null or empty cmdList add nothing. For example, rows with
                    // 30, 45 and an empty list give 75.
                    mLessonModel.totalTime = 0;
                    for (PrepareLessonMainModel t : mModelList) {
                        if (t.cmdList != null && !t.cmdList.isEmpty()) {
                            mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                        }
                    }
                    tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:" + getChronometerSeconds(mLessonModel.totalTime));
                    break;
                case MSG_DELBATCHSCRIPTSUCCESS:
                    // Leaves choose mode by hiding the copy bar and showing the finish button
                    // again.
                    v_copy.setVisibility(View.GONE);
                    btn_finish.setVisibility(View.VISIBLE);
                    mAdapter.setChooseMode(false);
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u5220\u9664\u6210\u529f");
                    break;
                // Bare code with no named constant; it also returns to the list.
                case 456:
                    back2List();
                    break;
            }

        }
    };


    /**
     * Loop count being edited in the popup, where 0 means loop rather than a count. It is reloaded
     * from the command each time the popup opens.
     */
    private int value = 1;
    /**
     * 45 seconds in milliseconds.
     */
    private int timeout = 45 * 1000;
    private List<NewPrepareLessonTypeModel> newTypeModel = null;
    private String mutexGson = "";
    private PrepareLessonChooseAdapter mChooseAdapter = new PrepareLessonChooseAdapter(this);
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList = new ArrayList<>();
    private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList = new ArrayList<>();
    /**
     * The popup is inflated once and reused. Its listeners are rebound on every call so they act
     * on the current model. The model must have a non-empty cmdList, because only its first
     * command is read and edited.
     */
    private void showEditView(final PrepareLessonMainModel model) {
        if (mPopupWindow5 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_edt, null);
            // 80% of the screen width, for example 864 px on a 1080 px screen.
            mPopupWindow5 = new PopupWindow(view, (int) (0.8 * ViewUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is needed for outside touches to dismiss a PopupWindow.
            mPopupWindow5.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow5.setOutsideTouchable(true);
            mPopupWindow5.setFocusable(true);
        }

        final TextView tv = mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_show);

        PrepareLessonResultMissonCmd missonCmd = model.cmdList.get(0);
        value = missonCmd.loopAll;
        int facial = missonCmd.facial;
        // Only 0, 1 and 2 map to a button. Any other value leaves whichever button was checked
        // last time, because the view is reused.
        if (facial == 0) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_replace)).setChecked(true);
        } else if (facial == 1) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_play)).setChecked(true);
        } else if (facial == 2) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_nochange)).setChecked(true);
        }
        tv.setText(value + "");
        // A count of 0 is shown as text instead of the digit.
        if (value == 0) {
            tv.setText("\u5faa\u73af");
        }
        mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied.
                value++;
                tv.setText(value + "");
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the floor, so the count never goes negative.
                if (value <= 0) {
                    return;
                }
                value--;
                if (value == 0) {
                    tv.setText("\u5faa\u73af");
                } else
                    tv.setText(value + "");
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.iv_pop_preparelesson_main_edt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow5.dismiss();
            }
        });
        // Every way of closing the popup passes through here (close button, confirm, outside
        // touch). That is why the dimming is undone here.
        mPopupWindow5.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popup window消失监听方法，可在此处理背景色恢复逻辑
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.f;
                getWindow().setAttributes(params);
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.btn_pop_preparelesson_main_edt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes reach the command only on confirm; closing or touching outside discards
                // them. The command is changed in place and the adapter is not notified here.
                missonCmd.loopAll = value;
                // If no button is checked, facial keeps its previous value.
                if (((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_replace)).isChecked()) {
                    missonCmd.facial = 0;
                } else if (((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_play)).isChecked()) {
                    missonCmd.facial = 1;
                } else if (((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_nochange)).isChecked()) {
                    missonCmd.facial = 2;
                }
                mPopupWindow5.dismiss();
            }
        });
        // tv_date only supplies the window token; the popup is centred on screen.
        mPopupWindow5.showAtLocation(tv_date, Gravity.CENTER, 0, 0);
        // Dims the activity while the popup is open, restored to 1 in the dismiss listener.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = .6f;
        getWindow().setAttributes(params);
    }
    private boolean isSimpleMode = false;

}
