/*
 * Runs the teacher's screen for a live lesson script. It loads a classroom's script rows from the
 * server and lets the teacher add, insert, copy, paste, delete and edit commands, then push single
 * rows or a preview to the class. On create, init runs a background chain (audio ids, audio
 * details, command types, mutex table, script list) and reports to the main-thread handler, whose
 * MSG_SYNCHROSUCCESS case builds the adapter. A new command passes from the command dialog or a
 * child activity through onActivityResult, scriptCreateAction and configMainModel into uploadItem.
 * uploadItem uploads local media, converts each command with translate into NewScriptModel JSON
 * and posts every row in one request. Uploads share isUploading and uploadFileUri: uploadMp3
 * starts one, and the worker thread spins until the upload callback clears the flag; worker
 * threads reach the screen only by sending codes to handler.
 */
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
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import com.data.network.client.RetrofitHelper;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.groupCommand.GroupCommandSenderHelper;
import com.zenritec.function.base.ResultModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.TipDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.zenritec.chatui.adapter.PrepareLessonMainSubAdapter;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.zenritec.utils.MediaMetaUtils;
import com.google.gson.reflect.TypeToken;
import com.iceteck.silicompressorr.SiliCompressor;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.io.File;
import videoclip.StorageUtils;
import com.data.network.api.preprelesson.ExistLiveLessonApi;
import com.domain.RxBus2;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainSubAdapter;
import com.zenritec.function.markDownCourseMaterial.live.RelatedCourseMaterialsActivity;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import java.io.Serializable;
import com.zenritec.chatui.utils.Sentence;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import org.json.JSONArray;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonDocumentListActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonVoiceResponseActivity;
import com.zenritec.preparelesson.main.view.PrepareLessonWebActivity;
import android.widget.AdapterView;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;

/**
 * The row list mModelList is the state shared by the UI thread, the adapter and the worker threads
 * started here. Static mLessonModel and classRoomId are set in onCreate and read by the workers.
 * mLessonModel is set back to null in onDestroy.
 */
public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    public static boolean isTeacherPermission;
    /**
     * Request codes passed to startActivityForResult. onActivityResult sends each listed code
     * through scriptCreateAction to build one command. REQUESTCODE_ADDRESOURCE is the exception:
     * it reloads the audio list instead. The values must stay distinct, because the switch in
     * onActivityResult tells the results apart only by this number.
     */
    final public static int REQUESTCODE_RECORD = 0;
    public static final int REQUESTCODE_PLAYAUDIO = 1;
    public static final int REQUESTCODE_FOLLOWAUDIO = 2;
    public static final int REQUESTCODE_WORD = 3;
    public static final int REQUESTCODE_MODIFYPLAYAUDIO = 4;
    public static final int REQUESTCODE_MODIFYFOLLOWAUDIO = 5;
    public static final int REQUESTCODE_MODIFYWORD = 6;
    /**
     * The voice-reply flow starts its activity and matches its result with the literal 7, which
     * equals this value. Changing this constant alone would leave those two places on 7.
     */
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
    /**
     * These values match the type argument of showChoose: 0 builds command 206, 1 builds 216, 2
     * builds 802 and 3 builds 226. The callers pass the literals 0 to 3 rather than these names.
     */
    public static final int SHOWCHOOSE_TYPE_STUDENT_RECORD = 0;
    public static final int SHOWCHOOSE_TYPE_STUDENT_VIDEO = 1;
    public static final int SHOWCHOOSE_TYPE_WAITFORPAY = 2;
    public static final int SHOWCHOOSE_TYPE_SUTDENT_TAKEPHOTO = 3;
    /**
     * RecyclerView showing one row per script item. In onActivityResult its children are also
     * searched for a nested ListView with id lv.
     */
    private RecyclerView mView;
    /**
     * Type entries for the row-action popup. showList and the cancel entries copy it into a new
     * list before appending their own items, so this list itself is never changed there.
     */
    private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<>();
    private String groupId;
    private TextView tv_date, tv_totalTime, tv_title;
    private View v_copy;
    /**
     * When true, uploadItem and addMainModel2List place a new row at clickPosition instead of
     * appending it. The insert and paste actions set it true, and the tv_right button sets it
     * false before opening the command dialog.
     */
    private boolean isInsertScript = false;
    /**
     * Built once at class load from QuasaraApplication.DOMIAN.
     */
    public static final String getuploadUrl = QuasaraApplication.DOMIAN + "wechat/api/searchDeviceFile";
    /**
     * Each URL constant is built once, when the class loads, by concatenating the application
     * domain with a path. uploadMp3 uses getUptokenUrl; all three savers post to saveAllItemsUrl;
     * init uses getScriptTypesUrl, findClassScriptTypesMutexUrl and getAudioInfo2Url; both delete
     * methods use delScriptItemUrl.
     */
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
    /**
     * Static, so worker threads and static helpers can reach it. onCreate builds it with
     * service_id taken from the classroomId extra. Worker threads read service_id, audioInfos and
     * totalTime from it, and onDestroy sets it to null.
     */
    public static PrepareLessonResultModel mLessonModel;
    /**
     * Result slot for one upload. uploadMp3 clears it to "" when it starts, and its callback or
     * error path writes the final value. An empty value after the wait loop means the upload
     * failed or timed out.
     */
    private String uploadFileUri;
    /**
     * Audio resources with their sentence lists, filled by getAudioListModelInfo. The adapter
     * receives it and the audio, dubbing, voice-reply and document pickers receive it as an extra,
     * so every reload clears it and refills the same list object.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);
    /**
     * Volatile so that the spin loops on worker threads see the false written by the upload
     * callback, which runs on another thread. uploadMp3 sets it true; completion, failure, an
     * early error or a cancel sets it false.
     */
    private volatile boolean isUploading;
    /**
     * Guards uploadItem's worker so that two submits, such as the several uploadItem calls made by
     * one paste, run one after another and do not overwrite each other's uploadFileUri. Only
     * uploadItem synchronizes on it.
     */
    private final Object uploadItemLock = new Object();
    private int classId;
    /**
     * Classroom id from the classroomId extra, 0 when the extra is missing. It becomes
     * mLessonModel.service_id as a string.
     */
    private int classRoomId_int;
    /**
     * String copy of mLessonModel.service_id, kept static for code outside this activity.
     */
    public static String classRoomId;
    private Button btn_finish;
    /**
     * uploadDisposable is disposed in onDestroy. existDisposable holds the close-live request
     * started in exist, and pushDisposable holds the request started in pushItem.
     */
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
    /**
     * Hint popup shown under the resource icon when the classroom has no audio material.
     * DISMISS_EMPTY_COURSE_MATERIAL_REMINDER closes it after two seconds.
     */
    private PopupWindow popEmptyCourseMaterialReminder, mPopupWindow3;
    private PopupWindow mPopupWindow;
    private ImageView iv_preparelesson_main_resource;
    private MainCMDListDialog mainCMDListDialog;
    /**
     * Index of the row last tapped, set by the adapter's item click. Insert, copy and delete in
     * showList all act on this index, so it must still be valid when those actions run.
     */
    private int clickPosition;
    private CheckBox chkbox_choose;
    private int courseId;
    /**
     * Running push counter. It starts at -1, getClassScriptNormalList raises it to the largest
     * liveStatus loaded, and pushItem increments it before each push and stores it on the pushed
     * row. For example, loaded statuses -1, 0 and 2 give 2, so the next push uses 3.
     */
    private int commandSort = -1;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private ListView lv_pop_typeinfo;
    private GridView gv;
    private PopupWindow mPopupWindow5;
    /**
     * Handler message code for closing the empty-material hint. It is far above the MSG_ values,
     * so the handler's switch cannot mistake it for one of them.
     */
    private final int DISMISS_EMPTY_COURSE_MATERIAL_REMINDER = 10_000;
    private View btn_choose_sure;
    /**
     * Message codes sent through sendHandlerMessage from worker threads. Each value must stay
     * unique, since the handler's switch tells them apart only by number.
     */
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
    /**
     * Equals 19, the value that onNewIntent sends as 19 and onActivityResult sends as 0x13 after
     * reloading the audio list.
     */
    public static final int MSG_GETSOURCESUCCESS = 19;
    public static final int MSG_GETSOURCEFAIL = 20;
    public static final int MSG_UPDATETIME = 21;
    public static final int MSG_DELBATCHSCRIPTSUCCESS = 22;
    public static final int MSG_UPLOADSUCCESSWITHOUTPPUSH = 23;
    public static final int MSG_UPLOADITEM_SUCCESS = 24;
    /**
     * Built as an instance field on the main thread, so handleMessage runs on the UI thread.
     * Worker threads change views and the adapter only by sending codes here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, whatever its code, so any message sent from a worker ends
            // the loading indicator, including the delayed dismiss message and codes no case below
            // matches.
            endloading();
            List<PreparelessonAudioInfoModel> list;
            switch (msg.what) {
                // Sent by uploadItem after the server reload has replaced mModelList with a new
                // list. That new list is passed to the adapter here, because the adapter was built
                // with the list that was current at that time.
                case MSG_UPLOADITEM_SUCCESS:
                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_LONG).show();
                    mAdapter.notifyItemsChanged(mModelList);
                    break;
                // Sent by uploadInfo(true) after a successful save; pushToRobot then asks whether
                // to push the lesson.
                case MSG_UPLOADSUCCESS:
                    pushToRobot(mLessonModel);
                    break;
                // Sent by uploadInfo(false) after a successful save; the screen returns its result
                // through back2List and closes.
                case MSG_UPLOADSUCCESSWITHOUTPPUSH:
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u4e0a\u4f20\u6210\u529f");
                    back2List();
                    break;
                // Sent by every failed, timed-out or refused upload and by failed or unreadable
                // save replies.
                case MSG_UPLOADFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u4e0a\u4f20\u8d44\u6e90\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    break;
                case MSG_DELSCRIPTFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u5220\u9664\u5931\u8d25");
                    break;
                // Sent by delServiceScript after the server confirms. The row itself is removed by
                // a Runnable that delServiceScript posts to the handler before this message.
                case MSG_DELSCRIPTSUCCESS:
                    mAdapter.notifyDataSetChanged();
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u5220\u9664\u6210\u529f");
                    break;
                // Sent when any step of init fails or uploadItem's reload fails. It closes the
                // screen, so one failed request in the start-up chain ends the whole screen.
                case MSG_SYNCHROCOURSEFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u8d44\u6e90\u6570\u636e\u5f02\u5e38");
                    finish();
                    break;
                // Sent once init has loaded everything. The adapter is created only here, so code
                // that uses mAdapter depends on init having succeeded.
                case MSG_SYNCHROSUCCESS:
                    list = mLessonModel.audioInfos;
                    // An empty or missing audio list shows the hint popup before the adapter is
                    // built.
                    if (list == null || list.isEmpty()) {
                        // xoff is half the popup's reported width minus half the icon's width. It
                        // is passed negated as the drop-down x offset, so the popup is shifted
                        // left relative to the icon.
                        int xoff = popEmptyCourseMaterialReminder.getWidth() / 2 - iv_preparelesson_main_resource.getWidth() / 2;
                        popEmptyCourseMaterialReminder.update();
                        popEmptyCourseMaterialReminder.showAsDropDown(iv_preparelesson_main_resource, -xoff, 0);
                        // The same handler receives the dismiss code two seconds later; that case
                        // checks isShowing first, in case the popup was already closed by touch.
                        sendMessageDelayed(Message.obtain(this, DISMISS_EMPTY_COURSE_MATERIAL_REMINDER), 2000);
                    }
                    // The adapter is given a reference to the current mModelList.
                    // getClassScriptNormalList later assigns a new list object to mModelList,
                    // which is why MSG_UPLOADITEM_SUCCESS hands the new list to the adapter.
                    mAdapter = new PrepareLessonLiveMainAdapter(mView, PrepareLessonsLiveMainActivity.this, PrepareLessonsLiveMainActivity.this, mModelList, mAudioListModelList, mLessonModel, newTypeModel, false);
                    mView.setAdapter(mAdapter);
                    // A push from a row goes to pushItem, which activates that single row in the
                    // live class.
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
                    // Tapping a row records its index, then opens the row-action popup in row
                    // mode: insert, copy, paste if something is copied, delete and cancel.
                    mAdapter.setOnItemClickListener(new PrepareLessonLiveMainAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            clickPosition = position;
                            showList(false);
                        }
                    });
                    // getChronometerSeconds splits the total into minutes and seconds; for
                    // example, 125 seconds becomes 2 minutes and 5 seconds.
                    tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:" + getChronometerSeconds(mLessonModel.totalTime));
                    break;
                // MSG_GETSOURCEFAIL only shows a failure toast; the list and adapter are left as
                // they were.
                case MSG_GETSOURCEFAIL:
                    GlobalToast.showFailureToast(getApplicationContext(), "\u540c\u6b65\u7d20\u6750\u5931\u8d25");
                    break;
                // The popup may already be gone, for example after an outside touch, so isShowing
                // is checked before dismiss.
                case DISMISS_EMPTY_COURSE_MATERIAL_REMINDER:
                    if (popEmptyCourseMaterialReminder != null && popEmptyCourseMaterialReminder.isShowing()) {
                        popEmptyCourseMaterialReminder.dismiss();
                    }
                    break;
                // Recomputes the total from scratch: each row adds the conumeTime of its first
                // command, and a row with no commands adds nothing. For example, first-command
                // times 12 and 30 plus one empty row give 42 seconds.
                case MSG_UPDATETIME:
                    mLessonModel.totalTime = 0;
                    for (PrepareLessonMainModel t : mModelList) {
                        if (t.cmdList != null && !t.cmdList.isEmpty()) {
                            mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                        }
                    }
                    tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:" + getChronometerSeconds(mLessonModel.totalTime));
                    break;
                // After a batch delete, the copy bar is hidden, the finish button comes back and
                // the adapter leaves choose mode.
                case MSG_DELBATCHSCRIPTSUCCESS:
                    v_copy.setVisibility(View.GONE);
                    btn_finish.setVisibility(View.VISIBLE);
                    mAdapter.setChooseMode(false);
                    GlobalToast.showSuccessToast(getApplicationContext(), "\u5220\u9664\u6210\u529f");
                    break;
                // Code 456 returns to the list like MSG_UPLOADSUCCESSWITHOUTPPUSH, but without the
                // toast.
                case 456:
                    back2List();
                    break;
            }

        }
    };


    /**
     * Loop count being edited in showEditView. 0 stands for looping and is shown with a text label
     * instead of the number.
     */
    private int value = 1;
    /**
     * Upper bound in milliseconds (45 seconds) for each wait on one upload in the spin loops.
     */
    private int timeout = 45 * 1000;
    /**
     * Command groups from getScriptTypeInfo. The adapter receives this list, while the command
     * dialog gets filtered clones of it.
     */
    private List<NewPrepareLessonTypeModel> newTypeModel = null;
    /**
     * Raw JSON reply of the mutex request, cached. Empty means it has not been fetched, so
     * findClassScriptTypesMutexInfo only asks the server while this is empty.
     */
    private String mutexGson = "";
    /**
     * Grid adapter for showChoose. Its getValue supplies the chosen duration when the dialog is
     * confirmed.
     */
    private PrepareLessonChooseAdapter mChooseAdapter = new PrepareLessonChooseAdapter(this);
    /**
     * Options shown by showChoose. It is rebuilt on every call, and the grid's click listener
     * keeps exactly one entry marked as chosen.
     */
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList = new ArrayList<>();
    private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList = new ArrayList<>();
    /**
     * Edits the loop count and facial mode of a row's first command. Both values are written only
     * to the in-memory command, so they reach the server with a later save. The row must have at
     * least one command.
     */
    private void showEditView(final PrepareLessonMainModel model) {
        // The popup is built once and reused. Every listener below is set again on each call, so
        // they act on the command of the row currently being edited.
        if (mPopupWindow5 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_edt, null);
            mPopupWindow5 = new PopupWindow(view, (int) (0.8 * ViewUtil.getScreenWidth()), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow5.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow5.setOutsideTouchable(true);
            mPopupWindow5.setFocusable(true);
        }

        final TextView tv = mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_show);

        // Only the first command is edited; an empty cmdList throws here.
        PrepareLessonResultMissonCmd missonCmd = model.cmdList.get(0);
        value = missonCmd.loopAll;
        int facial = missonCmd.facial;
        // facial 0, 1 and 2 each check one radio button. Any other value checks none, so the
        // buttons keep whatever state the reused popup had last.
        if (facial == 0) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_replace)).setChecked(true);
        } else if (facial == 1) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_play)).setChecked(true);
        } else if (facial == 2) {
            ((RadioButton) mPopupWindow5.getContentView().findViewById(R.id.rb_pop_preparelesson_main_edt_nochange)).setChecked(true);
        }
        tv.setText(value + "");
        // A loop count of 0 replaces the number with the loop label.
        if (value == 0) {
            tv.setText("\u5faa\u73af");
        }
        mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button has no upper limit.
                value++;
                tv.setText(value + "");
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.tv_pop_preparelesson_main_edt_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at 0. Going from 1 to 0 switches the display to the loop
                // label, and further presses do nothing.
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
        // Closing with the close button drops the edits, because only the confirm button writes
        // back to the command.
        mPopupWindow5.getContentView().findViewById(R.id.iv_pop_preparelesson_main_edt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow5.dismiss();
            }
        });
        // The window is dimmed to 0.6 when the popup opens, so every dismiss, whether confirmed,
        // closed or touched outside, restores full opacity here.
        mPopupWindow5.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popup window消失监听方法，可在此处理背景色恢复逻辑
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.f;
                getWindow().setAttributes(params);
            }
        });
        // On confirm, loopAll takes the edited count. facial takes the checked radio button, or
        // keeps its old value if none is checked.
        mPopupWindow5.getContentView().findViewById(R.id.btn_pop_preparelesson_main_edt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                missonCmd.loopAll = value;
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
        // Shown centred on the window, using tv_date only as the anchor for the window token.
        mPopupWindow5.showAtLocation(tv_date, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity behind the popup; the dismiss listener undoes this.
        params.alpha = .6f;
        getWindow().setAttributes(params);
    }
    /**
     * isSimpleMode starts as false, and none of the methods here change it.
     */
    private boolean isSimpleMode = false;



    /**
     * One row of the classScriptNormalList JSON sent to saveAllItemsUrl. The fields are boxed
     * Integers, so the null-serializing Gson writes fields left unset, such as classScriptTypeId
     * and totalTime for a row with no commands, as null.
     */
    private static class UploadBean{
        /**
         * The row's server id. Rows created here carry the model's id, and pasted rows have it set
         * to 0 beforehand.
         */
        public Integer id;
        public Integer classRoomId;
        public Integer classScriptTypeId;
        public Integer sort;
        public String classScriptContent;
        public Integer totalTime;
    }


    /**
     * Wire form of one command inside a row's classScriptContent JSON. translate converts between
     * it and PrepareLessonResultMissonCmd in both directions, and getClassScriptNormalList parses
     * it back from the server.
     */
    public static class NewScriptModel{
        //掉过来收集在一起 传给服务器
        public int command;
        public int priority;
        public String name;
        public int instructionTime;
        public String content;
        public int offset;
        /**
         * Always starts as a default Ext. Because the class has a no-argument constructor, Gson
         * keeps this default when a stored command has no ext key.
         */
        public PrepareLessonsLiveMainActivity.NewScriptModel.Ext ext = new PrepareLessonsLiveMainActivity.NewScriptModel.Ext();
    
        /**
         * Command options. speed 100 and tryAgain 1 are the defaults. showIn holds "background"
         * for commands whose isLock is true and is empty otherwise.
         */
        private static class Ext{
            /**
             * Default playback speed; for commands 202, 212 and 301 it is written into the content
             * string between angle brackets.
             */
            public int speed = 100;
            public boolean pauseEnd = false;
            public int tryAgain = 1;
            public boolean bScore;
            public List<Integer> playIndex = new ArrayList<Integer>();

            public List<Integer> readIndex = new ArrayList<Integer>();
            public List<String> background = new ArrayList<String>();
            public int percent;
            public String picUrl;
            public PrepareLessonQuestionActivity.Practice practice;
            public int emotionId;
            public boolean needMatch;
            public int timeLast;
            public List<PrepareLessonOptionModel> option = new ArrayList<PrepareLessonOptionModel>();
            public List<PrepareLessonWord> wordList = new ArrayList<PrepareLessonWord>();
            public String expressionName;
            public int facial;
            public String resourcesName;
            public String appName;
            public String actionCmd;
            public boolean bReplay;
            public int loopAll;

            /**
             * translate maps isLock to and from this value, and a null here would throw in
             * showIn.equals, so it starts as an empty string.
             */
            public String showIn = "";

            /**
             * Sets showIn to an empty string again, matching the field initializer.
             */
            public Ext() {
                this.showIn = "";
            }
        }
    }
    /**
     * Builds the empty-material hint. onCreate calls this after starting init, which is in time:
     * init's success message is handled on the UI thread only after onCreate has returned.
     */
    private void initEmptyCourseMaterialReminder() {
        View contentView = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(
                R.layout.popup_empty_course_material_reminder, null);

        // Content sized by its layout. Both sizes are WRAP_CONTENT, so the width it reports is not
        // a measured pixel value.
        popEmptyCourseMaterialReminder = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //设置窗体外部可点击 和 背景
        popEmptyCourseMaterialReminder.setOutsideTouchable(true);
        // Focusable, so the popup takes touches and a touch outside closes it.
        popEmptyCourseMaterialReminder.setFocusable(true);
        popEmptyCourseMaterialReminder.setBackgroundDrawable(new ColorDrawable(0));


    }
    private void initSendMessageManager(){

    }
    /**
     * Adds one command row by saving the whole script. The new row is placed into a copy of the
     * list, local files are uploaded, and every row is serialized and posted together. On success
     * the list is reloaded from the server. The new row is never added to mModelList directly; it
     * appears through that reload.
     */
    private void uploadItem(PrepareLessonMainModel prepareLessonMainModel){
        // The network check runs on the calling thread, before any loading indicator is shown.
        if (!AppUtil.isNetWorkAvaible()){
            GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this,"网络访问失败，请联网后重试",Toast.LENGTH_SHORT);
            return;
        }
        // Clears a cancel left from an earlier run, so that it does not stop this submit at its
        // first check.
        isCancel = false;
        // Shows a loading indicator that the user cannot dismiss. It ends with the first handler
        // message the worker sends.
        loadingNoCancel("正在提交指令");
        // A snapshot, so the worker iterates a fixed order while the UI can change mModelList. The
        // row objects are shared, so sort, priority and uploaded addresses written below also
        // change the rows in mModelList.
        final List<PrepareLessonMainModel> tempList = new ArrayList<>(mModelList);
        //把插入指令提到控件的位置
        if (isInsertScript){
            // Insert mode places the new row at the tapped index. For example, with rows [A, B, C,
            // D] and clickPosition 2 the order becomes [A, B, new, C, D], and the new row gets
            // sort 2 below.
            tempList.add(clickPosition,prepareLessonMainModel);
        }
        else
            tempList.add(prepareLessonMainModel);

        // All uploads and the HTTP post block, so they run on a plain thread; results come back
        // through sendHandlerMessage.
        new Thread() {
            public void run() {
                // One submit runs at a time, since uploads share isUploading and uploadFileUri.
                synchronized (uploadItemLock) {
                // First pass: each row's sort becomes its index in the snapshot. The first command
                // gets priority 1 unless it is command 221 or 231, which keep their own priority.
                for (int positionIndex = 0; positionIndex < tempList.size(); positionIndex++) {
                    PrepareLessonMainModel prepareLessonMainModel = tempList.get(positionIndex);
                    prepareLessonMainModel.sort = positionIndex;
                    List<PrepareLessonResultMissonCmd> cmdList = prepareLessonMainModel.cmdList;
                    if (cmdList!=null && cmdList.size() > 0){
                        PrepareLessonResultMissonCmd prepareLessonResultMissonCmd = prepareLessonMainModel.cmdList.get(0);
                        int command = prepareLessonResultMissonCmd.command;
                        if (command != 221 && command != 231){
                            prepareLessonResultMissonCmd.priority = 1;
                        }
                    }
                }
                // Second pass: one UploadBean per row. list collects that row's translated
                // commands and is cleared at the start of each row.
                List<UploadBean> uploadBeanList = new ArrayList<>();
                List<NewScriptModel> list = new ArrayList<NewScriptModel>();
                for (int j = 0; j < tempList.size(); j++) {
                    PrepareLessonMainModel prepareLessonMainModel = tempList.get(j);
                    UploadBean mUploadBean = new UploadBean();
                    list.clear();
                    // 2.把对应的指令集合上传到七牛
                    for (int m = 0; m < prepareLessonMainModel.cmdList.size(); m++) {
                        // Checked before each command. A cancel ends the whole submit without
                        // sending any message, and resets the flag for the next run.
                        if (isCancel) {
                            isCancel = false;
                            return;
                        }
                        PrepareLessonResultMissonCmd resultCmdModel = prepareLessonMainModel.cmdList.get(m);
                        // The command number decides which fields may hold local file paths that
                        // must become http addresses before the JSON is built.
                        switch (resultCmdModel.command) {
                            case 201:
                            case 221:
                            case 211:
                                //取出以前保存的路径
                                if (resultCmdModel.srcUrl != null && !resultCmdModel.srcUrl.startsWith("http") && !TextUtils.isEmpty(resultCmdModel.srcUrl)) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    resultCmdModel.srcUrl = resultCmdModel.srcUrl.replace("file://", "");
                                    uploadMp3(resultCmdModel.srcUrl);
                                    // This busy-waits on the worker thread until isUploading goes
                                    // false or timeout milliseconds pass. The result is then read
                                    // from uploadFileUri; an empty value counts as a failed
                                    // upload, which sends MSG_UPLOADFAIL and ends the whole submit.
                                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                        if (isCancel) {
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            return ;
                                        }
                                    }
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(MSG_UPLOADFAIL);
                                        return ;
                                    } else {
                                        resultCmdModel.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            // Command 218 keeps a list of background files. The wait timer starts
                            // once, before the list is walked, so the 45-second limit covers all
                            // of this list's uploads together.
                            case 218:
                            {
                                long startUploadMp3Tik = System.currentTimeMillis();
                                if (resultCmdModel.background != null && !resultCmdModel.background.isEmpty()){
                                    List<String> temp = new ArrayList<>();
                                    // Builds a new list in the same order: null, empty and http
                                    // entries are copied unchanged, and each local path is
                                    // replaced by its uploaded address.
                                    for (String path : resultCmdModel.background){
                                        if(path!=null && !path.isEmpty()){
                                            if (path.startsWith("http")){
                                                temp.add(path);
                                                continue;
                                            }
                                        }else {
                                            temp.add(path);
                                            continue;
                                        }

                                        // Reached only for a non-empty path that does not start
                                        // with "http".
                                        uploadMp3(path);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return ;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            return ;
                                        } else {
                                            temp.add(uploadFileUri);
                                        }
                                    }
                                    // The rebuilt list replaces the original only after every
                                    // entry has been handled; an earlier failure returns and
                                    // leaves the command's list as it was.
                                    resultCmdModel.background = temp;
                                }
                            }
                            break;

                            // Question commands 401, 402 and 403 keep media on the question and on
                            // every option. Each has the same three slots: video, audio and
                            // picture.
                            case 401:
                            case 403:
                            case 402:{
                                List<String> ptlist = new ArrayList<>();
                                // pratice and its question must be non-null here; a question
                                // command built without them would throw when this line runs.
                                ptlist.add(resultCmdModel.pratice.question.videoUrl);
                                ptlist.add(resultCmdModel.pratice.question.audioUrl);
                                ptlist.add(resultCmdModel.pratice.question.picUrl);
                                // The index records which slot a path came from, so the switch
                                // below writes the uploaded address back to the same field: 0
                                // video, 1 audio, 2 picture.
                                for(int i = 0;i<ptlist.size();i++){
                                    String path = ptlist.get(i);
                                    if (path!=null && !path.isEmpty() && !path.startsWith("http")){
                                        long startUploadMp3Tik = System.currentTimeMillis();
                                        uploadMp3(path);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return ;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            return ;
                                        } else {
                                            switch (i){
                                                case 0:{
                                                    resultCmdModel.pratice.question.videoUrl = uploadFileUri;
                                                }
                                                break;
                                                case 1:{
                                                    resultCmdModel.pratice.question.audioUrl = uploadFileUri;
                                                }
                                                break;
                                                case 2:{
                                                    resultCmdModel.pratice.question.picUrl = uploadFileUri;
                                                }
                                                break;
                                            }

                                        }
                                    }
                                }
                                // Options are handled the same way as the question: three slots
                                // per option, and only local paths are uploaded.
                                if (resultCmdModel.pratice.options != null && !resultCmdModel.pratice.options.isEmpty()){
                                    for (int i = 0; i < resultCmdModel.pratice.options.size(); i++) {
                                        PrepareLessonQuestionActivity.Question question = resultCmdModel.pratice.options.get(i);
                                        List<String> temp = new ArrayList<>();
                                        temp.add(question.videoUrl);
                                        temp.add(question.audioUrl);
                                        temp.add(question.picUrl);
                                        // ptlist always holds three entries, so this walks the
                                        // option's three slots in temp.
                                        for(int ndx = 0;ndx<ptlist.size();ndx++){
                                            String path = temp.get(ndx);
                                            // Null and empty slots are skipped, and so are slots
                                            // that already start with "http".
                                            if ((path!=null && !path.isEmpty())){
                                                if(path.startsWith("http")){
                                                    continue;
                                                }
                                            }else {
                                                continue;
                                            }
                                            // Each option slot gets its own timer, unlike the
                                            // shared timer of the 218 list.
                                            long startUploadMp3Tik = System.currentTimeMillis();
                                            uploadMp3(path);
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return ;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                return ;
                                            } else {
                                                switch (ndx){
                                                    case 0:{
                                                        question.videoUrl = uploadFileUri;
                                                    }
                                                    break;
                                                    case 1:{
                                                        question.audioUrl = uploadFileUri;
                                                    }
                                                    break;
                                                    case 2:{
                                                        question.picUrl = uploadFileUri;
                                                    }
                                                    break;
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                            break;
                            // Word commands hand their recordings to uploadWordRecordings; a false
                            // result means it already reported failure or saw a cancel, so the
                            // submit stops.
                            case 105:
                                if (!uploadWordRecordings(resultCmdModel.wordList)) return ;
                                break;
                            // For follow-reading (301) and voice-reply (207), each option's action
                            // may be a local recording, which is uploaded and replaced by its
                            // address.
                            case 301:
                            case 207:{
                                if (resultCmdModel.option != null && resultCmdModel.option.size() > 0){
                                    for(PrepareLessonCmdOption option : resultCmdModel.option){
                                        String path = option.action;
                                        // A null action is skipped here; an empty one is skipped
                                        // by the check inside.
                                        if ((path!=null && !path.startsWith("http"))){
                                            if(!TextUtils.isEmpty(option.action)){
                                                uploadMp3(option.action);
                                                long startUploadMp3Tik = System.currentTimeMillis();
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    return ;
                                                }
                                                else {
                                                    option.action = uploadFileUri;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        {
                            // Runs for every command after the switch. Any command with a local
                            // picUrl, such as a video's thumbnail, gets it uploaded too.
                            if(resultCmdModel.picUrl!=null && !resultCmdModel.picUrl.startsWith("http") && !TextUtils.isEmpty(resultCmdModel.picUrl)){
                                long startUploadMp3Tik = System.currentTimeMillis();
                                uploadMp3(resultCmdModel.picUrl);
                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                    if (isCancel) {
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        return ;
                                    }
                                }
                                if (TextUtils.isEmpty(uploadFileUri)) {
                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                    return ;
                                } else {
                                    resultCmdModel.picUrl = uploadFileUri;
                                }
                            }

                            // Translated only after its uploads, so the JSON carries http
                            // addresses instead of device paths.
                            list.add(translate(resultCmdModel));
                        }
                        continue;
                    }
                    // 3.组装要上传的数据
                    mUploadBean.id = prepareLessonMainModel.id;
                    // service_id comes from the classroomId extra; a missing extra gives "0",
                    // which parses to 0.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    // A row with no commands leaves classScriptTypeId null.
                    if (list.size()>0){
                        // The row's type id is the command number of its first command.
                        mUploadBean.classScriptTypeId = list.get(0).command;
                    }
                    mUploadBean.sort = prepareLessonMainModel.sort;
                    // Uses the Gson that skips fields whose names contain handlerAdapter or
                    // handlerLiveAdapter, so adapter references held on commands are not
                    // serialized.
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(list);
                    // totalTime comes only from the first command, and stays null when cmdList
                    // is empty.
                    if (!prepareLessonMainModel.cmdList.isEmpty()) {
                        mUploadBean.totalTime = prepareLessonMainModel.cmdList.get(0).conumeTime;
                    }
                    // Every row of the snapshot is sent, not only the new one; the server receives
                    // the whole script in its new order.
                    uploadBeanList.add(mUploadBean);
                    continue;

                }
                // The full list goes to one endpoint together with the classroom id.
                String url = saveAllItemsUrl;
                // serializeNulls makes unset Integer fields appear as explicit nulls instead of
                // being left out of the JSON.
                Gson gsonx = new GsonBuilder().serializeNulls().create();
                String modelListJson = gsonx.toJson(uploadBeanList);
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                params.add(new BasicNameValuePair("classScriptNormalList", modelListJson));
                // A blocking POST on this worker thread.
                String result = HttpUtil.doPost(url, params);
                Log.i("tag", "提交服务器后的JSON返回:" + result);
                try {
                    // A reply containing "EXCEPTION" counts as failure before any parsing. A null
                    // reply throws here and is caught below, which also sends MSG_UPLOADFAIL.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(MSG_UPLOADFAIL);
                        return;
                    }
                    // The reply must be a JSON object with an integer code field; anything else
                    // throws and is reported as MSG_UPLOADFAIL by the catch below.
                    JSONObject jsonObject = new JSONObject(result);
                    int ok = jsonObject.getInt("code");
                    // Only code 200 goes on to reload the scripts. A failed reload sends MSG_SYNCHROCOURSEFAIL, a
                    // successful one sends MSG_UPLOADITEM_SUCCESS, and any other code sends MSG_UPLOADFAIL.
                    if (ok == 200) {
                        // The reload runs on this worker and assigns a new list to mModelList. The
                        // handler then gives that list to the adapter when MSG_UPLOADITEM_SUCCESS
                        // arrives.
                        if (!getClassScriptNormalList(mLessonModel.service_id)) {
                            sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                            return;
                        } else {
                            sendHandlerMessage(MSG_UPLOADITEM_SUCCESS);
                        }
                    } else {
                        // A reply code other than 200 means the save was refused.
                        sendHandlerMessage(MSG_UPLOADFAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(MSG_UPLOADFAIL);
                }
                }
            }
        }.start();


    }


    // 保存并修改
    public void updateAll() {
        // Saves the current list as it stands, with no new row, through the same upload and
        // serialize steps as uploadItem and the same endpoint. On success it shows a toast without
        // reloading from the server.
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this, "网络访问失败，请联网后重试", Toast.LENGTH_SHORT);
            return;
        }
        // Resets any earlier cancel so that this save can run.
        isCancel = false;
        loadingNoCancel("正在修改");
        new Thread() {
            @Override
            public void run() {
                // Walks mModelList itself rather than a snapshot, so the list must not change
                // while the save runs.
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    model.sort = i;
                    List<PrepareLessonResultMissonCmd> list = model.cmdList;
                    if (list != null && list.size() > 0) {
                        PrepareLessonResultMissonCmd mc = list.get(0);
                        int command = mc.command;
                        // As in uploadItem, commands 221 and 231 keep their priority and every
                        // other first command gets 1.
                        if (command != 221 && command != 231) {
                            mc.priority = 1;
                        }
                    }
                }
                List<UploadBean> uploadJson = new ArrayList<>();
                List<NewScriptModel> element = new ArrayList<>();
                // One UploadBean per row; element is reused and cleared for each row.
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);


                    UploadBean mUploadBean = new UploadBean();

                    element.clear();
                    for (int j = 0; j < model.cmdList.size(); j++) {
                        // A cancel stops the save without sending a message and clears the flag.
                        if (isCancel) {
                            isCancel = false;
                            return;
                        } else {
                            PrepareLessonResultMissonCmd mc = model.cmdList.get(j);

                            // Recordings (201), pictures (221) and teacher videos (211) keep their
                            // media in srcUrl.
                            if (mc.command == 201 || mc.command == 221 || mc.command == 211) {
                                if (mc.srcUrl != null && (!mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl))) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    mc.srcUrl = mc.srcUrl.replace("file://", "");
                                    uploadMp3(mc.srcUrl);
                                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                        if (isCancel) {
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            return;
                                        }
                                    }
                                    // An empty uploadFileUri after the wait counts as a failed or
                                    // timed-out upload: MSG_UPLOADFAIL is sent and the whole save
                                    // stops, so nothing reaches the server.
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(MSG_UPLOADFAIL);
                                        return;
                                    } else {
                                        mc.srcUrl = uploadFileUri;
                                    }
                                }
                            } else if (mc.command == 218) {
                                // One timer covers the whole 218 background list.
                                long startUploadMp3Tik = System.currentTimeMillis();
                                if (mc.background != null && mc.background.isEmpty() == false) {
                                    List<String> list = new ArrayList<>();
                                    for (String ii : mc.background) {
                                        // Null and empty entries are copied unchanged.
                                        if (ii != null && !ii.isEmpty()) {
                                            if (!ii.startsWith("http")) {
                                                uploadMp3(ii);
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    // A failed background upload sends MSG_UPLOADFAIL and
                                                    // stops the save, as in the other branches.
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    return;
                                                } else {
                                                    list.add(uploadFileUri);
                                                }
                                            } else {
                                                // Entries that already start with "http" are kept as
                                                // they are.
                                                list.add(ii);
                                            }

                                        } else {
                                            list.add(ii);
                                        }
                                    }
                                    // The list is replaced only after every entry succeeds; any
                                    // failure returns earlier.
                                    mc.background = list;
                                }
                            } else if (mc.command == 301 || mc.command == 207) {
                                // No options means nothing to upload for this command.
                                if (mc.option == null || mc.option.size() <= 0) {

                                } else {
                                    for (PrepareLessonCmdOption cmdOption : mc.option) {
                                        // An action is uploaded only when it is non-null, not
                                        // empty and does not start with "http".
                                        if (cmdOption.action != null && !cmdOption.action.startsWith("http") && !TextUtils.isEmpty(cmdOption.action)) {
                                            uploadMp3(cmdOption.action);
                                            long startUploadMp3Tik = System.currentTimeMillis();
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                return;
                                            } else {
                                                cmdOption.action = uploadFileUri;
                                            }
                                        }
                                    }
                                }
                            } else if (mc.command == 105) {
                                // A word's two recordings go up as in uploadItem, so an edited word
                                // list is stored with their http addresses.
                                if (!uploadWordRecordings(mc.wordList)) return;
                            } else if (mc.command == 401 || mc.command == 402 || mc.command == 403) {
                                // The question's three slots in fixed order, video, audio and
                                // picture; the index is used to write each address back.
                                List<String> srcUlrlList = new ArrayList<>();
                                srcUlrlList.add(mc.pratice.question.videoUrl);
                                srcUlrlList.add(mc.pratice.question.audioUrl);
                                srcUlrlList.add(mc.pratice.question.picUrl);
                                for (int n = 0; n < srcUlrlList.size(); n++) {
                                    String url = srcUlrlList.get(n);
                                    if (url != null && !url.isEmpty() && !url.startsWith("http")) {
                                        long startUploadMp3Tik = System.currentTimeMillis();
                                        uploadMp3(url);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            return;
                                        } else {
                                            switch (n) {
                                                case 0:
                                                    mc.pratice.question.videoUrl = uploadFileUri;
                                                    break;
                                                case 1:
                                                    mc.pratice.question.audioUrl = uploadFileUri;
                                                    break;
                                                case 2:
                                                    mc.pratice.question.picUrl = uploadFileUri;
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Each option of a question has the same three slots. The inner
                                // loop runs over three slots, because srcUlrlList has three
                                // entries.
                                List<PrepareLessonQuestionActivity.Question> options = mc.pratice.options;
                                if (options != null && !options.isEmpty()) {
                                    for (int m = 0; m < mc.pratice.options.size(); m++) {
                                        PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(m);
                                        List<String> urlList = new ArrayList<>();
                                        urlList.add(option.videoUrl);
                                        urlList.add(option.audioUrl);
                                        urlList.add(option.picUrl);
                                        for (int l = 0; l < srcUlrlList.size(); l++) {
                                            String url = urlList.get(l);
                                            if (url != null && !url.isEmpty() && !url.startsWith("http")) {
                                                long startUploadMp3Tik = System.currentTimeMillis();
                                                uploadMp3(url);
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    return;
                                                } else {
                                                    switch (l) {
                                                        case 0:
                                                            option.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            option.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            option.picUrl = uploadFileUri;
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Any command's local picUrl is uploaded after its type-specific
                            // fields.
                            if (mc.picUrl != null && !mc.picUrl.startsWith("http") && !TextUtils.isEmpty(mc.picUrl)) {
                                long startUploadMp3Tik = System.currentTimeMillis();
                                uploadMp3(mc.picUrl);
                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                    if (isCancel) {
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        return;
                                    }
                                }
                                if (TextUtils.isEmpty(uploadFileUri)) {
                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                    return;
                                } else {
                                    mc.picUrl = uploadFileUri;
                                }
                            }
                            // Translated after all of its uploads, so the stored JSON holds the
                            // uploaded addresses.
                            NewScriptModel mNewScriptModel = translate(mc);
                            element.add(mNewScriptModel);
                        }
                    }
                    mUploadBean.id = model.id;
                    // A service_id that is not a number throws NumberFormatException here on the
                    // worker thread, and nothing is sent.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    if (element.size() > 0) {
                        mUploadBean.classScriptTypeId = element.get(0).command;
                    }
                    mUploadBean.sort = model.sort;
                    // Serialized with the Gson that skips adapter fields, like uploadItem.
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(element);
                    // The item's total time is taken from its first command; it stays null when
                    // cmdList is empty.
                    if (!model.cmdList.isEmpty()) {
                        mUploadBean.totalTime = model.cmdList.get(0).conumeTime;
                    }

                    uploadJson.add(mUploadBean);
                }

                // 提交服务器
                String url = saveAllItemsUrl;
                // Null fields are written explicitly, as in the other savers.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String jsonString = gson.toJson(uploadJson);
                List<NameValuePair> lps = new ArrayList<>();
                lps.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                lps.add(new BasicNameValuePair("classScriptNormalList", jsonString));
                String result = HttpUtil.doPost(url, lps);
                Log.i("tag", "提交服务器后的JSON返回:" + result);

                try {
                    // A reply containing "EXCEPTION" is a failure before any parsing; a null reply
                    // throws and is caught below.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(MSG_UPLOADFAIL);
                        return;//异常
                    } else {
                        //服务器返回执行结果
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        // On success there is no handler message, so the Runnable ends the loading
                        // indicator itself before showing the toast.
                        if (resultCode == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    endloading();
                                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            sendHandlerMessage(MSG_UPLOADFAIL);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(MSG_UPLOADFAIL);
                }

            }
        }.start();
    }

    /**
     * Activates one row in the live class. A liveStatus of -1 marks a row that has not been pushed
     * yet. On success the row stores the push number and a live-activate command is sent to the
     * group; a row already pushed is refused with a toast.
     */
    private void pushItem(final PrepareLessonMainModel model) {
        if (model.liveStatus != -1) {
            Toast.makeText(PrepareLessonsLiveMainActivity.this, "不能重复推送", Toast.LENGTH_LONG).show();
            return;
        }
        // Shows a loading indicator that the success and error callbacks end.
        loading();
        // Incremented before the request and not reset on failure, so a failed push still uses up
        // one number; the next push sends the following one.
        commandSort++;
        // The request runs on the io scheduler, and both callbacks run on the main thread, where
        // views and the adapter can be touched.
        pushDisposable = RetrofitHelper.getClient().create(PrepareLessonCMDStatusApi.class)
                .test("http://server.lessons.example/lesson/updateLiveScript",model.id, commandSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel>() {
                    @Override
                    public void accept(ResultModel resultModel) {
                        endloading();
                        // A response code other than 200 leaves the row unpushed.
                        if(resultModel.getCode().intValue()!=200){
                            Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送失败，请重试", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // liveStatus reads commandSort when the response arrives, and the list is
                        // redrawn so the row shows it was pushed.
                        model.liveStatus = commandSort;
                        mAdapter.notifyDataSetChanged();

                        // The group command goes out on a separate thread so the send does not
                        // block the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                // Builds the body of a JSON ext fragment. For example, a time of
                                // 12345 and courseId 5 give "sendtime": "12345", "courseId": 5,
                                // with the time quoted and the id as a number.
                                String extStringFormat = "\"sendtime\": \"%s\", \"courseId\": %d";
                                String ext = String.format(extStringFormat, System.currentTimeMillis(), courseId);

                                // The activate command carries the row id, its push number and the
                                // ext fragment, and goes to the group from the groupId extra.
                                String cmd = CommandGeneratorKt.liveActivateCommand(model.id, commandSort, ext);
                                GroupCommandSenderHelper.INSTANCE.send(cmd, groupId);
                            }
                        }.start();

                        // The success toast appears as soon as the request succeeds, without
                        // waiting for the group send started above to finish.
                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送成功", Toast.LENGTH_LONG).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        endloading();
                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送异常，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }



    /**
     * Preview payload serialized by pushCommands: the lesson's id, name, key and description plus
     * one MissionCmd per selected row.
     */
    public static class LoCmdModel{
        public int id;
        public String name;
        public String key;
        public String description;
        public int index;
        public List<MissionCmd> missionCmdList;

        public LoCmdModel(int id, String name, String key, String description, int index, List<MissionCmd> missionCmdList) {
            this.id = id;
            this.name = name;
            this.key = key;
            this.description = description;
            this.index = index;
            this.missionCmdList = missionCmdList;
        }

        /**
         * One selected row. id stays -1, commands holds its translated commands, and sort is set
         * to its position counted from 1.
         */
        public static class MissionCmd{
            public int id = -1;
            public List<NewScriptModel> commands =new ArrayList<>();
            public int sort =1;
        }
    }

    /**
     * Sends a preview of the selected rows to the robot. Local media on their commands is uploaded
     * first, then a LoCmdModel is built and handed to SendCommandActivity. A robot must be bound
     * first, otherwise only a toast is shown.
     */
    private void pushCommands(final List<PrepareLessonMainModel> pickedList) {
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "请先绑定机器人");
            return;
        }
        loading();
        // Each row is expanded into its commands. The blocking uploads run in doOnNext on the io
        // scheduler, and any exception thrown there ends the stream in onError.
        Observable.fromIterable(pickedList)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<PrepareLessonMainModel, ObservableSource<PrepareLessonResultMissonCmd>>() {

                    @Override
                    public ObservableSource<PrepareLessonResultMissonCmd> apply(PrepareLessonMainModel prepareLessonMainModel) throws Exception {
                        return Observable.fromIterable(prepareLessonMainModel.cmdList);
                    }
                })
                .doOnNext(new Consumer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void accept(PrepareLessonResultMissonCmd cmd) throws Exception {
                        // Cleared for each command, so a cancel lasts only until the next command
                        // starts.
                        isCancel = false;
                        // Unlike the savers, this switch does not include 402, 218 or 105, so
                        // those commands' media is not uploaded here.
                        switch (cmd.command) {
                            case 401:
                            case 403:
                                // Question slots in fixed order: video, audio, picture.
                                List<String> mUrls = new ArrayList<>();
                                mUrls.add(cmd.pratice.question.videoUrl);
                                mUrls.add(cmd.pratice.question.audioUrl);
                                mUrls.add(cmd.pratice.question.picUrl);
                                for (int i = 0; i < mUrls.size(); i++) {
                                    String key = mUrls.get(i);
                                    if (key==null||key.isEmpty()){
                                        continue;
                                    }
                                    if (!key.startsWith("http")) {
                                        long tik = System.currentTimeMillis();
                                        uploadMp3(key);
                                        // busy-wait until the upload finishes, times out or is cancelled
                                        while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                            if (isCancel) {
                                                isUploading=false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                // A cancel is turned into an exception, so the
                                                // stream goes to onError and the preview is not
                                                // sent.
                                                throw new Exception("uploadFile fail");
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            throw new Exception("uploadFile fail");
                                        } else {
                                            // Writes the uploaded address back to the slot it came
                                            // from: 0 video, 1 audio, 2 picture.
                                            switch (i){
                                                case 0:
                                                    cmd.pratice.question.videoUrl = uploadFileUri;
                                                    break;
                                                case 1:
                                                    cmd.pratice.question.audioUrl = uploadFileUri;
                                                    break;
                                                case 2:
                                                    cmd.pratice.question.picUrl = uploadFileUri;
                                                    break;
                                            }
                                        }
                                    }
                                }
                                List<PrepareLessonQuestionActivity.Question> value = cmd.pratice.options;
                                if (value !=null&&!value.isEmpty()){
                                    for (int chw=0;chw<cmd.pratice.options.size();chw++){
                                        PrepareLessonQuestionActivity.Question o = cmd.pratice.options.get(chw);
                                        List<String> mOUrls = new ArrayList<>();
                                        mOUrls.add(o.videoUrl);
                                        mOUrls.add(o.audioUrl);
                                        mOUrls.add(o.picUrl);
                                        // mUrls always has three entries, so this walks the
                                        // option's three slots.
                                        for (int j = 0; j < mUrls.size(); j++) {
                                            String key = mOUrls.get(j);
                                            if (key==null||key.isEmpty())continue;
                                            if (!key.startsWith("http")) {
                                                long tik = System.currentTimeMillis();
                                                uploadMp3(key);
                                                while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading=false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        throw new Exception("uploadFile fail");
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    throw new Exception("uploadFile fail");
                                                } else {
                                                    switch (j){
                                                        case 0:
                                                            o.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            o.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            o.picUrl = uploadFileUri;
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                break;
                            case 201:
                            case 211:
                            case 221:
                                long tik = System.currentTimeMillis();
                                // The condition comes down to srcUrl being non-null and not
                                // starting with "http".
                                if (cmd.srcUrl != null && (cmd.srcUrl == null || !cmd.srcUrl.startsWith("http"))) {
                                    cmd.srcUrl = cmd.srcUrl.replace("file://","");
                                    uploadMp3(cmd.srcUrl);
                                    while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                        if (isCancel) {
                                            isUploading=false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            throw new Exception("uploadFile fail");
                                        }
                                    }
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(MSG_UPLOADFAIL);
                                        throw new Exception("uploadFile fail");
                                    } else {
                                        cmd.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            case 301:
                            case 207:
                                List<PrepareLessonCmdOption> _value = cmd.option;
                                if (_value !=null&&!_value.isEmpty()){
                                    for (PrepareLessonCmdOption o:cmd.option){
                                        // action must be non-null here, since startsWith is called
                                        // on it before the empty check.
                                        if (!o.action.startsWith("http")&&!TextUtils.isEmpty(o.action)){
                                            uploadMp3(o.action);
                                            long tik1 = System.currentTimeMillis();
                                            while (isUploading && System.currentTimeMillis() - tik1 < timeout) {
                                                if (isCancel) {
                                                    isUploading=false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    throw new Exception("uploadFile fail");
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                throw new Exception("uploadFile fail");
                                            } else {
                                                o.action=uploadFileUri;
                                            }
                                        }
                                    }

                                }
                                break;
                        }
                        // Runs for every command. A cancel returns and a failed picture only sends
                        // MSG_UPLOADFAIL; neither throws, so the stream goes on to the next
                        // command.
                        if (cmd.picUrl != null && !cmd.picUrl.startsWith("http") && !TextUtils.isEmpty(cmd.picUrl)) {
                            long _tik = System.currentTimeMillis();
                            uploadMp3(cmd.picUrl);
                            while (isUploading && System.currentTimeMillis() - _tik < timeout) {
                                if (isCancel) {
                                    isUploading=false;
                                    QiNiuUploadManager.getInstance().cancel();
                                    return;
                                }
                            }
                            if (TextUtils.isEmpty(uploadFileUri)) {
                                sendHandlerMessage(MSG_UPLOADFAIL);
                            } else {
                                cmd.picUrl = uploadFileUri;
                            }
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareLessonResultMissonCmd>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        System.out.println();
                    }

                    @Override
                    public void onNext(PrepareLessonResultMissonCmd value) {
                        System.out.println(pickedList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        String value="推送失败，请稍后重试";
                        // The exception text decides which message is shown: an upload failure or
                        // a general push failure.
                        if (e.getMessage() != null && e.getMessage().contains("uploadFile fail")){
                           value="上传资源失败，请重试";
                        }
                        showSimpleTip("确定",value,null);

                        System.out.println();
                    }

                    @Override
                    public void onComplete() {
                        endloading();
                        System.out.println();
                        // Runs once all uploads have finished. service_id must be numeric,
                        // otherwise valueOf throws here on the main thread.
                        int id = Integer.valueOf(mLessonModel.service_id);
                        String name = mLessonModel.name;
                        String key = mLessonModel.key;
                        String description = mLessonModel.description;
                        int index = 0;
                        List<LoCmdModel.MissionCmd> commandList = new ArrayList<>(5);
                        int index1 = 1;
                        // Rows are numbered from 1 in the order they were selected; for example,
                        // two rows get sort 1 and 2.
                        for (PrepareLessonMainModel sm:pickedList){
                            LoCmdModel.MissionCmd mc = new LoCmdModel.MissionCmd();
                            for (int i=0;i<sm.cmdList.size();i++){
                                PrepareLessonResultMissonCmd c = sm.cmdList.get(i);
                                // As in the savers, a first command other than 221 or 231 gets
                                // priority 1.
                                if (i==0){
                                    if (c.command!=221&&c.command!=231){
                                        c.priority=1;
                                    }
                                }
                                mc.commands.add(translate(c));
                            }
                            mc.sort=index1;
                            index1++;
                            commandList.add(mc);
                        }
                        LoCmdModel lm = new LoCmdModel(id,name,key,description,index,commandList);
                        Gson gson = new Gson();
                        String command = gson.toJson(lm);
                        // The JSON is prefixed with lo_cmd_preview: and every double quote is
                        // escaped with a backslash before being joined into the template. For
                        // example, {"id":3} becomes {\"id\":3}.
                        String needToJoin = "lo_cmd_preview:"+command;
                        String joinStringWithTemplate101 =CommandGeneratorKt.joinStringWithTemplate101(needToJoin.replace("\"","\\\""), CommandGeneratorKt.createDefaultOptionExt());
                        // The built command is handed to SendCommandActivity, which sends it.
                        SendCommandActivity.Companion.navigate(PrepareLessonsLiveMainActivity.this,null,joinStringWithTemplate101,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsLiveMainActivity.this));
                    }
                });

    }

    /**
     * Asks whether to push a trial of the saved lesson to the bound robot. Confirming opens
     * SendCommandActivity with an alive-course command built from the lesson id and name; the
     * other button returns to the list. With no bound robot it only shows a toast.
     */
    private void pushToRobot(final PrepareLessonResultModel prepare) {
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "请先绑定机器人");
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<UserModel.Student > list = QuasaraApplication.user.studentList;
        // When a student's epalId matches the bound machine, the robot's nickname, id and the
        // student's name are added to the question; with no match the text is left without those
        // details.
        if (list!=null&&!list.isEmpty()){
            for (UserModel.Student e:list){
                // epalId must be non-null on every student checked here.
                if (e.epalId.equals(QuasaraApplication.boundmachine)){
                    sb.append("当前绑定机器人:"+e.deviceNickName+"("+e.epalId+")\n学生名字:"+e.name);
                    break;
                }
            }
        }
        showExtraTip("取消", "确定", "是否推送试听\n" + sb.toString(), new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int index) {
                // Index 1 is the confirm button; any other index returns to the list.
                if (index==1){
                    // Builds the command with fixed arguments 11, 1 and 1, the classroom id from
                    // service_id, the lesson name and default option ext.
                    String modiid =CommandGeneratorKt.aliveCourseCommand(
                            11,1
                            ,1
                            ,Integer.parseInt(prepare.service_id)
                            ,prepare.name
                            ,null
                            ,null
                            ,CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(PrepareLessonsLiveMainActivity.this,null,modiid,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsLiveMainActivity.this));
                }else {
                    back2List();
                }
            }
        });
    }


    /**
     * Reads the ids from the intent, builds the lesson model and starts the background load. It
     * also sets up the picture and video helpers, whose results become new rows through
     * uploadItem.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_live_main);
        // Missing int extras default to 0, so the classroom, class and course ids are 0 when the
        // caller leaves them out.
        classId = getIntent().getIntExtra("classId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        classRoomId_int = getIntent().getIntExtra("classroomId", 0);
        groupId = getIntent().getStringExtra("groupId");

        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));

        findViewById(R.id.iv_tb_back).setOnClickListener(this);
        btn_finish = findViewById(R.id.btn_finish);
        btn_save = findViewById(R.id.btn_save);
        btn_finish.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main).setOnClickListener(this);
        iv_preparelesson_main_resource = findViewById(R.id.iv_preparelesson_main_resource);
        iv_preparelesson_main_resource.setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_question).setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_play).setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_setting).setOnClickListener(this);

        v_copy = findViewById(R.id.v_copy);

        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        tv_totalTime = findViewById(R.id.tv_totalTime);

        mView = findViewById(R.id.preparelesson_main_recycleview_rcv);
        mView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //添加分隔线
        mView.addItemDecoration(new DefaultItemDecoration());

        // The lesson model exists before init starts, because the worker reads service_id and
        // fills audioInfos and totalTime on it.
        mLessonModel = new PrepareLessonResultModel();
        mLessonModel.service_id = String.valueOf(classRoomId_int);
        classRoomId = mLessonModel.service_id;
        mLessonModel.name = getIntent().getStringExtra("courseName");

        tv_title.setText(mLessonModel.name);
        tv_date.setText(mLessonModel.service_createTime);
        // A placeholder until MSG_SYNCHROSUCCESS writes the real total.
        tv_totalTime.setText("预计课堂时间:计算中...");

        initSendMessageManager();
        // 创建 mainCMDListDialog
        mainCMDListDialog = new MainCMDListDialog(this);
        // init takes the classroom id string; its first request runs on a new thread.
        init("" + mLessonModel.service_id);

        //展示图片操作辅助
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        // A chosen picture becomes a 221 command with isLock set, which translate stores as showIn
        // "background".
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "展示图片";
                temp.command = 221;
                temp.srcUrl = url;
                temp.isLock = true;
                PrepareLessonMainModel model = configMainModel(temp);
                uploadItem(model);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            // Video selection: compression runs off the main thread, then a 211 command is built
            // on the main thread.
            @Override
            public void onResult(final String url, final int srcVideoMode) {
                loading("正在压缩文件");
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Addresses starting with "http" are used as they are, with no
                        // compression.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File videoFile = new File(url);
                            if (!videoFile.exists()) {
                                throw new Exception("文件不存在");
                            }
                            // Compressed into the app's cache directory with 1280 and 720 as the
                            // size arguments and 0 as the last argument.
                            String filePath = SiliCompressor.with(PrepareLessonsLiveMainActivity.this).compressVideo(url, StorageUtils.getCachePath(QuasaraApplication.getInstance()), 1280, 720, 0);
                            File compressFile = new File(filePath);
                            if (!compressFile.exists()) {
                                throw new Exception("文件不存在");
                            }
                            // Size in whole megabytes, rounded down: 20.9 MB gives 20 and is
                            // accepted, while 21 MB is refused. After onError, the emitter ignores
                            // the onNext that follows.
                            int size = (int) (compressFile.length() / 1024 / 1024);
                            if (size > 20) {
                                e.onError(new Exception("文件压缩后大于20M,不能使用"));
                            }
                            e.onNext(filePath);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        endloading();
                        try {
                            PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                            temp.command = 211;

                            temp.srcUrl = s;
                            if (!s.startsWith("http")) {
                                // For a local file, a thumbnail is taken from the video and saved
                                // as picUrl; if no frame is returned, a blank drawable is used.
                                Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(temp.srcUrl, 1);
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
                                }
                                temp.picUrl = MediaMetaUtils.savePicture(bitmap);
                            }
                            // The duration in milliseconds becomes whole seconds by integer
                            // division; for example, 65400 ms becomes 65.
                            temp.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl) / 1000;
                            // The row name shows the duration formatted by
                            // PrepareLessonMainSubAdapter.
                            temp.name = "老师录像" + "(" + PrepareLessonMainSubAdapter.getTimeString(temp.conumeTime) + ")";
                            temp.teacherVideoMode = srcVideoMode;

                            PrepareLessonMainModel model = configMainModel(temp);
                            uploadItem(model);
                        } catch (Exception e) {
                            // Any error while building the command shows a failure toast, and no
                            // row is added.
                            e.printStackTrace();
                            GlobalToast.showFailureToast(getApplicationContext(), "设置失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        showSimpleTip("确定", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        initEmptyCourseMaterialReminder();
    }

    /**
     * When launched again with getAudioInfoDetail, the audio list is rebuilt on a new thread.
     * Every path sends code 19, and any handler message ends the loading indicator.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("getAudioInfoDetail", false)) {//获取引导音频list
            loading();
            new Thread() {
                @Override
                public void run() {
                    boolean success;
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    if (list == null || list.isEmpty()) {
                        sendHandlerMessage(19);
                        return;
                    }
                    String ids = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        // Joins the audio ids with commas, then the trailing comma is cut off; for
                        // example, ids 4 and 7 give "4,7".
                        ids += model.audioid + ",";
                    }
                    ids = ids.substring(0, ids.length() - 1);

                    success = getAudioListModelInfo(ids);
                    if (!success) {
                        sendHandlerMessage(19);
                        return;
                    }
                    sendHandlerMessage(19);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped and queued handler messages are removed, so a worker's late message
        // does not reach a destroyed screen.
        super.onDestroy();
        MediaPlayerHelper.getInstance().stop();

        // Cleared here; worker threads read this static model.
        mLessonModel = null;
        handler.removeCallbacksAndMessages(null);
        // Only the upload disposable is disposed here.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
    }

    //针对不同动作结果回调处理（除动作结果修改，字符串结果修改）
    private PrepareLessonResultMissonCmd scriptCreateAction(int requestCode, Intent intent) {

        // Builds one command from a child activity's result, according to the request code. A code
        // with no case returns a blank command.
        PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel;

        switch (requestCode) {
            case REQUESTCODE_RECORD://选择录音
                // The recorder returns its values in a bundle under EXTRA. An empty volume name is
                // replaced by a default label.
                Bundle bundle = intent.getBundleExtra("EXTRA");
                String volumeName = bundle.getString("volumeName");
                if (TextUtils.isEmpty(volumeName)) {
                    volumeName = "录音";
                }
                String recordLocalPath = bundle.getString("recordLocalPath");
                String recordDuration = bundle.getString("recordduration");
                int allsecord = bundle.getInt("allsecord");

                temp.command = 201;
                temp.name = volumeName;
                temp.srcUrl = recordLocalPath;
                temp.recordTimeStr = recordDuration;
                // The recording length in seconds becomes the command's time.
                temp.conumeTime = allsecord;
                break;
            case REQUESTCODE_PLAYAUDIO://音频资料
                // data is a comma-separated list of sentence numbers. The name counts them:
                // "3,5,9" gives 3 sentences.
                String selectedNo = intent.getStringExtra("data");
                String firstSentence = intent.getStringExtra("firstsentence");
                int times = intent.getIntExtra("times", 1);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 202;
                temp.name = "音频资料(共" + selectedNo.split(",").length + "句,时长:" + times + "秒)资源:" + firstSentence;
                temp.content = selectedNo;
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                temp.conumeTime = times;
                break;
            case REQUESTCODE_FOLLOWAUDIO://逐句跟读
                selectedNo = intent.getStringExtra("data");
                firstSentence = intent.getStringExtra("firstsentence");
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                times = intent.getIntExtra("times", 1);
                // Follow reading takes three times the playback time; for example, times 10 gives
                // 30 seconds.
                temp.conumeTime = times * 3;
                // tryAgain defaults to 0 when the extra is missing.
                temp.tryAgain = intent.getIntExtra("tryAgain", 0);

                temp.command = 301;
                temp.name = "逐句跟读(共" + selectedNo.split(",").length + "句,时长:" + temp.conumeTime + "秒)资源:" + firstSentence;
                temp.content = selectedNo;
                // mcTag is the creation time in milliseconds, as text.
                temp.mcTag = System.currentTimeMillis() + "";
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                break;
            case REQUESTCODE_WORD://单词资料
                String wordJson = intent.getStringExtra("data");

                temp.command = 105;
                temp.name = "单词";
                Gson gson = new Gson();
                // The word list arrives as JSON and is parsed into PrepareLessonWord items.
                temp.wordList = (List) gson.fromJson(wordJson, new TypeToken<List<PrepareLessonWord>>() {
                }.getType());
                break;
            case 7://语音回复
                String sentence = intent.getStringExtra("data");
                boolean needMatch = intent.getBooleanExtra("needMatch", false);
                // The regex removes everything from the first [ to the last ] before the sentence
                // is used in the name; for example, "hi[10]" leaves "hi".
                temp.name = "语音回复(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
                temp.content = sentence;
                // A voice reply is counted as 12 seconds.
                temp.conumeTime = 12;
                temp.needMatch = needMatch;

                temp.command = 207;
                break;
            case REQUESTCODE_DUBBING://练一练
                boolean bReplay = intent.getBooleanExtra("bReplay", false);
                boolean bScore = intent.getBooleanExtra("bScore", false);
                // The play and read index lists arrive as Serializable extras.
                List playIndex = (List) intent.getSerializableExtra("playIndex");
                List readIndex = (List) intent.getSerializableExtra("readIndex");
                times = intent.getIntExtra("consumeTime", 0);
                // speed defaults to 100 when the extra is missing.
                int speed = intent.getIntExtra("speed", 100);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 302;
                temp.bReplay = bReplay;
                temp.bScore = bScore;
                temp.playIndex = playIndex;
                temp.readIndex = readIndex;
                temp.conumeTime = times;
                temp.speed = speed;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                break;
            case REQUESTCODE_PLAYCLASSVIDEO://"playclassvideo"
                String selectedNo_playclassvideo = intent.getStringExtra("data");
                String firstSentence_playclassvideo = intent.getStringExtra("firstsentence");
                int times_playclassvideo = intent.getIntExtra("times", 1);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 212;
                temp.name = "视频资料(共" + selectedNo_playclassvideo.split(",").length + "句,时长:" + times_playclassvideo + "秒)资源:" + firstSentence_playclassvideo;
                temp.content = selectedNo_playclassvideo;
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                temp.conumeTime = times_playclassvideo;
                break;
            case REQUESTCODE_SPEECHCOMPOSE://语音合成
                String result = intent.getStringExtra("result");
                temp.command = 203;
                temp.content = result;
                // The command's time is set later by getConsumeTime, from the text length.
                temp.name = "语音合成指令" + "(" + temp.content + ")";
                break;
            case REQUESTCODE_QUESTION_CHOOSE://选择题消息
                PrepareLessonQuestionActivity.Practice pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                // The score flag for a question comes from the isScore extra, false when missing.
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 401;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "选择题";
                break;
            case REQUESTCODE_QUESTION_QA://问答题消息
                pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 403;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "问答题";
                break;
            case REQUESTCODE_GOODS_BUY://购买
                String con = intent.getStringExtra("data");
                String resName = intent.getStringExtra("resourcesName");
                // percent defaults to 100.
                int precent = intent.getIntExtra("percent", 100);

                temp.command = 902;
                temp.content = con;
                temp.resName = resName;
                temp.precent = precent;
                temp.name = "购买";
                break;
            case REQUESTCODE_APP://打开APP
                con = intent.getStringExtra("code");
                resName = intent.getStringExtra("appName");
                temp.command = 803;
                temp.content = con;
                temp.resName = resName;
                temp.name = "打开APP";
                break;
            case REQUESTCODE_EXPRESSION://发送表情
                ExpressionModel expressionModel = (ExpressionModel) intent.getSerializableExtra("data");
                temp.command = 232;
                temp.expressionModel = expressionModel;
                temp.name = expressionModel.name;
                temp.content = expressionModel.text;
                // The expression's value is kept in tryAgain.
                temp.tryAgain = expressionModel.value;
                break;
            case REQUESTCODE_WEB://打开WEB
                con = intent.getStringExtra("data");
                temp.command = 804;
                temp.content = con;
                temp.name = "打开Web";
                break;
            case REQUESTCODE_AI://添加ai录像指令
                List<String> resultlist = (List) intent.getSerializableExtra("result");

                temp.command = 218;
                // The AI command's background list may hold local paths; the savers upload them
                // later.
                temp.background = resultlist;
                temp.name = "AI录像指令";
                break;
            case REQUESTCODE_TIANKONGTI://填空题提交结果
                pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 402;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "填空题";
                break;
            case REQUESTCODE_DOCUMENT://课件
                con = intent.getStringExtra("data");
                resName = intent.getStringExtra("documentName");

                temp.command = 241;
                temp.content = con;
                temp.resName = resName;
                // A document command gets priority 1 and offset 1000 directly; the savers'
                // priority rule also gives first commands priority 1.
                temp.priority = 1;
                temp.offset = 1000;
                temp.name = "幻灯片";
                break;

        }
        return temp;
    }


    /**
     * Wraps one command in a new row for this classroom. It fills in the command's time from
     * getConsumeTime and prebuilds classScriptContent. The sort value set here is temporary, since
     * the savers renumber every row by position.
     */
    private PrepareLessonMainModel configMainModel(PrepareLessonResultMissonCmd temp) {
        PrepareLessonMainModel model = new PrepareLessonMainModel();
        // service_id must be numeric; otherwise parseInt throws and no row is built.
        model.classRoomId = Integer.parseInt(mLessonModel.service_id);
        model.createTime = System.currentTimeMillis();


        model.cmdList.add(temp);
        // One past the current row count; for example, with 4 rows it is 5. uploadItem later
        // overwrites it with the row's index.
        model.sort = mModelList.size() + 1;

        int comumeTime = getConsumeTime(temp);
        // Only a non-zero computed time replaces the command's own conumeTime; for commands
        // getConsumeTime does not list, the caller's value is kept.
        if (comumeTime != 0) {
            temp.conumeTime = comumeTime;
        }


        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        // Serialized with the Gson that skips adapter fields.
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);

        return model;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The audio list is rebuilt off the main thread, and every path
            // ends with message 0x13.
            case REQUESTCODE_ADDRESOURCE: { //相关课件
                // Only a confirmed result reloads; a cancelled one returns without a message.
                if (resultCode == RESULT_OK) {
                    loading();
                    new Thread() {
                        @Override
                        public void run() {
                            mAudioListModelList.clear();
                            List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
                            if (audioInfos != null && !audioInfos.isEmpty()) {
                                String requestIds = "";
                                for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                                    requestIds += model.audioid + ",";
                                }
                                // Removes the trailing comma from the joined ids.
                                requestIds = requestIds.substring(0, requestIds.length() - 1);
                                if (!getAudioListModelInfo(requestIds)) {
                                    sendHandlerMessage(0x13);
                                    return;
                                }

                                sendHandlerMessage(0x13);
                                return;
                            }
                            sendHandlerMessage(0x13);
                        }
                    }.start();
                }
                return;
            }
            case REQUESTCODE_RECORD:
            case REQUESTCODE_PLAYAUDIO:
            case REQUESTCODE_FOLLOWAUDIO:
            case REQUESTCODE_WORD:
            case 7:
            case REQUESTCODE_PICTURE:
            case REQUESTCODE_DUBBING:
            case 13:
            case REQUESTCODE_PLAYCLASSVIDEO:
            case REQUESTCODE_SPEECHCOMPOSE:
            case REQUESTCODE_QUESTION_CHOOSE:
            case REQUESTCODE_QUESTION_QA:
            case REQUESTCODE_GOODS_BUY:
            case REQUESTCODE_APP:
            case REQUESTCODE_EXPRESSION:
            case REQUESTCODE_WEB:
            case REQUESTCODE_AI:
            case REQUESTCODE_TIANKONGTI:
            case REQUESTCODE_DOCUMENT:
                // A cancelled child activity adds no row.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Builds the command, wraps it in a row and saves the whole script, which reloads
                // the list when it succeeds.
                PrepareLessonResultMissonCmd temp = scriptCreateAction(requestCode, data);
                PrepareLessonMainModel model = configMainModel(temp);
                uploadItem(model);
                break;
            default:
                // A helper that handles the code returns true, and the result goes no further.
                if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
                if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
                    break;
                }
                try {
                    // An exception from the adapter shows a toast and skips the sub-adapters.
                    mAdapter.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this, "程序异常，请重试");
                    break;
                }

                // Each visible row's layout must contain a ListView with id lv whose adapter is a
                // PrepareLessonLiveMainSubAdapter. Only sub-adapters with a recorded click
                // position, meaning not -1, get the result.
                for (int i = 0; i < mView.getChildCount(); i++) {
                    PrepareLessonLiveMainSubAdapter adapter = (PrepareLessonLiveMainSubAdapter) ((ListView) mView.getChildAt(i).findViewById(R.id.lv)).getAdapter();
                    if (adapter != null && adapter.getClickPosition() != -1) {
                        adapter.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }

    }

    /**
     * Fixed or derived times in seconds by command. 203 takes one third of the text length,
     * rounded down, so 30 characters give 10. 211 keeps its own time. 231 and 232 take 5, 901 and
     * 902 take 10, and question commands take 30. Every other command returns 0, which callers
     * treat as keep the existing value.
     */
    public static int getConsumeTime(PrepareLessonResultMissonCmd temp) {
        int comumeTime;

        switch (temp.command) {
            case 203:
            {
                // content must be non-null for command 203.
                String content = temp.content;
                int length = content.length();
                comumeTime = length / 3;
                break;
            }
            case 211:
                comumeTime = temp.conumeTime;
                break;
            case 231:
                comumeTime = 5;
                break;
            case 232:
                comumeTime = 5;
                break;
            case 901:
            case 902:
                comumeTime = 10;
                break;
            case 401:
            case 402:
            case 403:
                comumeTime = 30;
                break;
            default:
                comumeTime = 0;
                break;
        }
        return comumeTime;
    }

    /**
     * Inserts at clickPosition in insert mode, otherwise appends. It then recomputes the total
     * time and redraws the list; clickPosition must be between 0 and the list size.
     */
    private void addMainModel2List(PrepareLessonMainModel model) {
        if (isInsertScript) {
            mModelList.add(clickPosition, model);
        } else {
            mModelList.add(model);
        }

        sendHandlerMessage(MSG_UPDATETIME);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 这个gson比较特殊,要设置 Exclusion (排斥策略)
     */
    public Gson getExcHandlerAdapterGson() {
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        //过滤掉字段名包含“handlerAdapter”& "handlerLiveAdapter", 这样的字段
                        return f.getName().contains("handlerAdapter") | f.getName().contains("handlerLiveAdapter");
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        return gson;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }


    /**
     * Integer division and remainder split the seconds; for example, 125 gives 2 minutes and 5
     * seconds. A negative input gives a negative seconds part, so -5 gives 0 minutes and -5
     * seconds.
     */
    public static String getChronometerSeconds(int sec) {
        int s = sec % 60;//秒
        int m = sec / 60;//分   
        return m + "分" + s + "秒";
    }

    /**
     * Returns to the caller. With operate 1 the lesson model is posted on RxBus2; otherwise the
     * audio list is put into the intent as the activity result. The screen closes in both cases.
     */
    private void back2List() {
        if (getIntent().getIntExtra("operate", 0) == 1) {
            RxBus2.instance().post(mLessonModel);
        } else {
            Bundle bundle = new Bundle();
            // audioInfos is stored as Serializable, so the list class must be serializable.
            bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
            setResult(RESULT_OK, getIntent().putExtras(bundle));
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.iv_tb_back:
            case R.id.tv_exit:
                // Every back control goes through exist, which asks whether to end the live
                // lesson.
                exist();
                break;
            case R.id.tv_right:
                // The tv_right button appends: insert mode is turned off before the command dialog
                // opens.
                isInsertScript = false;
                mainCMDListDialog.show();
                break;
            case R.id.btn_copy_cancel:
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                break;
            case R.id.btn_copy_done:
                // Copy done takes the adapter's checked rows as the new copy list and leaves
                // choose mode.
                copyList = mAdapter.getCopyedList();
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "复制成功");
                break;
            case R.id.btn_copy_delete:
                showExtraTip("取消", "确定", "是否删除选中的指令", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            // Deletes the checked rows only after the confirm button, label 1, is
                            // pressed.
                            deleteBatch(mAdapter.getPickedList());
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            case R.id.btn_upload:
                // Saves, then asks to push: success sends MSG_UPLOADSUCCESS, which calls
                // pushToRobot.
                uploadInfo(true);
                break;
            case R.id.btn_send: { //推送
                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            List<PrepareLessonMainModel> pickedList = mAdapter.getPickedList();
                            // pushCommands keeps the list it was given, so leaving choose mode
                            // right after it does not change the rows being sent.
                            pushCommands(pickedList);
                            v_copy.setVisibility(View.GONE);
                            btn_finish.setVisibility(View.VISIBLE);
                            mAdapter.setChooseMode(false);

                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            }
            case R.id.btn_finish:
                // Saves without pushing, then returns to the list.
                uploadInfo(false);
                break;
            case R.id.iv_ppt:{//相关课件
                // The resource picker's result goes to the REQUESTCODE_ADDRESOURCE branch of
                // onActivityResult.
                startActivityForResult(new Intent(this, RelatedCourseMaterialsActivity.class),REQUESTCODE_ADDRESOURCE);
            }
            break;
            default:
                break;
        }


    }


    /**
     * Deletes from a copy of the selection, so later changes to the adapter's list do not affect
     * it. An empty selection only sends MSG_DELBATCHSCRIPTSUCCESS and MSG_UPDATETIME, with no
     * server call.
     */
    private void deleteBatch(List<PrepareLessonMainModel> models) {

        // The copy is made on the UI thread, so the delete thread works on a fixed list.
        List<PrepareLessonMainModel> serModel = new ArrayList<>();
        for (PrepareLessonMainModel model : models) {
            serModel.add(model);
        }

        if (serModel.isEmpty()) {
            sendHandlerMessage(MSG_DELBATCHSCRIPTSUCCESS);
            sendHandlerMessage(MSG_UPDATETIME);
        } else {
            delServiceBatchScript(serModel);
        }
    }


    /**
     * Loads the whole screen on a worker in a fixed order: audio ids, audio details, command
     * types, the mutex table, the script rows and the total time. Any failing step sends
     * MSG_SYNCHROCOURSEFAIL, which closes the screen; success sends MSG_SYNCHROSUCCESS, which
     * builds the adapter.
     */
    private void init(final String roomId) {
        loading("正在同步服务器数据");
        new Thread() {
            @Override
            public void run() {
                // The audio id list must load first, because the detail request below is built
                // from it.
                if (!getAudioIds()) {
                    sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                    return;
                }

                List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
                if (audioInfos != null && !audioInfos.isEmpty()) {
                    String requestIds = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        String audioid = model.audioid;
                        // Null and empty ids are skipped, so a list whose ids are all empty skips
                        // the detail request.
                        if (audioid != null && !audioid.isEmpty()) {
                            requestIds += model.audioid + ",";
                        }
                    }
                    // More than one character means at least one id followed by its comma, and the
                    // comma is then removed.
                    if (requestIds.length() > 1) {
                        requestIds = requestIds.substring(0, requestIds.length() - 1);

                        // Besides a failed request, an empty result also counts as failure. This
                        // happens when no returned item has a source.
                        if (!getAudioListModelInfo(requestIds) || mAudioListModelList == null || mAudioListModelList.size() == 0) {
                            sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                            return;
                        }
                    }
                }

                // The command types fill the command dialog; this must succeed before the rows are
                // loaded.
                if (!getScriptTypeInfo()) {
                    sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                    return;
                }

                if (!findClassScriptTypesMutexInfo()) {
                    sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                    return;
                }

                // Replaces mModelList and raises commandSort to the highest liveStatus loaded.
                if (!getClassScriptNormalList(roomId)) {
                    sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
                    return;
                }

                // Adds each row's first-command time to mLessonModel.totalTime; rows with no
                // commands add nothing.
                for (PrepareLessonMainModel t : mModelList) {
                    List<PrepareLessonResultMissonCmd> cmdList = t.cmdList;
                    if (cmdList != null && !cmdList.isEmpty()) {
                        mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                    }
                }

                sendHandlerMessage(MSG_SYNCHROSUCCESS);
            }
        }.start();
    }


    /**
     * Asks whether to end the live lesson. The confirm button, label 1, calls the close API. A
     * code of 200 sends the live-over command to the group on a new thread and closes the screen;
     * any other code or an error shows a toast and keeps the screen open.
     */
    private void exist(){
        showExtraTip("取消", "确定", "正在直播，是否结束", new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    loadingNoCancel("正在结束");
                    // The close request runs on the io scheduler, and its callbacks run on the
                    // main thread. service_id must be numeric for valueOf.
                    existDisposable = RetrofitHelper.getClient().create(ExistLiveLessonApi.class).test("http://api.example/live/closeLive", Integer.valueOf(mLessonModel.service_id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<com.data.network.api.preprelesson.ResultModel>() {
                                @Override
                                public void accept(com.data.network.api.preprelesson.ResultModel resultModel) {
                                    endloading();
                                    if (resultModel.getCode() == 200) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                String extStringFormat = "\"sendtime\": \"%s\", \"courseId\": %d";
                                                // Same ext fragment as in pushItem: the send time in
                                                // quotes and courseId as a number.
                                                String ext = String.format(extStringFormat, System.currentTimeMillis(), courseId);
                                                String cmd = CommandGeneratorKt.liveOverCommand(ext);
                                                GroupCommandSenderHelper.INSTANCE.send(cmd, groupId);
                                            }
                                        }.start();
                                        // finish is called right after the group send starts,
                                        // without waiting for it.
                                        finish();
                                    } else {
                                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "结束失败，请重试", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    endloading();
                                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "结束异常，请重试", Toast.LENGTH_LONG).show();

                                }
                            });
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }


    /**
     * Saves the whole current list. The steps match uploadItem without a new row: number the rows,
     * upload local media, translate and post. A true flag leads to the push prompt and a false one
     * to back2List. An empty list is refused before any work starts.
     */
    public void uploadInfo(final boolean isNeed2Push) {
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(this, "网络访问失败，请联网后重试", Toast.LENGTH_SHORT);
            return;
        }

        if (mModelList.isEmpty()) {
            GlobalToast.showFailureToast(this, "请添加课堂", Toast.LENGTH_SHORT);
            return;
        }

        // Clears any earlier cancel and shows a loading indicator; the first handler message the
        // worker sends ends it.
        isCancel = false;
        loading();
        new Thread() {
            @Override
            public void run() {
                /*------------------------给每个环节添加排序sort------------------------*/
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    // The saved sort is the row's position in mModelList.
                    model.sort = i;
                    List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
                    if (cmdList != null && cmdList.size() > 0) {
                        PrepareLessonResultMissonCmd mc = model.cmdList.get(0);
                        // 221 and 231 keep their priority; every other first command gets 1.
                        switch (mc.command) {
                            case 221:
                                break;
                            case 231:
                                break;
                            default:
                                mc.priority = 1;
                                break;
                        }
                    }
                }
                /*------------------------------------------------------------------*/
                //用于转换
                List<UploadBean> uploadBeanList = new ArrayList<UploadBean>();
                List<NewScriptModel> newScriptList = new ArrayList<>();
                //最外层直接遍历所有的环节
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    UploadBean mUploadBean = new UploadBean();
                    //每次使用都得清空
                    newScriptList.clear();
                    //遍历每一个环节中的所有脚本
                    for (int e = 0; e < model.cmdList.size(); e++) {
                        //取消按钮为true则跳出方法
                        if (isCancel) {
                            isCancel = false;
                            return;
                        }

                        PrepareLessonResultMissonCmd mc = model.cmdList.get(e);
                        switch (mc.command) {
                            // Recordings, pictures and teacher videos keep their media in srcUrl.
                            case 201:
                            case 221:
                            case 211:
                                if (mc.srcUrl != null && !mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl)) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    mc.srcUrl = mc.srcUrl.replace("file://", "");
                                    uploadMp3(mc.srcUrl);
                                    // 等待上传结束或超时
                                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                        if (isCancel) {
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            return;
                                        }
                                    }
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(MSG_UPLOADFAIL);
                                        return;
                                    }
                                    mc.srcUrl = uploadFileUri;
                                }
                                break;
                            case 218: {
                                // One timer covers every upload in this command's background list.
                                long startUploadMp3Tik = System.currentTimeMillis();

                                if (mc.background != null && !mc.background.isEmpty()) {

                                    // Entries stay in their original order. Null, empty and "http"
                                    // entries pass through unchanged. An upload that leaves
                                    // uploadFileUri empty sends MSG_UPLOADFAIL and stops the upload.
                                    List<String> result = new ArrayList<>();
                                    for (String path : mc.background) {
                                        if (path == null || path.isEmpty() || path.startsWith("http")) {
                                            result.add(path);
                                        } else {
                                            uploadMp3(path);
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                return;
                                            } else {
                                                result.add(uploadFileUri);
                                            }
                                        }

                                    }
                                    mc.background = result;
                                }
                                break;
                            }
                            case 301:
                            case 207: {
                                // Each option action that is a local recording is uploaded and
                                // replaced by its address.
                                if (mc.option != null && mc.option.size() > 0) {
                                    for (PrepareLessonCmdOption option : mc.option) {
                                        if (option.action != null && !option.action.startsWith("http") && !TextUtils.isEmpty(option.action)) {
                                            uploadMp3(option.action);
                                            long startUploadMp3Tik = System.currentTimeMillis();
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                return;
                                            }
                                            option.action = uploadFileUri;
                                        }
                                    }
                                }
                                break;
                            }
                            case 401:
                            case 402:
                            case 403: {
                                // The question's slots in fixed order: video, audio, picture.
                                List<String> list = new ArrayList<>();
                                list.add(mc.pratice.question.videoUrl);
                                list.add(mc.pratice.question.audioUrl);
                                list.add(mc.pratice.question.picUrl);
                                for (int j = 0; j < list.size(); j++) {
                                    String url = list.get(j);
                                    if(url != null && !url.isEmpty() && !url.startsWith("http")){
                                        long startUploadMp3Tik = System.currentTimeMillis();
                                        uploadMp3(url);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            return;
                                        }
                                        // The index writes each address back to the slot it came
                                        // from.
                                        switch (j){
                                            case 0:
                                                mc.pratice.question.videoUrl = uploadFileUri;
                                                break;
                                            case 1:
                                                mc.pratice.question.audioUrl = uploadFileUri;
                                                break;
                                            case 2:
                                                mc.pratice.question.picUrl = uploadFileUri;
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }
                                if (mc.pratice.options != null && !mc.pratice.options.isEmpty()) {
                                    for (int j = 0; j < mc.pratice.options.size(); j++) {
                                        PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(j);

                                        List<String> optionsUrls = new ArrayList<>();
                                        optionsUrls.add(option.videoUrl);
                                        optionsUrls.add(option.audioUrl);
                                        optionsUrls.add(option.picUrl);

                                        // list always holds three entries, so this walks the
                                        // option's three slots.
                                        for (int f = 0; f < list.size(); f++) {
                                            String url = optionsUrls.get(f);
                                            if(url != null && !url.isEmpty() && !url.startsWith("http")){
                                                long startUploadMp3Tik = System.currentTimeMillis();
                                                uploadMp3(url);
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    return;
                                                }
                                                switch (f){
                                                    case 0:
                                                        option.videoUrl = uploadFileUri;
                                                        break;
                                                    case 1:
                                                        option.audioUrl = uploadFileUri;
                                                        break;
                                                    case 2:
                                                        option.picUrl = uploadFileUri;
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            }
                                        }

                                    }
                                }
                                break;
                            }
                        }

                        // Any command's local picUrl is uploaded last, after its type-specific
                        // fields.
                        if (mc.picUrl != null && !mc.picUrl.startsWith("http") && !TextUtils.isEmpty(mc.picUrl)) {
                            long startUploadMp3Tik = System.currentTimeMillis();

                            uploadMp3(mc.picUrl);
                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                if (isCancel) {
                                    isUploading = false;
                                    QiNiuUploadManager.getInstance().cancel();
                                    return;
                                }
                            }

                            if (TextUtils.isEmpty(uploadFileUri)) {
                                sendHandlerMessage(MSG_UPLOADFAIL);
                                return;
                            }
                            mc.picUrl = uploadFileUri;
                        }
                        // Translated only after its uploads, so the JSON carries addresses, not
                        // paths.
                        newScriptList.add(translate(mc));//加入新的List中,发布时使用
                    }
                    mUploadBean.id = model.id;
                    // service_id must be numeric here, otherwise parseInt throws on this worker.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    if (newScriptList.size() > 0) {
                        mUploadBean.classScriptTypeId = newScriptList.get(0).command;
                    }
                    mUploadBean.sort = model.sort;
                    // Serialized with the Gson that skips adapter fields.
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                    // The segment total is taken from the first command only, and stays null for
                    // an empty cmdList.
                    if (!model.cmdList.isEmpty()) {
                        mUploadBean.totalTime = model.cmdList.get(0).conumeTime;
                    }
                    uploadBeanList.add(mUploadBean);
                }

                String url = saveAllItemsUrl;
                //使用google原生的Gson

                Gson gson = new GsonBuilder().serializeNulls().create();
                String listJson = gson.toJson(uploadBeanList);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                params.add(new BasicNameValuePair("classScriptNormalList", listJson));

                // A blocking POST of all rows together with the classroom id.
                String result = HttpUtil.doPost(url, params);
                Log.i("tag", "提交服务器后的JSON返回:" + result);

                try {
                    // A reply containing "EXCEPTION" counts as failure. A null reply throws here
                    // and the catch reports it as failure.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(MSG_UPLOADFAIL);
                        return;
                    }

                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    // Code 200 means saved; the flag then chooses between the push prompt and
                    // going back to the list.
                    if (code == 200) {
                        if (isNeed2Push) {
                            sendHandlerMessage(MSG_UPLOADSUCCESS);
                        } else {
                            sendHandlerMessage(MSG_UPLOADSUCCESSWITHOUTPPUSH);
                        }
                    } else {
                        sendHandlerMessage(MSG_UPLOADFAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(MSG_UPLOADFAIL);
                }
            }
        }.start();
    }

    /**
     * 将脚本模型还原为备课指令
     */
    public static PrepareLessonResultMissonCmd translate(NewScriptModel nsm) {
        PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
        mc.name = nsm.name;
        mc.command = nsm.command;

        // Fields shared by every command are copied first; the switch below then fills or
        // overrides fields for each command number.
        mc.precent = nsm.ext.percent;
        mc.content = nsm.content;
        mc.loopAll = nsm.ext.loopAll;
        mc.facial = nsm.ext.facial;
        mc.pauseEnd = nsm.ext.pauseEnd;
        mc.conumeTime = nsm.instructionTime;
        mc.background = nsm.ext.background;
        mc.resName = nsm.ext.resourcesName;
        // A command is locked when showIn equals "background"; translate in the other direction
        // writes that value back from isLock.
        mc.isLock = nsm.ext.showIn.equals("background");

        mc.tryAgain = nsm.ext.tryAgain;
        mc.bScore = nsm.ext.bScore;
        // Option pairs of condition and action become command options in the same order.
        if (nsm.ext.option != null && !nsm.ext.option.isEmpty()) {
            for (PrepareLessonOptionModel option : nsm.ext.option) {
                mc.option.add(new PrepareLessonCmdOption(option.condition, option.action));
            }
        }

        switch (nsm.command) {
            case 201:
                // For a recording, the name comes from resourcesName, the file address from
                // content, and the time text from instructionTime.
                mc.name = nsm.ext.resourcesName;
                mc.srcUrl = nsm.content;
                mc.recordTimeStr = "" + nsm.instructionTime;
                break;
            case 202:
            // 202 and 301 also copy tryAgain, then fall through to 212.
            case 301:
                mc.tryAgain = nsm.ext.tryAgain;
                // fall through
            case 212: {
                mc.resName = nsm.ext.resourcesName;
                mc.resId = nsm.content;
                StringBuilder sb = new StringBuilder();
                if (nsm.ext != null) {

                    if (nsm.ext.playIndex != null && !nsm.ext.playIndex.isEmpty()) {
                        for (int i = 0; i < nsm.ext.playIndex.size(); i++) {
                            int integer = nsm.ext.playIndex.get(i);
                            sb.append(integer);
                            if (i != nsm.ext.playIndex.size() - 1) {
                                sb.append(",");
                            }
                        }
                        int isreview = nsm.ext.bReplay ? 1 : 0;
                        int isgrade = nsm.ext.bScore ? 1 : 0;
                        String str = "[" + isreview + isgrade + "]";
                        mc.speed = nsm.ext.speed;
                        //加入播放速度
                        str += "<" + nsm.ext.speed + ">";
                        sb.append(str);
                    }
                    mc.content = sb.toString();
                }
                break;
            }
            case 206:
            case 216:
                mc.bReplay = nsm.ext.bReplay;
                break;
            // Adds the replay and score flags to the sentence. For example, "hi" with replay off
            // and score on becomes "hi[01]".
            case 207: {
                int isreview = nsm.ext.bReplay ? 1 : 0;
                int isgrade = nsm.ext.bScore ? 1 : 0;
                mc.needMatch = nsm.ext.needMatch;
                String str = "[" + isreview + isgrade + "]";
                mc.content = nsm.content + str;
                break;
            }
            case 211:
                // For a teacher video, content is the video address and picUrl is its thumbnail.
                mc.srcUrl = nsm.content;
                mc.picUrl = nsm.ext.picUrl;
                break;
            case 221: {
                mc.srcUrl = nsm.content;
                mc.name = "展示图片";
                break;
            }
            case 226:
                mc.bReplay = nsm.ext.bReplay;
                mc.name = nsm.ext.resourcesName;
                break;
            // Rebuilds an expression model holding only the id and the action command, and takes
            // the name from expressionName.
            case 232: {
                ExpressionModel em = new ExpressionModel();
                mc.expressionModel = em;
                em.id = nsm.ext.emotionId;
                em.actionCmd = nsm.ext.actionCmd;
                mc.name = nsm.ext.expressionName;
            }
            break;
            case 803:
                mc.resName = nsm.ext.appName;
                break;
            case 105:
                mc.wordList = nsm.ext.wordList;
                break;
            // Dubbing copies its index lists, speed and resource; content is the resource id.
            case 302:
                if (nsm.ext != null) {
                    mc.bReplay = nsm.ext.bReplay;
                    mc.playIndex = nsm.ext.playIndex;
                    mc.readIndex = nsm.ext.readIndex;
                    mc.speed = nsm.ext.speed;
                    mc.resId = nsm.content;
                    mc.resName = nsm.ext.resourcesName;
                }
                break;
            // Questions carry their whole practice object in ext.
            case 401:
            case 402:
            case 403:
                mc.pratice = nsm.ext.practice;
                break;
        }
        return mc;
    }


    /**
     * Turns a command into its wire form. Shared fields are copied first, with the time in seconds
     * and also as timeLast in milliseconds. The switch then moves each command's own fields into
     * content or ext, parsing the content string for audio commands.
     */
    public static NewScriptModel translate(PrepareLessonResultMissonCmd mc) {
        // The helper reads the index list, the replay and score flags, the speed and the sentence
        // out of content strings such as "1,3[10]<80>".
        PrepareLessonContentInfoGetHelper mContentInfoGetHelper = new PrepareLessonContentInfoGetHelper();
        NewScriptModel model = new NewScriptModel();
        model.name = mc.name;
        model.command = mc.command;
        model.content = mc.content;
        model.priority = mc.priority;
        model.ext.facial = mc.facial;
        model.ext.pauseEnd = mc.pauseEnd;
        model.ext.loopAll = mc.loopAll;
        model.ext.percent = mc.precent;
        model.ext.background = mc.background;
        // isLock is stored as showIn "background"; the reverse translate reads it back with
        // equals.
        model.ext.showIn = mc.isLock ? "background" : "";
        model.instructionTime = mc.conumeTime;
        // Milliseconds from seconds; for example, 12 seconds gives 12000.
        model.ext.timeLast = model.instructionTime * 1000;
        model.ext.resourcesName = mc.resName;
        model.ext.tryAgain = mc.tryAgain;
        if (mc.option != null && !mc.option.isEmpty()) {
            for (PrepareLessonCmdOption cmdOption : mc.option) {
                model.ext.option.add(new PrepareLessonOptionModel(cmdOption.condition, cmdOption.action));
            }
        }
        switch (mc.command) {
            case 201:
                // A recording stores its file address in content and its name as resourcesName.
                model.content = mc.srcUrl;
                model.ext.resourcesName = mc.name;
                break;
            case 202:
            case 212:
            case 301:
                // Audio commands store the resource id as content. The original content string is
                // parsed into playIndex, bReplay, bScore and speed.
                model.content = mc.resId;
                model.ext.resourcesName = mc.resName;
                model.ext.playIndex = mContentInfoGetHelper.parseToIndexList(mc.content);
                model.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                model.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                model.ext.speed = mContentInfoGetHelper.getSpeedSetting(mc.content);
                break;
            case 101:
            case 102:
                model.ext.resourcesName = mc.name;
                break;
            case 221:
                model.content = mc.srcUrl;
                break;
            case 226:
                model.ext.bReplay = mc.bReplay;
                model.ext.resourcesName = mc.name;
                break;
            case 206:
            case 216:
                model.ext.resourcesName = mc.name;
                model.ext.bReplay = mc.bReplay;
                break;
            case 207:
                // A voice reply's content is reduced to the sentence by the helper, and the flags
                // come from the same string.
                model.content = mContentInfoGetHelper.parseToSentence(mc.content);
                model.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                model.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                model.ext.needMatch = mc.needMatch;
                model.ext.resourcesName = mc.name;
                break;
            case 211:
                model.ext.resourcesName = mc.name;
                model.content = mc.srcUrl;
                model.instructionTime = mc.conumeTime;
                // The chained assignment gives both picUrl and resourcesName the thumbnail
                // address, replacing the name set above.
                model.ext.resourcesName = model.ext.picUrl = mc.picUrl;
                break;
            case 232:
                model.ext.expressionName = mc.name;
                // expressionModel must be non-null for command 232.
                model.ext.emotionId = mc.expressionModel.id;
                model.ext.actionCmd = mc.expressionModel.actionCmd;
                break;
            case 803:
                model.ext.appName = mc.resName;
                break;
            case 105:
                model.ext.wordList = mc.wordList;
                break;
            case 401:
            case 402:
            case 403:
                model.ext.practice = mc.pratice;
                model.ext.bScore = mc.bScore;
                break;
            // Dubbing copies its lists, flags and speed directly; content becomes the resource id.
            case 302:
                model.ext.bReplay = mc.bReplay;
                model.ext.bScore = mc.bScore;
                model.ext.playIndex = mc.playIndex;
                model.ext.readIndex = mc.readIndex;
                model.ext.speed = mc.speed;
                model.content = mc.resId;
                model.ext.resourcesName = mc.resName;
                break;
            default:
                break;
        }
        return model;
    }

    /**
     * Uploads each word's local recordings (sound, then pronunciation) and stores their http
     * addresses. Runs on the upload worker; false once an upload is cancelled or fails
     * (MSG_UPLOADFAIL is then sent), and the caller stops.
     */
    private boolean uploadWordRecordings(List<PrepareLessonWord> wordList) {
        // wordList must be non-null for command 105.
        for (PrepareLessonWord word : wordList) {
            // Each word has two slots in fixed order, its sound and its pronunciation; index 0
            // writes back audioPath and index 1 pronouncePath.
            String[] paths = {word.audioPath, word.pronouncePath};
            for (int i = 0; i < paths.length; i++) {
                // Only a non-empty path that does not start with "http" is uploaded.
                if (paths[i] != null && !paths[i].isEmpty() && !paths[i].startsWith("http")) {
                    long startUploadMp3Tik = System.currentTimeMillis();
                    uploadMp3(paths[i]);
                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                        if (isCancel) {
                            isUploading = false;
                            QiNiuUploadManager.getInstance().cancel();
                            return false;
                        }
                    }
                    if (TextUtils.isEmpty(uploadFileUri)) {
                        sendHandlerMessage(MSG_UPLOADFAIL);
                        return false;
                    } else if (i == 0) {
                        word.audioPath = uploadFileUri;
                    } else {
                        word.pronouncePath = uploadFileUri;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Starts one asynchronous upload and returns at once. Callers must wait while isUploading is
     * true and then read uploadFileUri. The method gets an upload token for the word bucket,
     * builds a storage key, and lets QiNiuUploadManager upload the file; the completion callback
     * writes the result.
     */
    private void uploadMp3(String sdcardpath) {
        // The flag and the result slot are reset before anything else, so a caller never reads the
        // address left by the previous upload.
        isUploading = true;
        uploadFileUri = "";
        try{
            File uploadFile = new File(sdcardpath);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("bucketName", "word"));
            params.add(new BasicNameValuePair("fileName", uploadFile.getName()));
            // A blocking POST for the token. It runs on the caller's worker thread, and the file's
            // name is sent with the request.
            String result = HttpUtil.doPost(PrepareLessonsLiveMainActivity.getUptokenUrl, params);
            // An "EXCEPTION" reply clears the flag; the JSON parse below then throws, and the
            // catch clears the flag again.
            if (result.equals("EXCEPTION")) {
                isUploading = false;
                uploadFileUri = "";
            }
            JSONObject jsonObj1 = new JSONObject(result);
            final String uptoken = jsonObj1.getString("uptoken");
            String fileName = uploadFile.getName();
            // Suffix after the last dot: "a.b.mp3" gives "mp3". A name without a dot gives the
            // whole name, since lastIndexOf returns -1 and the substring starts at 0.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            // The key joins a fixed folder, the user's mobile number, a fixed name part, the
            // current milliseconds and the suffix, so two uploads of the same file get different
            // keys.
            final String upName = "app/OnlineCourse/" + QuasaraApplication.user.getMobile() + "/" + "QuasaraPreparelesson" + System.currentTimeMillis() + "." + suffix;
            // With an empty token no upload starts and isUploading stays true. The caller's loop
            // then runs until the timeout and reads the empty result as a failure.
            if (uptoken != null && !TextUtils.isEmpty(uptoken)) {
                QiNiuUploadManager.getInstance().uploadFile(uploadFile, upName, uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A successful upload gives the host prefix plus the key; any other
                        // outcome leaves the slot empty. The flag is cleared after the slot is
                        // written, so the waiting thread reads the final value.
                        if (info.isOK()) {
                            uploadFileUri = "http://word.course-host.example/" + key;
                            isUploading = false;
                        } else {
                            uploadFileUri = "";
                            isUploading = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            isUploading = false;
            uploadFileUri = "";
        }
    }

    /**
     * Renumbers every row by its position in mModelList.
     */
    private void sort() {
        for (int i = 0; i < mModelList.size(); i++) {
            PrepareLessonMainModel model = mModelList.get(i);
            model.sort = i;
        }
    }

    /**
     * Loads the classroom's audio list into mLessonModel.audioInfos. The reply must parse as a
     * ResultModel with code 200. Any parse error or other code returns false and leaves audioInfos
     * as it was.
     */
    private boolean getAudioIds() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", mLessonModel.service_id));
        String result = HttpUtil.doPost("http://server.course-host.example/lesson/classRoomAudios", params);
        try {
            ResultModel<List<PreparelessonAudioInfoModel>> resultModel = new Gson().fromJson(result, new TypeToken<ResultModel<List<PreparelessonAudioInfoModel>>>() {
            }.getType());
            if (resultModel.getCode() != 200) {
                return false;
            }
            // With code 200, audioInfos is whatever data holds, which may be null.
            mLessonModel.audioInfos = resultModel.getData();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills mAudioListModelList from the detail endpoint for a comma-separated id list. A reply
     * with success 0 or containing "EXCEPTION" returns false. Items without a source are skipped.
     * Each kept item gets its sentence list and takes its file type from the matching entry in
     * audioInfos.
     */
    private boolean getAudioListModelInfo(String audioIds) {
        if (mAudioListModelList != null) {
            // Cleared first, so a failed request leaves the list empty rather than half-filled.
            mAudioListModelList.clear();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("audioId", audioIds));
        String result = HttpUtil.doPost(PrepareLessonsLiveMainActivity.getAudioInfo2Url, params);
        if (result.contains("EXCEPTION")) {
            return false;
        } else {
            try {
                JSONObject jsonObj1 = new JSONObject(result);
                int success = jsonObj1.getInt("success");
                if (success == 0) {
                    return false;
                }
                JSONArray jArray = jsonObj1.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject itemObj = (JSONObject) jArray.get(i);
                    // Only items with a non-empty source are used; a reply whose items all lack a
                    // source gives an empty list and still returns true.
                    if (!itemObj.isNull("source") && !itemObj.getString("source").isEmpty()) {
                        String audioId = itemObj.getString("audioId");
                        String name = itemObj.getString("name");
                        String cn = "";
                        // cn, src and mediainfo default to empty strings when they are JSON null.
                        if (!itemObj.isNull("cn")) {
                            cn = itemObj.getString("cn");
                        }
                        String src = "";
                        if (!itemObj.isNull("src")) {
                            src = itemObj.getString("src");
                        }
                        if (!itemObj.isNull("exp")) {
                            itemObj.getString("exp");
                        }
                        String mediainfo = "";
                        if (!itemObj.isNull("mediainfo")) {
                            mediainfo = itemObj.getString("mediainfo");
                        }

                        JSONObject sourceObj = itemObj.getJSONObject("source");
                        // The source must hold a shortSentenceList array, which Gson turns into
                        // Sentence objects.
                        JSONArray shortSentenceIdsArray = sourceObj.getJSONArray("shortSentenceList");
                        String s1 = shortSentenceIdsArray.toString();
                        List<Sentence> sentenceList = new Gson().fromJson(s1, new TypeToken<List<Sentence>>() {
                        }.getType());

                        ObtainCourseVolumesPresenter.CourseVolumeModel volumeModel = new ObtainCourseVolumesPresenter.CourseVolumeModel();
                        volumeModel.id = audioId;
                        volumeModel.name = name;
                        volumeModel.mediainfo = mediainfo;
                        volumeModel.src = src;
                        volumeModel.cn = cn;
                        // The first audioInfos entry with the same id supplies the type; with no
                        // match, type keeps its default.
                        for (PreparelessonAudioInfoModel audModel : mLessonModel.audioInfos) {
                            if (audioId.equals(audModel.audioid)) {
                                volumeModel.type = audModel.fileType;
                                break;
                            }
                        }
                        mAudioListModelList.add(new PrepareLessonPlayAudioActivity00.AudioListModel(volumeModel, sentenceList));
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * Loads the command groups and sets up the command dialog. Each type is tagged with its group
     * name. Clones are made, and groups whose names contain either of two words are removed from
     * the clones. The clones and a click listener then go to the dialog. Any code other than 200
     * or any exception returns false.
     */
    private boolean getScriptTypeInfo(){
        List<NameValuePair> params = new ArrayList<>();
        String result=HttpUtil.doPost(getScriptTypesUrl,params);
        if(result.contains("EXCEPTION")){
            return false;
        }else{
            try {
                JSONObject jsonObj=new JSONObject(result);
                int code= jsonObj.getInt("code");
                if(code==200 ){
                    JSONArray jsonArray=jsonObj.getJSONArray("data");
                    List<NewPrepareLessonTypeModel> typelist;
                    String typelistJson=jsonArray.toString();

                    typelist=new Gson().fromJson(typelistJson,new TypeToken<List<NewPrepareLessonTypeModel>>() {
                    }.getType());
                    // The full list, with no groups removed, is kept for the adapter.
                    newTypeModel = typelist;
                    for (NewPrepareLessonTypeModel newTypeModel : typelist) {
                        // Walks the groups from last to first and gives each type its group's name
                        // as belongGroup.
                        for(int i = newTypeModel.classScriptTypeList.size() - 1; i >= 0; i--){
                            NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = newTypeModel.classScriptTypeList.get(i);
                            //设置type对象的所属类groupname为该group对象的
                            for(NewPrepareLessonTypeModel.Type type : newClassScriptType.typeList){
                                type.belongGroup = newClassScriptType.groupName;
                            }
                        }
                    }

                    //clone
                    List<NewPrepareLessonTypeModel> newTypeModelListTemp = new ArrayList<>();
                    // A clone that throws is left out of the copy, and the rest go on.
                    for (NewPrepareLessonTypeModel lessonTypeModel : newTypeModel) {
                        try {
                            newTypeModelListTemp.add((NewPrepareLessonTypeModel)lessonTypeModel.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (NewPrepareLessonTypeModel newTypeModel : newTypeModelListTemp) {
                        // Removes from the end first, so the indexes still to visit stay valid
                        // after each removal.
                        for(int i = newTypeModel.classScriptTypeList.size() - 1; i >= 0; i--){
                            NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = newTypeModel.classScriptTypeList.get(i);
                            if(newClassScriptType.groupName.contains("图片") || newClassScriptType.groupName.contains("动作")){
                                newTypeModel.classScriptTypeList.remove(i);
                            }
                        }
                    }
                    // Called on the init worker thread. The listener maps each dialog item's id to
                    // an action: adding a row directly, opening a child activity or opening a
                    // choice popup.
                    mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
                        @Override
                        public void OnItemClickListener(View v, NewPrepareLessonTypeModel.Type data) {
                            Intent intent=new Intent();
                            int requestCode = -1;
                            boolean isUpdate=false;
                            PrepareLessonResultMissonCmd preCmd=null;
                            PrepareLessonResultMissonCmd mc=new PrepareLessonResultMissonCmd();
                            switch (data.id) {
                                case -302321:
                                    // show the type list with a cancel entry appended
                                    List<PrepareLessonTypeModel> t_typeList=new ArrayList<>();
                                    t_typeList.addAll(mTypeModellist);
                                    t_typeList.add(new PrepareLessonTypeModel(-1,"取消",""));
                                    mTypeAdapter.setData(t_typeList);
                                    break;
                                // Nod and shake need no child activity: a 231 command with content
                                // "101" or "102" is saved at once.
                                case 101://点头
                                    mc.command=231;
                                    mc.content="101";
                                    mc.name="动作:点头";
                                    uploadItem(configMainModel(mc));
                                    break;
                                case 102://摇头
                                    mc.command=231;
                                    mc.content="102";
                                    mc.name="动作:摇头";
                                    uploadItem(configMainModel(mc));
                                    break;

                                case 105:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonWordActivity.class);
                                    requestCode = REQUESTCODE_WORD;
                                    startActivityForResult(intent,requestCode);
                                    break;

                                case 232:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonExpressionActivity.class);
                                    requestCode = REQUESTCODE_EXPRESSION;
                                    startActivityForResult(intent,requestCode);
                                    break;

                                // Audio, follow-reading and class-video pickers share one
                                // activity; the command number picks the request code that
                                // onActivityResult later matches.
                                case 202:
                                case 301:
                                case 212:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonPlayAudioActivity00.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    Bundle bundle_ = new Bundle();
                                    bundle_.putSerializable("data", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle_);
                                    if(data.id==202) {
                                        intent.putExtra("command",202);
                                        requestCode=REQUESTCODE_PLAYAUDIO;
                                    }else   if(data.id==301) {
                                        intent.putExtra("command",301);
                                        requestCode=REQUESTCODE_FOLLOWAUDIO;
                                    }else   if(data.id==212) {
                                        intent.putExtra("command",212);
                                        requestCode=REQUESTCODE_PLAYCLASSVIDEO;
                                    }
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 302:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonDubbingActivity.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    Bundle bundle3 = new Bundle();
                                    bundle3.putSerializable("data", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle3);
                                    requestCode=REQUESTCODE_DUBBING;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 207:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonVoiceResponseActivity.class);
                                    if(isUpdate==true){
                                        intent.putExtra("resId",preCmd.resId);
                                        intent.putExtra("content",preCmd.content);
                                    }
                                    intent.putExtra("title", data.name);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putSerializable("data2", (Serializable) mAudioListModelList);
                                    intent.putExtras(bundle2);
                                    // The voice-reply result comes back under the literal code 7.
                                    requestCode = 7;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 201:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonRecordActivity.class);
                                    requestCode = REQUESTCODE_RECORD;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 203:

                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonSpeechComposeActivity.class);
                                    requestCode = REQUESTCODE_SPEECHCOMPOSE;
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 401:

                                    requestCode = REQUESTCODE_QUESTION_CHOOSE;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonQuestionActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 403:

                                    requestCode = REQUESTCODE_QUESTION_QA;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonQAActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                case 402:
                                    requestCode = REQUESTCODE_TIANKONGTI;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonTianKongtiActivity.class);
                                    startActivityForResult(intent,requestCode);

                                    break;
                                // Student recording, student video, wait and student photo open
                                // showChoose with types 0, 1, 2 and 3.
                                case 206:
                                    showChoose(0);
                                    break;
                                case 211:
                                    // The video helper's list is shown, and the window is dimmed
                                    // after a short delay.
                                    mShowVideoFunListHelper.show(mView);
                                    setShadeAlpha();
                                    break;
                                case 218:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonAIActivity.class);
                                    requestCode = REQUESTCODE_AI;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 216:
                                    showChoose(1);
                                    break;
                                case 221:
                                    mShowPictureFunListHelper.show(tv_date);
                                    break;
                                case 226:
                                    showChoose(3);
                                    break;
                                // This case returns before the dismiss at the end, so the dialog
                                // stays open.
                                case 231:
                                    List<PrepareLessonTypeModel.ClassScriptType> temp=new ArrayList<>();
                                    PrepareLessonTypeModel.ClassScriptType typeItem=new PrepareLessonTypeModel.ClassScriptType(101,"控制机器人点头","动作:点头");
                                    temp.add(typeItem);
                                    typeItem=new PrepareLessonTypeModel.ClassScriptType(102,"控制机器人摇头","动作:摇头");
                                    temp.add(typeItem);
                                    return;
                                case 241://课件
                                    requestCode = REQUESTCODE_DOCUMENT;
                                    Bundle bundle_document = new Bundle();
                                    bundle_document.putSerializable("data", (Serializable) mAudioListModelList);
                                    // The document picker receives the audio list and returns
                                    // REQUESTCODE_DOCUMENT.
                                    startActivityForResult(new Intent(PrepareLessonsLiveMainActivity.this, PrepareLessonDocumentListActivity.class).putExtras(bundle_document), requestCode);
                                    break;
                                // The payment and auto-pause commands need no input and are saved
                                // at once.
                                case 901:
                                    mc.command=901;
                                    mc.name="支付指令";
                                    PrepareLessonMainModel model=configMainModel(mc);
                                    uploadItem(model);
                                    break;
                                case 902:
                                    requestCode = REQUESTCODE_GOODS_BUY;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonGoodsActivity.class);
                                    startActivityForResult(intent,requestCode);
                                    break;

                                case 801:
                                    mc.command=801;
                                    mc.name="自动暂停";
                                    uploadItem(configMainModel(mc));
                                    break;
                                case 802:
                                    showChoose(2);
                                    break;
                                case 803:

                                    requestCode = REQUESTCODE_APP;
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonAppListActivity.class);
                                    startActivityForResult(intent,requestCode);
                                    break;
                                case 804:
                                    intent.setClass(PrepareLessonsLiveMainActivity.this, PrepareLessonWebActivity.class);
                                    requestCode = REQUESTCODE_WEB;
                                    startActivityForResult(intent,requestCode);
                                    break;
                                default:
                                    break;

                            }


                            // Closes the dialog after every action except the early return of case
                            // 231.
                            mainCMDListDialog.dismiss();


                        }
                    });
                    return  true;
                }else {
                    return false;
                }



            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }



        }

    }
    /**
     * Fetches the command mutex table once and keeps the raw reply in mutexGson. While the cache
     * is filled it returns true without a request. A code other than 200, a reply containing
     * "EXCEPTION" or a parse error returns false.
     */
    private  boolean  findClassScriptTypesMutexInfo(){
        if(mutexGson==null||mutexGson.isEmpty()==true){
            List<NameValuePair> params = new ArrayList<>();
            String result=HttpUtil.doPost(findClassScriptTypesMutexUrl,params);
            if(result.contains("EXCEPTION")){
                return false;
            }else{
                try {
                    JSONObject jsonObj=new JSONObject(result);
                    int code= jsonObj.getInt("code");
                    if(code==200 ){
                        mutexGson=result;
                        return true;
                    }else {
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            return true;
        }
        return  false;
    }

    /**
     * Returns the strings stored under the key ids in the cached table's data object. For example,
     * data {"202": ["301", "302"]} with ids "202" gives ["301", "302"]. A missing or null key
     * gives an empty list, and a parse error returns what was collected so far.
     */
    public List<String> getSpecialMutexList(String ids){
        List<String> result=new ArrayList<>();
        try {
            JSONObject jsonObj=new JSONObject(mutexGson).getJSONObject("data");
            if(jsonObj.isNull(ids)==true){
                return result;
            }
            JSONArray jsonArry=jsonObj.getJSONArray(ids);
            for(int i=0;i<jsonArry.length();i++){
                String txt= jsonArry.getString(i);
                result.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }


    /**
     * Shows a popup to pick a duration or option and saves the matching command. Type 0 is a timed
     * student recording (206), 1 a timed student video (216), 2 a wait (802) and 3 a student photo
     * (226). The popup is built once; the options and the confirm listener are set again on each
     * call.
     */
    private void showChoose(final int type) {
        if (mPopupWindow3 == null) {
            View view = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(R.layout.pop_preparelesson_main_choose, null);

            gv = (GridView) view.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = view.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = (CheckBox) view.findViewById(R.id.chkbox_choose);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //将所有的取消选择
                    for (PrepareLessonsMainActivity.ChooseModel model : chooseModelList) {
                        model.isChoose = false;
                    }
                    //选中当前项
                    chooseModelList.get(arg2).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });

            mPopupWindow3 = new PopupWindow(view, (int) (ViewUtil.getScreenWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);
            mPopupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        // The replay checkbox starts unchecked on every call.
        chkbox_choose.setChecked(false);
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        // Types 0 and 1 offer the same durations from 10 seconds to 5 minutes, in seconds, with
        // the first one preselected.
        if (type == 0) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s",10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s",20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s",30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟",60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟",120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟",300));
        } else if (type == 1) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s",10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s",20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s",30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟",60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟",120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟",300));
        } else if (type == 2) {
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "0s",0));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2s",2));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "4s",4));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "6s",6));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "8s",8));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s",10));
        } else if (type == 3) {
            // Type 3 needs no duration, so the grid is hidden.
            gv.setVisibility(View.GONE);
        }

        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                // The chosen duration becomes the command's time, and the checkbox sets bReplay.
                temp.conumeTime = mChooseAdapter.getValue();
                temp.bReplay = chkbox_choose.isChecked();
                if(type == 1){
                    temp.command = 216;
                    // The name shows the duration in seconds; the wait name adds an s after it.
                    temp.name="期待学生录像(定时录像)\n时长:" + temp.conumeTime;
                }else if(type == 0) {
                    temp.command = 206;
                    temp.name="期待学生录音(定时录音)\n时长:" + temp.conumeTime;
                }else if(type == 2){
                    temp.command = 802;
                    temp.name="等待\n时长:" + temp.conumeTime+"s";
                }else if(type == 3) {
                    temp.command = 226;
                    temp.name="期待学生拍照";
                }
                // The new command is saved as a new row, in insert mode if it is set.
                uploadItem(configMainModel(temp));
            }
        });

        mChooseAdapter.setData(chooseModelList);

        // Shown centred, using tv_totalTime as the anchor for the window token.
        mPopupWindow3.showAtLocation(tv_totalTime,
                Gravity.CENTER, 0, 0);


        setShadeAlpha();

    }

    /**
     * 阴影延迟出现
     */
    private void setShadeAlpha() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                e.onNext("");
            }
        }).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the screen leaves the foreground.
        super.onPause();
        MediaPlayerHelper.getInstance().stop();
    }

    /**
     * Sets the whole window's transparency; popups pass 1.0 on dismiss.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    //添加主指令//修改主指令 序号主指令
    private void showList(boolean isMainScript) {
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(R.layout.pop_preparelesson, null);
            lv_pop_typeinfo = (ListView) v.findViewById(R.id.typeinfo);
            lv_pop_typeinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The chosen entry's id picks the action; the action ids are negative so they
                    // do not clash with type ids.
                    PrepareLessonTypeModel typeModel = (PrepareLessonTypeModel) lv_pop_typeinfo.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                    switch (typeModel.id) {
                        //插入内容
                        case -302324:
                            // Insert mode stays on, so the next command from the dialog is placed
                            // at clickPosition.
                            isInsertScript = true;
                            mainCMDListDialog.show();
                            break;
                        //复制
                        case -201231:
                            copyList.clear();
                            // Copy keeps a clone of the single tapped row and replaces any earlier
                            // copy.
                            copyList.add((PrepareLessonMainModel) mModelList.get(clickPosition).clone());
                            GlobalToast.showSuccessToast(getApplicationContext(),
                                    "复制成功");
                            break;
                        case -201232:
                            // Choose mode shows checkboxes and the copy bar, and hides the finish
                            // button.
                            mAdapter.setChooseMode(true);
                            v_copy.setVisibility(View.VISIBLE);
                            btn_finish.setVisibility(View.GONE);
                            break;
                        //粘贴
                        case -302322:
                            // Paste inserts each copied row at clickPosition. Each uploadItem call
                            // starts its own worker, and uploadItemLock runs them one after
                            // another.
                            isInsertScript = true;
                            for (PrepareLessonMainModel cmodel : copyList) {
                                // id 0 so the server stores the pasted row as a new item.
                                cmodel.id = 0;
                                uploadItem(cmodel);
                            }
                            mAdapter.notifyDataSetChanged();
                            sort();
                            break;
                        //删除
                        case -302320:
                            showExtraTip("取消", "确定", "是否确定删除", new TipDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int label) {
                                    if (label == 1) {
                                        //删除指令
                                        PrepareLessonMainModel delModel = mModelList.get(clickPosition);
                                        delServiceScript(delModel);
                                    }
                                }
                            });
                            break;
                        //取消
                        case -302321:
                            List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
                            t_typeList.addAll(mTypeModellist);
                            t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));

                            mTypeAdapter.setData(t_typeList);
                            // Cancel refills the list and returns before the dismiss below, so the
                            // popup stays open.
                            return;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
            });

            mTypeAdapter = new PrepareLessonTypeAdapter(PrepareLessonsLiveMainActivity.this, mTypeModellist);
            lv_pop_typeinfo.setAdapter(mTypeAdapter);

            // Two thirds of the screen wide, with a height that fits the content.
            mPopupWindow = new PopupWindow(v, ViewUtil.getScreenWidth() * 2 / 3, WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }
        List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
        if (isMainScript) {
            t_typeList.addAll(mTypeModellist);
        } else {
            t_typeList.add(new PrepareLessonTypeModel(-302324, "插入内容", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201231, "复制", ""));
            // Paste is offered only while a copy exists.
            if (copyList.size() != 0) {
                t_typeList.add(new PrepareLessonTypeModel(-302322, "粘贴", ""));
            }
            t_typeList.add(new PrepareLessonTypeModel(-302320, "删除", ""));
        }
        t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
        mTypeAdapter.setData(t_typeList);
        // Shown centred and the window dimmed; the dismiss listener restores it.
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    //在线脚本
    private boolean getClassScriptNormalList(String roomId) {
        //地址
        String classScriptNormalPath = "http://server.example/lesson/liveScript";
        // Loads the live script rows for the classroom and course. Rows are parsed, each row's
        // command JSON is translated, rows are sorted by sort, and the result replaces mModelList.
        // commandSort is then raised to the highest liveStatus. Only JSONException is caught here.
        List<PrepareLessonMainModel> mRemoteModelList = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", roomId));
        params.add(new BasicNameValuePair("course", String.valueOf(courseId)));
        String json_classScriptText_normal = HttpUtil.doPost(classScriptNormalPath, params);
        Log.i("tag", json_classScriptText_normal);
        try {
            JSONObject jsonObj = new JSONObject(json_classScriptText_normal);
            // A code other than 200 returns false and leaves mModelList unchanged.
            if(jsonObj.getInt("code") == 200){

                JSONArray jsonArry = jsonObj.getJSONArray("data");

                for (int index = 0; index < jsonArry.length(); index++) {

                    JSONObject jsonObj_ = jsonArry.getJSONObject(index);

                    // Every row must have these integer and long fields; a missing one throws
                    // JSONException and the load fails.
                    int id = jsonObj_.getInt("id");
                    //房间ID
                    int classRoomId = jsonObj_.getInt("class_room_id");
                    //sort
                    int sort = jsonObj_.getInt("sort");
                    //类型
                    int classScriptTypeId = jsonObj_.getInt("class_script_type_id");
                    //总时间
                    int totalTime = jsonObj_.getInt("total_time");
                    //创建时间
                    long createTime = jsonObj_.getLong("create_time");
                    int liveStatus = jsonObj_.getInt("live_status");

                    //版本
                    String version = jsonObj_.getString("version");

                    String classScriptContent = "";
                    // A JSON null content becomes an empty string.
                    if (!jsonObj_.isNull("class_script_content")) {
                        classScriptContent = jsonObj_.getString("class_script_content");
                    }
                    PrepareLessonMainModel model = new PrepareLessonMainModel(id, classRoomId, sort, classScriptTypeId, totalTime, createTime, classScriptContent, version);
                    model.liveStatus = liveStatus;

                    mRemoteModelList.add(model);
                }
                //解析子指令
                for (PrepareLessonMainModel model : mRemoteModelList) {
                    Log.i("tag03", model.classScriptContent);
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    // Gson returns null for empty content, so a row with empty content keeps an
                    // empty command list.
                    if (newScriptModels == null) {
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }
                //排序
                Collections.sort(mRemoteModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {

                        int first = lhs.sort;
                        int second = rhs.sort;
                        if (first > second) {
                            return 1;
                        } else if (first < second) {
                            return -1;
                        }
                        return 0;
                    }
                });

                //给原数据赋值
                mModelList = mRemoteModelList;
                //取最大的 liveStatus
                for (PrepareLessonMainModel model : mRemoteModelList) {
                    // The push counter never goes down, and rows with liveStatus -1 leave it where
                    // it is.
                    if (model.liveStatus > commandSort) {
                        commandSort = model.liveStatus;
                    }
                }
                return true;
            }else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //批量删除指令
    private void delServiceBatchScript(final List<PrepareLessonMainModel> modelList) {
        // Deletes several rows in one request. The ids are joined with commas, and the table and
        // classroom are sent along. A success value of 0 reports failure; on success the rows
        // leave the local list, then the choose mode closes and the total time is recomputed.
        loading();
        new Thread() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (PrepareLessonMainModel model : modelList) {
                    sb.append(model.id + ",");
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>(3);

                //去掉末尾逗号
                params.add(new BasicNameValuePair("id", sb.substring(0, sb.length() - 1).toString()));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                String json = HttpUtil.doPost(delScriptItemUrl, params);
                // A reply containing "EXCEPTION" returns without sending any message.
                if (json.contains("EXCEPTION")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int success = jsonObject.getInt("success");
                    //失败
                    if (success == 0) {
                        sendHandlerMessage(MSG_DELSCRIPTFAIL);
                        return;
                    }
                    //成功
                    for (PrepareLessonMainModel model : modelList) {
                        // Removal goes through equals, then MSG_DELBATCHSCRIPTSUCCESS is sent before MSG_UPDATETIME.
                        mModelList.remove(model);
                    }
                    sendHandlerMessage(MSG_DELBATCHSCRIPTSUCCESS);
                    sendHandlerMessage(MSG_UPDATETIME);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(MSG_DELSCRIPTFAIL);
                }
            }
        }.start();
    }


    /**
     * 删除脚本中的某一项
     */
    private void delServiceScript(final PrepareLessonMainModel model) {
        // Deletes one row on the server. On success the row is removed and the total recomputed on
        // the UI thread. A reply containing "EXCEPTION", success 0 or an unreadable reply sends
        // MSG_DELSCRIPTFAIL.
        loading();
        new Thread() {
            public void run() {
                List<NameValuePair> content = new ArrayList<NameValuePair>();

                // The row's server id, the table name and the classroom are the request fields.
                content.add(new BasicNameValuePair("id", model.id + ""));
                content.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                content.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));

                String resultJson = HttpUtil.doPost(delScriptItemUrl, content);
                if (resultJson.contains("EXCEPTION")) {
                    sendHandlerMessage(MSG_DELSCRIPTFAIL);
                } else {
                    try {
                        JSONObject data = new JSONObject(resultJson);
                        int success = data.getInt("success");
                        // A success value of 0 reports failure with MSG_DELSCRIPTFAIL and leaves
                        // mModelList and totalTime unchanged.
                        if (success == 0) {
                            sendHandlerMessage(MSG_DELSCRIPTFAIL);
                            return;
                        }
                        // The item leaves the local list only after the server confirms the
                        // deletion, on the UI thread that the adapter reads the list from.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mModelList.remove(model);

                                // 重新累计剩余各项的时长
                                mLessonModel.totalTime = 0;
                                // Rows with no commands add nothing to the new total.
                                for (PrepareLessonMainModel mainModel : mModelList) {
                                    if(mainModel.cmdList == null || mainModel.cmdList.isEmpty()){
                                        continue;
                                    }
                                    mLessonModel.totalTime += mainModel.cmdList.get(0).conumeTime;
                                }
                            }
                        });

                        // On success, MSG_DELSCRIPTSUCCESS and then MSG_UPDATETIME are sent in that order.
                        sendHandlerMessage(MSG_DELSCRIPTSUCCESS);
                        sendHandlerMessage(MSG_UPDATETIME);

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(MSG_DELSCRIPTFAIL);
                    }

                }

            }
        }.start();
    }


    /**
     * handler is created with the activity and never cleared, so this posts the code to the UI
     * thread; onDestroy removes pending messages.
     */
    public void sendHandlerMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }


    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly; it asks whether to end the live lesson.
        exist();

    }

}
