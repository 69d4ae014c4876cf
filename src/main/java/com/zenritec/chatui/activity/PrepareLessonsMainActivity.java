/*
 * Edits a lesson's ordered list of robot command groups and keeps a local database copy and the
 * server copy in step. On creation, a worker thread loads course audio details, command types,
 * mutex rules and the saved script list, then posts MSG_SYNCHROSUCCESS so the handler builds the
 * RecyclerView adapter on the UI thread. Picker activities and popups return commands that
 * addNewScript appends, converts through translate and stores. uploadInfo and pushCommands first
 * upload each local file path, waiting on the shared isUploading and uploadFileUri fields, and
 * then save the list to the server or send a preview to the bound robot.
 */
package com.zenritec.chatui.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import base.kotlin.util.TipDialogUtilKt;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.adapter.PrepareLessonChooseAdapter;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonType3Adapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeLeftAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeRightAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.discover.SimpleItemTouchHelperCallback;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.model.NewPrepareLessonTypeModel;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.view.InputTxtDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import com.zenritec.chatui.R;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.adapter.PrepareLessonMainSubAdapter;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.zenritec.utils.MediaMetaUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.io.File;
import videoclip.StorageUtils;
import android.content.Context;
import android.media.MediaScannerConnection;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.function.markDownCourseMaterial.viewController.RelatedCourseMaterialsActivity;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import android.util.Log;
import android.widget.Toast;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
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
import java.util.concurrent.TimeUnit;
import android.app.Activity;
import com.data.network.model.Imprescriptible;
import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lesson-preparation screen. Its message handler refreshes the command list,
 * reports upload and delete results and pushes commands to the robot.
 */
public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
	
	/**
	 * Shared static lesson. onCreate sets it from the "data" intent extra, and onDestroy sets it
	 * to null. Worker threads, the handler, back2List and onBackPressed all read it, and init and
	 * the handler write its totalTime.
	 */
	public static PrepareLessonResultModel mLessonModel;	
	/**
	 * MASK_MODE keeps the high byte of a combined int and MASK_OPTION keeps the low byte. For
	 * example, MODE_TEMPLATE | 5 is 0x01000005: masked with MASK_MODE it gives 0x01000000, and
	 * masked with MASK_OPTION it gives 5.
	 */
	public static final int MASK_MODE = 0xff000000;
	public static final int MASK_OPTION = 0x000000ff;
	/**
	 * MODE_COURSE and MODE_CREATE differ only in the low byte, so both give 0 when masked with
	 * MASK_MODE. Of the three mode constants, only MODE_TEMPLATE sets a bit in the high byte.
	 */
	public static final int MODE_COURSE = 0x00000000;
	public static final int MODE_CREATE = 0x00000001;
	public static final int MODE_TEMPLATE = 0x01000000;
	/**
	 * onCreate copies this from mLessonModel.service_id. It is static, so the last screen created
	 * sets the value.
	 */
	public static String classRoomId;
	/**
	 * showList reads this flag to decide whether the row menu offers the pause-after-completion
	 * entries (ids -302325 and -302326). The payment entries do not depend on it.
	 */
	public static boolean isTeacherPermission;


	/**
	 * Message codes that worker threads send through sendHandlerMessage. handleMessage calls
	 * endloading() before its switch, so any message delivered there closes the loading indicator,
	 * whatever its code. MSG_UPLOADSUCCESS leads on to pushToRobot.
	 */
	public static final int MSG_UPLOADSUCCESS = 2;//主脚本上传成功
	public static final int MSG_UPLOADFAIL = 3;//上传失败
	public static final int MSG_HADUPLOAD = 4;//已经上传了
	public static final int MSG_UPLOADITEMFINISH = 5;//上传一项完成
	public static final int MSG_GETSCRIPTTYPESUCCESS = 6;//获取到脚本之后
	public static final int MSG_GETSCRIPTTYPEFAIL = 7;//获取脚本失败
	public static final int MSG_DELSCRIPTFAIL = 8;//从服务器删除脚本失败
	public static final int MSG_DELSCRIPTSUCCESS = 9;//从服务器删除脚本成功
	public static final int MSG_SORTFINISH = 10;
	public static final int MSG_SYNCHROFAIL = 11;//同步素材失败
	public static final int MSG_SYNCHROSUCCESS = 12;//同步素材成功
	public static final int MSG_SYNCHROCOURSEFAIL = 13;//获取素材列表失败
	public static final int MSG_DELSCRIPTITEMSUCCESS= 14;//删除脚本成功
	public static final int MSG_DELSCRIPTITEMFAIL = 15;//删除脚本失败
	public static final int MSG_UPDATEDBFINISH = 16;//通过接口更新数据库成功
	public static final int MSG_UPDATEDCONUMETIME = 17;//更新预计时间成功
	public static final int MSG_UPLOADITEMFAIL = 18;
	/**
	 * Value 19. onNewIntent and the REQUESTCODE_ADDRESOURCE branch send it as a bare literal.
	 * handleMessage has no case for it, so its only effect is the endloading() call at the top.
	 */
	public static final int MSG_GETSOURCESUCCESS = 19;//同步素材成功
	public static final int MSG_GETSOURCEFAIL = 20;//同步素材失败
	public static final int MSG_UPDATETIME = 21;//重新计算预计课堂时间
	public static final int MSG_DELBATCHSCRIPTSUCCESS = 22;
	public static final int MSG_UPLOADSUCCESSWITHOUTPPUSH = 23;//不推送到机器人，直接上传素材


	/**
	 * These values match the type argument of showChoose. The command dialog maps id 206 to 0, 216
	 * to 1, 802 to 2 and 226 to 3, and each branch of showChoose builds different choices.
	 */
	public static final int SHOWCHOOSE_TYPE_STUDENT_RECORD = 0;
	public static final int SHOWCHOOSE_TYPE_STUDENT_VIDEO = 1;
	public static final int SHOWCHOOSE_TYPE_WAITFORPAY = 2;

	public static final int SHOWCHOOSE_TYPE_SUTDENT_TAKEPHOTO = 3;
	
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult. The
	 * values are not in declaration order: 21 is declared between 18 and 19. Two literals used in
	 * onActivityResult, 7 and 13, equal REQUESTCODE_SENTENCE and REQUESTCODE_VIDEOPLAY.
	 */
	public static final int REQUESTCODE_RECORD = 0;
	public static final int REQUESTCODE_PLAYAUDIO = 1;
	public static final int REQUESTCODE_FOLLOWAUDIO = 2;
	public static final int REQUESTCODE_WORD = 3;
	public static final int REQUESTCODE_MODIFYPLAYAUDIO = 4;
	public static final int REQUESTCODE_MODIFYFOLLOWAUDIO = 5;
	public static final int REQUESTCODE_MODIFYWORD = 6;
	/**
	 * Value 7 is also the literal request code the command dialog uses for the voice-reply picker,
	 * so that picker's result arrives in the requestCode == 7 branch of onActivityResult.
	 */
	public static final int REQUESTCODE_SENTENCE = 7;
	public static final int REQUESTCODE_MODIFYSENTENCE = 8;
	public static final int REQUESTCODE_MODIFYRECORD = 9;
	public static final int REQUESTCODE_FOLLOW_ADDCONDITION_RECORD = 10;
	public static final int REQUESTCODE_PICTURE = 11;
	public static final int REQUESTCODE_DUBBING = 12;//配音动画
	public static final int REQUESTCODE_VIDEOPLAY = 13;//视频放映
	public static final int REQUESTCODE_PLAYCLASSVIDEO = 14;//课程录屏
	public static final int REQUESTCODE_SPEECHCOMPOSE = 15;//视频合成
	public static final int REQUESTCODE_ADDRESOURCE = 16;//添加新资源
	public static final int REQUESTCODE_QUESTION_CHOOSE = 17;//选择题
	public static final int REQUESTCODE_QUESTION_QA = 18;//问答题
	public static final int REQUESTCODE_EXPRESSION = 21; //表情包
	public static final int REQUESTCODE_GOODS_BUY = 19; //购买链接
	public static final int REQUESTCODE_APP = 20; //App
	public static final int REQUESTCODE_WEB = 22; //添加网页模块
	public static final int REQUESTCODE_AI = 23; //添加AI模块
	public static final int REQUESTCODE_TIANKONGTI = 24;//添加填空题模块
	public static final int REQUESTCODE_DOCUMENT = 25;//添加课堂文档模块
	public static final int REQUESTCODE_STUDENT_PUNCH = 26;//添加学员打卡模块
	/**
	 * Value 27 equals the request code that pushToRobot passes to SendCommandActivity.
	 * onActivityResult finishes this screen when a RESULT_OK reply arrives with it.
	 */
	public static final int REQREQUESTCODE_PUSH_COURSE = 27;//添加课程推送模块


	/**
	 * These URLs are built once at class initialisation from QuasaraApplication.DOMIAN, so a later
	 * change to DOMIAN does not reach them.
	 */
	public static final String getuploadUrl = QuasaraApplication.DOMIAN + "wechat/api/searchDeviceFile";
	public static final String saveUploadUrl = QuasaraApplication.DOMIAN + "wechat/api/uploadDeviceFile";

    //获取音频的时间和说话的距离
	public static final String getAudioInfoUrl = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo";

	public static final String saveOrModifyItemUrl = QuasaraApplication.DOMIAN + "wechat/api/saveClassScriptNormal";//新添加的脚本
	/**
	 * getScriptTypeInfo posts here with no parameters. The data array of the reply fills
	 * newTypeModel and the command dialog.
	 */
	public static final String getScriptTypesUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptGroupList";//课程脚本种类
	public static final String getScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScript";//获取服务器脚本
	public static final String getCourseVolumeUrl = QuasaraApplication.DOMIAN + "wechat/app/audioManager";//全部操作音量，包括机器人，提示音。
	/**
	 * uploadMp3 posts here with a bucket name and the file name to get an upload token before each
	 * storage upload.
	 */
	public static final String getUptokenUrl = QuasaraApplication.DOMIAN + "wechat/api/getUptoken";
	/**
	 * delServiceScript and delServiceBatchScript both post here with table ClassScriptNormal and
	 * the room id. The id parameter holds one id or several comma-joined ids.
	 */
	public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";
	public static final String getTemplateScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScriptTemp";//获取服务器脚本


	public static final String saveAllTempItemUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormalTemp";//保存服务器脚本

	public static final String delScriptItemTempUrl = QuasaraApplication.DOMIAN + "wechat/api/delClassScriptNormalTemp";//删除模版脚本


	/**
	 * getAudioListModelInfo posts the comma-joined audio ids here as audioId.
	 */
	public static final String getAudioInfo2Url = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2";//获取指令执行距离

	/**
	 * uploadInfo posts every entry of mModelList here in one request, as the JSON list
	 * classScriptNormalList, together with classRoomId.
	 */
	public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";//保存全部脚本

	/**
	 * getClassScriptNormalList reads the room's saved entries from here. Each row carries id,
	 * sort, type, total time, create time, content and version.
	 */
	public static final String getClassScriptNormalListUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/getClassScriptNormalList";//获取新的课程脚本

	/**
	 * findClassScriptTypesMutexInfo fetches this once and keeps the raw reply text in mutexGson
	 * for getSpecialMutexList.
	 */
	public static final String findClassScriptTypesMutexUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptTypesMutex";


	/**
	 * lv_pop_typeinfo is the list inside the row-menu popup built by showList. Each click on it is
	 * dispatched by the id of the PrepareLessonTypeModel it shows.
	 */
	private ListView lv_type_left, lv_type_right, lv_type_3, lv_pop_typeinfo;
	/**
	 * Base type list. The -302321 menu entry shows it again with a cancel item added at the end.
	 */
	private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<PrepareLessonTypeModel>();
	/**
	 * Template option values run from 0 to 19. All are below 0xff, so each fits in the byte that
	 * MASK_OPTION keeps.
	 */
	public static final int TEMPLATE_OPTION_NONE = 0;
	public static final int TEMPLATE_OPTION_CHILDSONG = 1;
	public static final int TEMPLATE_OPTION_CHILDSONG_PART2 = 2;
	public static final int TEMPLATE_OPTION_STORY_JUNIOR = 3;
	public static final int TEMPLATE_OPTION_STORY_SENIOR = 4;
	public static final int TEMPLATE_OPTION_NATURECLASS = 5;
	public static final int TEMPLATE_OPTION_ROLYPLAY = 6;
	public static final int TEMPLATE_OPTION_ROLYPLAY_PART3 = 7;
	public static final int TEMPLATE_OPTION_ORIGINCLASS = 8;
	public static final int TEMPLATE_OPTION_LEEMM_TEMPLATE1 = 9;
	public static final int TEMPLATE_OPTION_LEEMM_TEMPLATE2 = 10;
	public static final int TEMPLATE_OPTION_LEEMM_TEMPLATE3 = 11;
	public static final int TEMPLATE_OPTION_MISSFENG_LETSLEARN = 12;
	public static final int TEMPLATE_OPTION_MISSFENG_LETSTALK = 13;
	public static final int TEMPLATE_OPTION_GUOSIR_ACTION1 = 14;
	public static final int TEMPLATE_OPTION_GUOSIR_ACTION2 = 15;
	public static final int TEMPLATE_OPTION_GUOSIR_SEVENGRADLE_TEMPLATE1 = 16;
	public static final int TEMPLATE_OPTION_GUOSIR_SEVENGRADLE_TEMPLATE2 = 17;
	public static final int TEMPLATE_OPTION_GUOSIR_SEVENGRADLE_TEMPLATE3 = 18;
	public static final int TEMPLATE_OPTION_GUOSIR_SEVENGRADLE_TEMPLATE4 = 19;





	/**
	 * showList creates this together with mPopupWindow and refills it through setData on every
	 * call, so its rows always reflect the last menu built.
	 */
	private PrepareLessonTypeAdapter mTypeAdapter;
	private PrepareLessonTypeLeftAdapter mTypeLeftAdapter;
	private PrepareLessonTypeRightAdapter mTypeRightAdapter;
	private PrepareLessonType3Adapter mType3Adapter;
	private View btn_save;
	/**
	 * uploadMp3 sets this to true, and its completion callback or failure path sets it back to
	 * false. Worker threads spin on it, so it is volatile: the callback's write then becomes
	 * visible to the waiting thread.
	 */
	private volatile boolean isUploading;//正在上传
	/**
	 * When true, addNewScript inserts the new group at clickPosition instead of appending it. The
	 * insert-content menu entry sets it, and the add case in onClick clears it before opening the
	 * command dialog.
	 */
	private boolean isInsertScript = false;//是否已经插入了数据库，避免重复插入

	/**
	 * showChoose builds the checkbox, grid and confirm button together with mPopupWindow3. The
	 * checkbox value becomes bReplay of the new command.
	 */
	private CheckBox chkbox_choose;
	/**
	 * Bar shown during batch mode, while btn_finish is hidden. The cancel, copy, push and
	 * batch-delete paths each hide it again and show btn_finish.
	 */
	private View v_copy;
	private View iv_preparelesson_main_resource;

	/**
	 * mPopupWindow is the row menu (showList), mPopupWindow3 the duration chooser (showChoose),
	 * and mPopupWindow5 the loop and facial editor (showEditView). Each is built on first use and
	 * reused afterwards.
	 */
	private PopupWindow mPopupWindow, mPopupWindow2, mPopupWindow3, mPopupWindow4,mPopupWindow5;
	private MainCMDListDialog mainCMDListDialog;
	/**
	 * Text prompt for a command description, created at the end of onCreate. Both the row callback
	 * and the -201230 menu entry save the entered text through addMainCmdDescription.
	 */
	private InputTxtDialog mInputTxtDialog;

	/**
	 * Result of the latest uploadMp3 call. It is cleared to "" when an upload starts, set to the
	 * uploaded file's address on success, and left "" on failure. An empty value after waiting
	 * therefore means the upload did not finish.
	 */
	private String uploadFileUri;
	/**
	 * Course audio entries that getAudioListModelInfo appends. The capacity of 5 is only a size
	 * hint. The adapter and several picker activities receive this same list as an extra.
	 */
	private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<PrepareLessonPlayAudioActivity00.AudioListModel>(5);
	private GridView gv;
	private Button btn_finish;
	private View btn_choose_sure;
	/**
	 * Picker helpers whose results become commands 221 and 211. onActivityResult lets each helper
	 * claim a result before the list adapter sees it.
	 */
	private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
	private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;

	/**
	 * Rebuilt every time MSG_SYNCHROSUCCESS is handled. It wraps whatever list mModelList refers
	 * to at that moment.
	 */
	private PrepareLessonMainAdapter mAdapter;
	/**
	 * MSG_SYNCHROSUCCESS creates this and attaches it to mView. onStartDrag forwards drag starts
	 * to it.
	 */
	private ItemTouchHelper itemTouchHelper;
	/**
	 * One entry per command group, in display order. getClassScriptNormalList replaces the
	 * reference on the init thread before MSG_SYNCHROSUCCESS hands it to the adapter. Later edits
	 * change the list in place, so the adapter sees them after notifyDataSetChanged.
	 */
	private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();
	/**
	 * Clipboard for paste. The copy menu entry fills it with one clone, and the batch copy button
	 * fills it with the adapter's copied list. showList offers the paste entry only while this
	 * list is non-empty.
	 */
	private List<PrepareLessonMainModel> copyList = new ArrayList<>();
	private PrepareLessonMainModel mCopyyModel;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_totalTime;
	private RecyclerView mView;
	/**
	 * onCreate builds this through initEmptyCourseMaterialReminder. MSG_SYNCHROSUCCESS shows it
	 * when the lesson has no audio infos.
	 */
	private PopupWindow popEmptyCourseMaterialReminder;

	/**
	 * Index of the row whose menu or description prompt was opened last. Callbacks that run later
	 * read it to find their row: the showList handlers, the description prompt and the insert mode
	 * of addNewScript.
	 */
	private int clickPosition = 0;
	/**
	 * Private message code, kept apart from the MSG_ values. MSG_SYNCHROSUCCESS sends it with a
	 * 2000 ms delay to close the empty-material reminder.
	 */
	private final int DISMISS_EMPTY_COURSE_MATERIAL_REMINDER = 10000;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * creates the activity, which is the UI thread. Worker threads pass their results here through
	 * sendHandlerMessage, and list removals are posted here as Runnables.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before the switch, so a worker only needs to send one code to close the loading
			// indicator, whether it succeeded or failed.
			endloading();

			int xoff;
			switch (msg.what) {
				case MSG_UPLOADSUCCESS:
					// The save in uploadInfo(true) succeeded. pushToRobot still checks for a bound
					// robot and asks for confirmation. Declining returns to the list screen.
					pushToRobot(mLessonModel);
					break;
				case MSG_UPLOADFAIL:
					// Every upload, timeout and parse failure in uploadInfo, and every upload
					// failure in pushCommands, ends here with a single toast.
					GlobalToast.showFailureToast(getApplicationContext(), "上传资源失败,请稍后重试");
					break;
				case MSG_DELSCRIPTFAIL:
					GlobalToast.showFailureToast(getApplicationContext(), "删除失败");
					break;
				case MSG_DELSCRIPTSUCCESS:
					// delServiceScript posts the list removal before it sends this code, so the
					// redraw here already sees the shorter list.
					mAdapter.notifyDataSetChanged();
					GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
					break;

				case MSG_SYNCHROSUCCESS:
					// 课程素材为空时，在资源按钮下方短暂提示
					final List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
					if (audioInfos == null || audioInfos.isEmpty()) {
						// The horizontal offset is half the popup's reported width minus half the
						// resource button's width. It is passed negated to showAsDropDown, which
						// shifts the popup left by that amount under the button.
						xoff = popEmptyCourseMaterialReminder.getWidth() / 2 - iv_preparelesson_main_resource.getWidth() / 2;
						popEmptyCourseMaterialReminder.update();
						popEmptyCourseMaterialReminder.showAsDropDown(iv_preparelesson_main_resource, -xoff, 0);
						// Delayed message to this same handler. onDestroy's
						// removeCallbacksAndMessages(null) drops it if the screen closes before
						// the 2000 ms pass.
						sendMessageDelayed(Message.obtain(this, DISMISS_EMPTY_COURSE_MATERIAL_REMINDER), 2000);
					}
					// A new adapter over the lists that init filled, including newTypeModel from
					// getScriptTypeInfo. The listeners below are attached to this instance.
					mAdapter = new PrepareLessonMainAdapter(mView, PrepareLessonsMainActivity.this, PrepareLessonsMainActivity.this, mModelList, mAudioListModelList, mLessonModel,newTypeModel,false);
					mView.setAdapter(mAdapter);
					mAdapter.setOnItemPushListener(new PrepareLessonMainAdapter.OnItemPushListener() {
						// Single-row push: after the user confirms, the tapped model is wrapped in
						// a one-item list for pushCommands.
						public void onPush(final int position, final PrepareLessonMainModel model) {
							showExtraTip("取消", "确定","是否推送给机器人", new TipDialog.onActionClickListener() {
								@Override
								public void onClickAction(int label) {
									// 1 为“确定”
									if(label == 1){
										List<PrepareLessonMainModel> pickedList  = new ArrayList<>(1);
										pickedList.add(model);
										pushCommands(pickedList);
									}
								}
								@Override
								public void onDismissAction() {

								}
							});
						}
					});
					mAdapter.setOnItemEditListener(new PrepareLessonMainAdapter.OnItemEditListener() {
						@Override
						public void onEdit(int position, PrepareLessonMainModel model) {
							// Opens the loop-count and facial editor for this row's group.
							showEditView(model);
						}
					});
					// The callback wraps the adapter. ItemTouchHelper moves rows while they are
					// dragged, and the touch listener in onCreate calls sort() on ACTION_UP to
					// store the new order.
					SimpleItemTouchHelperCallback simpleItemTouchHelperCallback =
							new SimpleItemTouchHelperCallback(mAdapter);
					itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
					itemTouchHelper.attachToRecyclerView(mView);
					mAdapter.setOnItemClickListener(new PrepareLessonMainAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(final int position) {

						}

						@Override
						public void onEditMainCmdDescription(final int position) {
							// Stored before the prompt opens, because the text callback runs later
							// and reads clickPosition to find the row.
							clickPosition = position;
							TipDialogUtilKt.show(mInputTxtDialog, new Function1<String, Unit>() {
								@Override
								public Unit invoke(String s) {
									// Empty text shows a toast and leaves the prompt open. Only
									// non-empty text is saved, and then the prompt hides.
									if(!TextUtils.isEmpty(s)){
										final PrepareLessonMainModel lessonMainModel = mModelList.get(clickPosition);
										addMainCmdDescription(lessonMainModel,s);
										mInputTxtDialog.hide();
									}else{
										GlobalToast.showFailureToast(PrepareLessonsMainActivity.this,"请输入指令描述");
									}
									// A Kotlin Function1 that returns Unit is satisfied from Java
									// by returning null.
									return null;
								}
							});
						}

						@Override
						public void onExpandFeatureList(final int position) {
							// Every showList menu action that follows reads clickPosition to find
							// its row.
							clickPosition = position;
							boolean isCancelPayment = false;
							boolean pause = false;

							// The row's first command carries the group's payment and pause flags,
							// which choose between the set and cancel labels in the menu. An
							// out-of-range position leaves both false. The cmdList of an in-range
							// row must be non-empty.
							if (mModelList != null && mModelList.size() > 0 && mModelList.size() > position) {
								isCancelPayment = mModelList.get(position).cmdList.get(0).needPay;
								pause = mModelList.get(position).cmdList.get(0).pauseEnd;
							}
							showList(false,isCancelPayment, pause);

						}
					});

					// init summed totalTime on the worker thread. getChronometerSeconds formats
					// it, so 125 seconds shows as 2分5秒.
					tv_totalTime.setText("预计课堂时间:" + getChronometerSeconds(mLessonModel.totalTime));
					break;

				case MSG_SYNCHROCOURSEFAIL:
					GlobalToast.showFailureToast(getApplicationContext(), "获取服务器资源列表失败");
					// Every failing step in init sends this code, so the screen closes right after
					// the toast and nothing is listed.
					finish();
					break;
				// Message 456 returns to the list screen through back2List.
				case 456:
					back2List();
					break;
				case MSG_UPDATETIME:
					// The total is recomputed from zero rather than adjusted, so it stays correct
					// after adds, deletes and pastes. Only each group's first command counts:
					// first-command times of 10, 20 and 35 give 65, shown as 1分5秒.
					mLessonModel.totalTime = 0;
					for(PrepareLessonMainModel Prepare:mModelList) {
						if(Prepare.cmdList!=null&&!Prepare.cmdList.isEmpty()){
							mLessonModel.totalTime += Prepare.cmdList.get(0).conumeTime;
						}
					}
					tv_totalTime.setText("预计课堂时间:" + getChronometerSeconds(mLessonModel.totalTime));
					break;
				case MSG_GETSOURCEFAIL:
					GlobalToast.showFailureToast(getApplicationContext(), "同步素材失败");
					break;
				case DISMISS_EMPTY_COURSE_MATERIAL_REMINDER:
					// The popup may already be closed, for example by an outside touch, so dismiss
					// runs only while it is still showing.
					if (popEmptyCourseMaterialReminder != null && popEmptyCourseMaterialReminder.isShowing()) {
						popEmptyCourseMaterialReminder.dismiss();
					}
					break;
				case MSG_DELBATCHSCRIPTSUCCESS:
					// Leaves batch mode: the batch bar hides, the finish button returns and the
					// adapter stops offering selection. Both deleteBatch and delServiceBatchScript
					// end here.
					v_copy.setVisibility(View.GONE);
					btn_finish.setVisibility(View.VISIBLE);
					mAdapter.setChooseMode(false);
					GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
					break;
				case MSG_UPLOADSUCCESSWITHOUTPPUSH:
					GlobalToast.showSuccessToast(getApplicationContext(), "上传成功");
					// This is the upload path with no robot push; unlike MSG_UPLOADSUCCESS, it goes straight
					// back to the list.
					back2List();
					break;
			}
		}
	};
	/**
	 * Loop count being edited in showEditView, shared by its plus, minus and complete handlers.
	 * The value 0 is displayed as 循环 rather than as a number.
	 */
	private int value = 1;
	/**
	 * Upload wait limit in milliseconds: 45000 ms, or 45 s, for each wait loop in uploadInfo and
	 * pushCommands.
	 */
	private int timeout = 45000;
	/**
	 * Raw mutex reply cached by findClassScriptTypesMutexInfo. An empty value means it has not
	 * been fetched yet, and getSpecialMutexList parses it again on each call.
	 */
	private String mutexGson ="";
	/**
	 * Adapter for the showChoose grid. showChoose replaces its data on every call, and its value
	 * becomes the new command's conumeTime.
	 */
	private PrepareLessonChooseAdapter mChooseAdapter = new PrepareLessonChooseAdapter(this);
	//新的脚本列表
	private List<NewPrepareLessonTypeModel> newTypeModel = null;
	/**
	 * One cell of the showChoose grid: a label, a value in seconds, and whether the cell is
	 * selected. The grid click handler clears every isChoose before setting the tapped one, so
	 * only one cell is selected at a time.
	 */
	public static class ChooseModel implements Serializable {
		public boolean isChoose;
		public String name;
		public int value;
		public ChooseModel(){}

		public ChooseModel(boolean isChoose,String name,int value){
			this.isChoose = isChoose;
			this.name = name;
			this.value = value;
		}
	}
	/**
	 * Rebuilt on every showChoose call and handed to mChooseAdapter, so the choices offered before
	 * have no effect on the next popup.
	 */
	private List<ChooseModel> chooseModelList  = new ArrayList<>();
	private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList = new ArrayList<>();
	private boolean isSimpleMode = false;


    /**
     * Edits the loop count and facial setting of the model's first command in a popup that is
     * built once. The listeners are bound again on every call, so they write to the model passed
     * this time. The field value carries the count between the plus, minus and complete handlers.
     */
    private void showEditView(final PrepareLessonMainModel model) {
        if (mPopupWindow5 == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_edt, null);
            mPopupWindow5 = new PopupWindow(inflate, (int) (ViewUtil.getScreenWidth()* 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow5.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow5.setOutsideTouchable(true);
            mPopupWindow5.setFocusable(true);

        }
        final TextView tv = mPopupWindow5.getContentView().findViewById(R.id.tv_loop_index);
        // Only the first command of the group is edited, so cmdList must be non-empty.
        final PrepareLessonResultMissonCmd missonCmd = model.cmdList.get(0);
        value = missonCmd.loopAll;
        int facial = missonCmd.facial;
        // facial values 0, 1 and 2 check the smile, nature and sad buttons. Any other value leaves
        // the radio group as it was from the last use.
        if(facial == 0){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_smile))).setChecked(true);
        }else if(facial == 1){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_nature))).setChecked(true);
        }else if(facial == 2){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_sad))).setChecked(true);
        }

        tv.setText(value + "");
        // A loop count of 0 shows 循环 instead of a number, the same text the minus handler shows
        // when it reaches 0.
        if(value == 0){
            tv.setText("循环");
        }
        mPopupWindow5.getContentView().findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus handler has no upper bound, so the count keeps rising with each tap.
                value++;
                tv.setText(value + "");
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count stops at 0: a tap at 0 returns before changing anything.
                if(value <= 0)
                    return;
                value--;
                if(value == 0){
                    tv.setText("循环");
                }else{
                    tv.setText(value + "");
                }
            }
        });

        mPopupWindow5.getContentView().findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow5.dismiss();
            }
        });
        // Dismissal by any route, including an outside touch, restores the full window alpha that
        // was lowered to 0.6 when the popup opened.
        mPopupWindow5.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes1 = getWindow().getAttributes();
                attributes1.alpha = 1f;
                getWindow().setAttributes(attributes1);
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are written back only on complete. Cancel or an outside tap leaves the
                // command unchanged. If no radio button is checked, facial keeps its old value.
                missonCmd.loopAll = value;
                if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_smile))).isChecked()){
                    missonCmd.facial = 0;
                }else if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_nature))).isChecked()){
                    missonCmd.facial = 1;
                }else if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_sad))).isChecked()){
                    missonCmd.facial = 2;
                }
                // Converts the group's commands again and updates its database row, so the edit
                // survives a reload before the next upload.
                updateDataBaseInfo(model);
                mPopupWindow5.dismiss();
            }
        });

        // The popup is shown centred in the window, which is then dimmed to 0.6 alpha until
        // dismissal.
        mPopupWindow5.showAtLocation(tv_date, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.6f;
        getWindow().setAttributes(attributes);
    }


    /**
     * Builds the reminder popup once, during onCreate. MSG_SYNCHROSUCCESS shows it, and the
     * DISMISS_EMPTY_COURSE_MATERIAL_REMINDER message closes it.
     */
    private void initEmptyCourseMaterialReminder() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_empty_course_material_reminder, null);
        popEmptyCourseMaterialReminder = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popEmptyCourseMaterialReminder.setOutsideTouchable(true);
        popEmptyCourseMaterialReminder.setFocusable(true);
        popEmptyCourseMaterialReminder.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Sends the picked groups to the bound robot as a preview. Each local file path in their
     * commands is uploaded first and replaced in place by its address. onComplete then builds an
     * LoCmdModel and opens SendCommandActivity. An upload failure, timeout or cancel ends the
     * stream through onError, which shows one tip dialog.
     */
    private void pushCommands(final List<PrepareLessonMainModel> pickedList) {
        // With no bound robot nothing could receive the preview, so the method stops before any
        // upload or loading indicator.
        if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }
        loading();
        // fromIterable plus flatMap turns the groups into one stream of commands, in list order.
        // Both schedulers are io, so the blocking uploads in doOnNext run off the UI thread and
        // one at a time.
        Observable.fromIterable(pickedList)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PrepareLessonMainModel, ObservableSource<PrepareLessonResultMissonCmd>>() {
                    @Override
                    public ObservableSource<PrepareLessonResultMissonCmd> apply(PrepareLessonMainModel prepareLessonMainModel) throws Exception {
                        return Observable.fromIterable(prepareLessonMainModel.cmdList);
                    }
                })
                .doOnNext(new Consumer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void accept(PrepareLessonResultMissonCmd mc) throws Exception {
                        isCancel = false;

                        // Start time for the first wait. The later branches reset it before each
                        // of their own uploads.
                        long start = System.currentTimeMillis();

                        // 本地资源先上传，等待上传完成（或超时、取消）后替换为远程地址
                        switch (mc.command){
                            case 201:
                            case 211:
                            case 221:
                                if(mc.srcUrl != null && !mc.srcUrl.startsWith("http")){
                                    mc.srcUrl = mc.srcUrl.replace("file://","");
                                    uploadMp3(mc.srcUrl);
                                    // Waits until the upload callback clears isUploading or 45 s
                                    // pass. A cancel during the wait stops the storage upload and
                                    // throws, which ends the stream in onError.
                                    while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                        if(isCancel){
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            throw new Exception("uploadFile fail");
                                        }
                                    }
                                    // uploadMp3 sets uploadFileUri to "" before it starts, so an
                                    // empty value here means the upload failed or timed out. The
                                    // thrown message selects the upload-failure text in onError.
                                    if(TextUtils.isEmpty(uploadFileUri)){
                                        sendHandlerMessage(MSG_UPLOADFAIL);
                                        throw new Exception("uploadFile fail");
                                    }else{
                                        mc.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            case 207:
                            case 301:
                                // The options of these commands hold local audio paths in action.
                                // Each non-http option is uploaded in turn and its action replaced
                                // by the address.
                                if(mc.option != null && !mc.option.isEmpty()){
                                    for(PrepareLessonCmdOption o : mc.option){
                                        if(!o.action.startsWith("http") && !TextUtils.isEmpty(o.action)){
                                            uploadMp3(o.action);
                                            start = System.currentTimeMillis();
                                            while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                                if(isCancel){
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    throw new Exception("uploadFile fail");
                                                }
                                            }
                                            if(TextUtils.isEmpty(uploadFileUri)){
                                                sendHandlerMessage(MSG_UPLOADFAIL);
                                                throw new Exception("uploadFile fail");
                                            }else{
                                                o.action = uploadFileUri;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 401:
                            case 403:
                                // The question's media are checked in a fixed order (video, audio,
                                // picture), and the index i tells the switch below which field
                                // receives the uploaded address.
                                List<String> list = new ArrayList<>();
                                list.add(mc.pratice.question.videoUrl);
                                list.add(mc.pratice.question.audioUrl);
                                list.add(mc.pratice.question.picUrl);

                                for(int i = 0; i <list.size(); i ++) {
                                    String s = list.get(i);
                                    if (s != null && !s.isEmpty() && !s.startsWith("http")) {
                                        start = System.currentTimeMillis();
                                        uploadMp3(s);
                                        while (isUploading && (System.currentTimeMillis() - start) < timeout) {
                                            if(isCancel){
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                throw new Exception("uploadFile fail");
                                            }
                                        }

                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(MSG_UPLOADFAIL);
                                            throw new Exception("uploadFile fail");
                                        } else {
                                            switch (i){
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

                                // Each answer option gets the same three-slot treatment: f picks
                                // videoUrl, audioUrl or picUrl for the uploaded address.
                                if(mc.pratice.options != null && !mc.pratice.options.isEmpty()){
                                    for(int i = 0; i < mc.pratice.options.size(); i ++){
                                        PrepareLessonQuestionActivity.Question question = mc.pratice.options.get(i);
                                        List<String> l = new ArrayList<>();
                                        l.add(question.videoUrl);
                                        l.add(question.audioUrl);
                                        l.add(question.picUrl);

                                        for(int f = 0; f <list.size(); f ++) {
                                            String s = l.get(f);
                                            if (s != null && !s.isEmpty() && !s.startsWith("http")) {
                                                start = System.currentTimeMillis();
                                                uploadMp3(s);
                                                while (isUploading && (System.currentTimeMillis() - start) < timeout) {
                                                    if(isCancel){
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        throw new Exception("uploadFile fail");
                                                    }
                                                }

                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                                    throw new Exception("uploadFile fail");
                                                } else {
                                                    switch (f){
                                                        case 0:
                                                            question.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            question.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            question.picUrl = uploadFileUri;
                                                            break;

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                break;

                        }


                        // Any command may carry a cover picture. A local picUrl is uploaded after
                        // the command-specific files.
                        if(mc.picUrl != null && !mc.picUrl.startsWith("http")){
                            if(!TextUtils.isEmpty(mc.picUrl)){
                                start = System.currentTimeMillis();
                                uploadMp3(mc.picUrl);
                                while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                    if(isCancel){
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        throw new Exception("uploadFile fail");
                                    }
                                }
                                if(TextUtils.isEmpty(uploadFileUri)){
                                    sendHandlerMessage(MSG_UPLOADFAIL);
                                    throw new Exception("uploadFile fail");
                                }else{
                                    mc.picUrl = uploadFileUri;
                                }
                            }
                        }

                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        System.out.println();
                    }

                    @Override
                    public void onNext(PrepareLessonResultMissonCmd prepareLessonMainModel) {
                        System.out.println(pickedList);
                    }

                    // The upload branches throw a message containing uploadFile fail, which
                    // selects the upload text here. Any other error shows the general push-failure
                    // text.
                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        String msg = "推送失败，请稍后重试";
                        if(e.getMessage() != null && e.getMessage().contains("uploadFile fail")){
                            msg = "上传资源失败，请重试";
                        }
                        showSimpleTip("确定", msg, null);

                        System.out.println();
                    }

                    @Override
                    public void onComplete() {
                        endloading();

                        System.out.println();

                        // service_id must parse as an int. A non-numeric id throws here, inside
                        // onComplete on the UI thread.
                        int id = Integer.valueOf(mLessonModel.service_id);
                        String name = mLessonModel.name;
                        String key = mLessonModel.key;
                        String description = mLessonModel.description;
                        // index is sent as 0. missionCmdList gets one MissionCmd per picked group,
                        // numbered by sort from 1 upward.
                        int index = 0;
                        List<LoCmdModel.MissionCmd> missionCmdList = new ArrayList<>(5);
                        int sort = 1;

                        for(PrepareLessonMainModel prepareLessonMainModel : pickedList){
                            LoCmdModel.MissionCmd cmd = new LoCmdModel.MissionCmd();

                            for(int i = 0; i < prepareLessonMainModel.cmdList.size(); i ++){
                                PrepareLessonResultMissonCmd prepareLessonResultMissonCmd = prepareLessonMainModel.cmdList.get(i);

                                if(i == 0){ // 第一条命令（221、231除外）按照优先级1执行
                                    if(prepareLessonResultMissonCmd.command != 221 && prepareLessonResultMissonCmd.command != 231){
                                        prepareLessonResultMissonCmd.priority = 1;
                                    }
                                }
                                // Each command goes through translate, so the preview carries the
                                // same NewScriptModel shape that is stored locally and uploaded,
                                // including the uploaded addresses written in doOnNext.
                                cmd.commands.add(translate(prepareLessonResultMissonCmd));
                            }
                            cmd.sort = sort ++;
                            missionCmdList.add(cmd);
                        }

                        LoCmdModel loCmdModel = new LoCmdModel(id, name, key, description, index, missionCmdList);

                        Gson gson = new Gson();
                        // The preview is serialised and prefixed with lo_cmd_preview, and every
                        // double quote is escaped with a backslash so the JSON can sit inside the
                        // command template. For example, {"id":5 becomes {\"id\":5.
                        String json = gson.toJson(loCmdModel);
                        String pCmd = "lo_cmd_preview" + json;
                        pCmd = pCmd.replace("\"", "\\\"");
                        // joinStringWithTemplate101 combines the escaped text with the default
                        // option ext, and SendCommandActivity then receives the finished command
                        // string.
                        pCmd = CommandGeneratorKt.joinStringWithTemplate101(pCmd, CommandGeneratorKt.createDefaultOptionExt());
                        SendCommandActivity.Companion.navigate(PrepareLessonsMainActivity.this, null, pCmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle((PrepareLessonsMainActivity.this)));
                    }
                });
    }

    /**
     * Gson shape of the preview payload: the lesson's id, name, key and description, plus an index
     * and the ordered mission commands.
     */
    public static class LoCmdModel {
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
         * One picked group in the preview: its commands in NewScriptModel form, an id left at -1,
         * and a sort number that pushCommands assigns.
         */
        public static class MissionCmd {
            public int id = -1;
            public List<NewScriptModel> commands = new ArrayList<>();

            public MissionCmd() {
                commands = new ArrayList<>();
            }

            public int sort = 1;

        }
    }


    /**
     * Asks whether to push a trial of the whole lesson to the bound robot, and names the robot and
     * student when the user's student list contains the bound device. Confirming builds a course
     * command from the lesson id and name and opens SendCommandActivity with request code 27. Any
     * other label returns to the list.
     */
    private void pushToRobot(final PrepareLessonResultModel lesson_model){

        if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }

        StringBuilder sb = new StringBuilder();
        List<UserModel.Student> studentList = QuasaraApplication.user.studentList;
        if(studentList != null && !studentList.isEmpty()){
            for(UserModel.Student student : studentList){
                // The first matching student wins. Each student's epalId must be non-null, because
                // equals is called on it.
                if(student.epalId.equals(QuasaraApplication.boundmachine)){
                    sb.append("当前绑定机器人:" + student.deviceNickName + "(" + student.epalId + ")\n学生名字:" + student.name);
                    break;
                }
            }
        }
        showExtraTip("取消", "确定", "是否推送试听\n" + sb.toString(), new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                if(1 == label){
                    // service_id must parse as an int here as well, or Integer.parseInt throws
                    // inside the dialog callback.
                    String cmd = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, Integer.parseInt(lesson_model.service_id), lesson_model.name, null, null,  CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(PrepareLessonsMainActivity.this, 27, cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsMainActivity.this));
                }else{
                    back2List();
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }


    /**
     * Wires the views, reads the lesson, starts init and prepares the picture and video helpers.
     * The list adapter itself is created later, when init's MSG_SYNCHROSUCCESS reaches the
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_main);
        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));
        AutoLayoutConifg.getInstance().init(this);
        this.findViewById(R.id.iv_right).setOnClickListener(this);
        this.findViewById(R.id.iv_left).setOnClickListener(this);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_save = findViewById(R.id.btn_save);
        btn_finish.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        findViewById(R.id.btnAddAudio).setOnClickListener(this);
        iv_preparelesson_main_resource = findViewById(R.id.iv_preparelesson_main_resource);
        iv_preparelesson_main_resource.setOnClickListener(this);
        findViewById(R.id.btnAddJli).setOnClickListener(this);
        findViewById(R.id.btnAddInput).setOnClickListener(this);
        findViewById(R.id.btnAddShow).setOnClickListener(this);

        v_copy = findViewById(R.id.v_copy);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_totalTime = (TextView) findViewById(R.id.tv_totalTime);

        mView = (RecyclerView) findViewById(R.id.prepare_lesson_main_list);
        mView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // When a drag ends, refresh the list and re-sort the items
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A reorder is committed when the finger lifts. If the adapter reports a moved
                // row, it redraws and clears its move tag, and sort() rewrites and stores each
                // row's sort index. Returning false lets the RecyclerView handle the touch as
                // usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mAdapter.isMoveItem()) {
                        mAdapter.notifyDataSetChanged();
                        mAdapter.clearMoveItemTag();
                        sort();
                    }
                }
                return false;
            }
        });

        // The caller must put a PrepareLessonResultModel under the "data" extra. It becomes the
        // static mLessonModel that the rest of the screen reads.
        PrepareLessonResultModel model = (PrepareLessonResultModel) this.getIntent().getSerializableExtra("data");
        mLessonModel = model;
        classRoomId = model.service_id;
        tv_title.setText(model.name);
        tv_date.setText("");
        // Placeholder text until the handler writes the computed time on MSG_SYNCHROSUCCESS.
        tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:\u8ba1\u7b97\u4e2d...");


        mainCMDListDialog = new MainCMDListDialog(this);
        // Starts the background load. Its result arrives as either MSG_SYNCHROSUCCESS or
        // MSG_SYNCHROCOURSEFAIL.
        init("" + mLessonModel.service_id);
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                // A picked picture becomes one locked command 221. translate turns isLock into
                // showIn background, and back again when the entry is read.
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "\u5c55\u793a\u56fe\u7247";
                temp.command = 221;
                temp.srcUrl = url;
                temp.isLock = true;
                addNewScript(temp);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, final int srocVideoMode) {
                // The loading indicator stays up until onNext or onError closes it.
                loading("\u6b63\u5728\u538b\u7f29\u6587\u4ef6");
                // Local videos are compressed before use; remote URLs pass through unchanged
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Remote URLs are emitted unchanged, with no compression or size check.
                        // Local files go through compression.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File file = new File(url);
                            if (!file.exists()) {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                            String dir = StorageUtils.getCompressedVideoPath(QuasaraApplication.getInstance());
                            if (TextUtils.isEmpty(dir)) {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                            File file2 = new File(dir);
                            if (!file2.exists()) {
                                boolean result = file2.mkdirs();
                                if (!result) {
                                    throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                                }
                            }

                            // SiliCompressor writes a 1280 by 720 copy into the compressed-video
                            // directory and returns the new file's path.
                            String filePath = SiliCompressor.with(PrepareLessonsMainActivity.this)
                                    .compressVideo(url, file2.getAbsolutePath(), 1280, 720, 0);
                            File fileZip = new File(filePath);
                            if (fileZip.exists()) {
                                // Compressed files over 20M are rejected
                                int size = (int) (fileZip.length() / 1024 / 1024);
                                if (size > 20) {
                                    try {
                                        fileZip.delete();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    e.onError(new Exception("\u6587\u4ef6\u538b\u7f29\u540e\u5927\u4e8e20M,\u4e0d\u80fd\u4f7f\u7528"));
                                    return;
                                }
                                try {
                                    // The source file is deleted only after a compressed copy
                                    // within the limit exists. onNext then passes the compressed
                                    // path on.
                                    file.delete();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.onNext(filePath);

                            } else {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String value) {
                                endloading();
                                try {

                                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                                    temp.command = 211;

                                    temp.srcUrl = value;
                                    // A local video needs a saved thumbnail. When no frame is
                                    // returned, the blank drawable is used, so there is always a
                                    // bitmap to save.
                                    if (!value.startsWith("http")) {
                                        Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(temp.srcUrl, 1);
                                        if (bitmap == null) {
                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
                                        }
                                        temp.picUrl = MediaMetaUtils.savePicture(bitmap);

                                    }
                                    // The duration comes from the media player in milliseconds and
                                    // is divided down to whole seconds: 95,400 ms gives 95.
                                    temp.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl) / 1000;

                                    temp.name = "\u8001\u5e08\u5f55\u50cf(" + PrepareLessonMainSubAdapter.getTimeString(temp.conumeTime) + ")";
                                    temp.teacherVideoMode = srocVideoMode;
                                    addNewScript(temp);
                                    // Registers the new file with the media scanner. scanFile
                                    // prints any error, so a failure there does not undo the added
                                    // command.
                                    scanFile(PrepareLessonsMainActivity.this, value);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    GlobalToast.showFailureToast(getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                endloading();
                                // Shows the exception's own message. The not-found throws and the
                                // size rejection each carry their own text.
                                showSimpleTip("\u786e\u5b9a", e.getMessage(), null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        initEmptyCourseMaterialReminder();
        mInputTxtDialog = new InputTxtDialog(this);
        mInputTxtDialog.setTitle("\u8bf7\u8f93\u5165\u6307\u4ee4\u63cf\u8ff0");
    }
    /**
     * Fetches the course audio details again when the new intent carries getAudioInfoDetail set to
     * true. This runs on a plain thread that sends message 19 on all three exits, and that message
     * only closes the loading indicator.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean bl = intent.getBooleanExtra("getAudioInfoDetail", false);
        if (bl) {
            loading();
            new Thread() {
                @Override
                public void run() {
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    if (null == list || list.isEmpty()) {
                        sendHandlerMessage(19);
                        return;
                    }
                    String str = "";
                    for (PreparelessonAudioInfoModel audioInfoModel : mLessonModel.audioInfos) {
                        // Joins the audio ids with commas, and the substring below drops the last
                        // comma: ids 7 and 9 give 7,9. The list is non-empty here, so there is a
                        // trailing comma to remove.
                        str += audioInfoModel.audioid + ",";
                    }
                    str = str.substring(0, str.length() - 1);

                    boolean bl = getAudioListModelInfo(str);
                    if (!bl) {
                        sendHandlerMessage(19);
                        return;
                    }
                    sendHandlerMessage(19);
                }
            }.start();
        }
    }

    /**
     * Stops playback, clears the shared static lesson and drops queued handler messages, including
     * a pending reminder dismissal.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerHelper.getInstance().stop();
        mLessonModel = null;
        handler.removeCallbacksAndMessages(null);
    }



    /**
     * Turns each picker's result into a new command for addNewScript, keyed by request code and
     * RESULT_OK. A result that no branch claims goes to the picture helper, then the video helper,
     * then the list adapter, and finally to the sub-adapter of each visible row that has an active
     * click position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //关闭结训
        if (requestCode == 27 && resultCode == RESULT_OK) {
            // The push screen opened by pushToRobot returned RESULT_OK, so this screen closes as
            // well, without handing back an audio list.
            finish();
            return;
        }

        // temp and mCourseModel are created up front. Each branch fills temp, and several replace
        // mCourseModel with the picker's audioresource extra.
        PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel = new ObtainCourseVolumesPresenter.CourseVolumeModel();

        if (requestCode == REQUESTCODE_STUDENT_PUNCH && resultCode == RESULT_OK) {
            //学生打卡
            Serializable data1 = data.getSerializableExtra("data");
            String text = data.getStringExtra("text");
            // Media is attached only when text is given or the data extra is a MultiMediaType. The
            // command is added either way, possibly with no options.
            if (!TextUtils.isEmpty(text) || data1 instanceof MultiMediaType) {
                NewScriptModel.MultiMediaFileOptions multiMediaFileOptions = new NewScriptModel.MultiMediaFileOptions();
                multiMediaFileOptions.text = text;
                if (data1 instanceof MultiMediaType.Audio) {
                    multiMediaFileOptions.audioUrl = ((MultiMediaType.Audio) data1).getUri();
                } else if (data1 instanceof MultiMediaType.Image) {
                    multiMediaFileOptions.picUrl = ((MultiMediaType.Image) data1).getUri();
                } else if (data1 instanceof MultiMediaType.Video) {
                    multiMediaFileOptions.videoUrl = ((MultiMediaType.Video) data1).getUri();
                }
                temp.multiMediaFileOptions = multiMediaFileOptions;
            }
            // Priority 1, offset 0, empty content and conumeTime 0. getConsumeTime has no case for
            // 805, so the time stays 0.
            temp.command = 805;
            temp.name = "学生打卡";
            temp.priority = 1;
            temp.offset = 0;
            temp.content = "";
            temp.conumeTime = 0;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_QUESTION_QA && resultCode == RESULT_OK) {//问答题
            // The pratice extra must hold a PrepareLessonQuestionActivity.Practice. getConsumeTime
            // then sets conumeTime to 30 for command 403.
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 403;
            temp.name = "问答题";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_TIANKONGTI && resultCode == RESULT_OK) {//填空题
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 402;
            temp.name = "填空题";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_EXPRESSION && resultCode == RESULT_OK) {//添加表情
            ExpressionModel serializableExtra = (ExpressionModel) data.getSerializableExtra("data");
            temp.expressionModel = serializableExtra;
            temp.command = 232;
            // The expression's name, text and value become name, content and tryAgain.
            // addNewScript then sets conumeTime to 5, the fixed value getConsumeTime returns for
            // 232.
            temp.name = serializableExtra.name;
            temp.content = serializableExtra.text;
            temp.tryAgain = serializableExtra.value;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_QUESTION_CHOOSE && resultCode == RESULT_OK) {//选择题
            temp.pratice = (PrepareLessonQuestionActivity.Practice) data.getSerializableExtra("pratice");
            temp.bScore = data.getBooleanExtra("isScore", false);
            temp.command = 401;
            temp.name = "选择题";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_GOODS_BUY && resultCode == RESULT_OK) {//购买
            temp.content = data.getStringExtra("data");
            temp.resName = data.getStringExtra("resourcesName");
            // percent defaults to 100 when the extra is missing. getConsumeTime gives command 902
            // ten seconds.
            temp.precent = data.getIntExtra("percent", 100);
            temp.command = 902;
            temp.name = "购买";
            addNewScript(temp);

        } else if (requestCode == REQUESTCODE_APP && resultCode == RESULT_OK) {//打开APP
            temp.content = data.getStringExtra("code");
            temp.resName = data.getStringExtra("appName");
            temp.command = 803;
            temp.name = "打开APP";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_DOCUMENT && resultCode == RESULT_OK) {//幻灯片
            temp.content = data.getStringExtra("data");
            temp.resName = data.getStringExtra("documentName");
            temp.command = 241;
            temp.priority = 1;
            // Priority 1 with offset 1000. getConsumeTime has no case for 241, so conumeTime stays
            // 0.
            temp.offset = 1000;
            temp.name = "幻灯片";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_WEB && resultCode == RESULT_OK) {//打开web
            temp.content = data.getStringExtra("data");
            temp.command = 804;
            temp.name = "打开Web";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_RECORD && resultCode == RESULT_OK) {//录音
            Bundle bundle = data.getBundleExtra("EXTRA");
            String volumeName = bundle.getString("volumeName");
            // An empty volume name falls back to the label 录音.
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
            // The whole recording length in seconds becomes conumeTime. The bundle's string form
            // is kept separately in recordTimeStr.
            temp.conumeTime = allsecord;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_SPEECHCOMPOSE && resultCode == RESULT_OK) {//语音合成文字
            String result = data.getStringExtra("result");
            temp.command = 203;
            temp.content = result;
            // The text is also shown in the name. getConsumeTime then sets the time to the text
            // length divided by 3, so a 30-character text gives 10 seconds.
            temp.name = "语音合成指令" + "(" + temp.content + ")";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_AI && resultCode == RESULT_OK) {//ai录像
            // The AI picker returns a list of paths. uploadInfo later uploads each local one and
            // replaces it with its address.
            List<String> result = (List<String>) data.getSerializableExtra("result");
            temp.command = 218;
            temp.background = result;
            temp.name = "AI录像指令";
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_PLAYAUDIO && resultCode == RESULT_OK) {//音频
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            int times = data.getIntExtra("times", 1);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.command = 202;
            // The sentence count is the number of comma-separated entries in data, so 1,4,6 gives
            // 3. times is the playing length in seconds and becomes conumeTime.
            temp.name = "音频资料" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + times + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            temp.conumeTime = times;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_PLAYCLASSVIDEO && resultCode == RESULT_OK) {//视频
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            int times = data.getIntExtra("times", 1);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.command = 212;
            temp.name = "视频资料" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + times + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            temp.conumeTime = times;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_FOLLOWAUDIO && resultCode == RESULT_OK) {//逐句跟读
            String selectedNo = data.getStringExtra("data");
            String firstSentence = data.getStringExtra("firstsentence");
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            int times = data.getIntExtra("times", 1);
            // Follow reading gets three times the audio length: times 8 gives conumeTime 24, and
            // the name shows 24 as well.
            temp.conumeTime = times * 3;
            temp.tryAgain = data.getIntExtra("tryAgain", 0);
            temp.command = 301;
            temp.name = "逐句跟读" + "(共" + selectedNo.split(",").length + "句" + ",时长:" + temp.conumeTime + "秒)" + "资源:" + firstSentence;
            temp.content = selectedNo;
            // mcTag is the current millisecond timestamp as text, so commands created at different
            // milliseconds get different tags.
            temp.mcTag = System.currentTimeMillis() + "";
            temp.mediaInfo = mCourseModel.mediainfo;
            temp.srcUrl = mCourseModel.src;
            temp.cnUrl = mCourseModel.cn;
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_WORD && resultCode == RESULT_OK) {//单词
            String wordJson = data.getStringExtra("data");
            temp.command = 105;
            temp.name = "单词";
            // The word list arrives as JSON and is parsed with a TypeToken into PrepareLessonWord
            // objects. uploadInfo later uploads their local audio paths.
            List<PrepareLessonWord> temPrepareLessonWord = new Gson().fromJson(wordJson, new TypeToken<List<PrepareLessonWord>>() {
            }.getType());
            temp.wordList = temPrepareLessonWord;
            addNewScript(temp);
        } else if (requestCode == 7 && resultCode == RESULT_OK) {//语音回复
            String sentence = data.getStringExtra("data");
            // The greedy bracket pattern removes everything from the first [ to the last ]. The
            // name of hello[10] becomes hello, while content keeps the full text. conumeTime is
            // fixed at 12.
            temp.name = "语音回复" + "(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
            temp.content = sentence;
            temp.conumeTime = 12;
            temp.needMatch = data.getBooleanExtra("needMatch", false);
            temp.command = 207;
            addNewScript(temp);
        } else if (requestCode == REQUESTCODE_PICTURE && resultCode == RESULT_OK) {//图片(这个取消了)
        } else if (requestCode == REQUESTCODE_DUBBING && resultCode == RESULT_OK) {//跟读放扣
            temp.command = 302;
            temp.bReplay = data.getBooleanExtra("bReplay", false);
            temp.bScore = data.getBooleanExtra("bScore", false);
            // The play and read index lists arrive as serialised extras. speed defaults to 100 and
            // consumeTime to 0 when missing.
            temp.playIndex = (List<Integer>) data.getSerializableExtra("playIndex");
            temp.readIndex = (List<Integer>) data.getSerializableExtra("readIndex");
            temp.conumeTime = data.getIntExtra("consumeTime", 0);
            temp.speed = data.getIntExtra("speed", 100);
            mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) data.getSerializableExtra("audioresource");
            temp.resId = mCourseModel.id;
            temp.resName = mCourseModel.name;
            addNewScript(temp);
        } else if (requestCode == 13 && resultCode == RESULT_OK) {//逐词跟读
        } else if (requestCode == REQUESTCODE_ADDRESOURCE && resultCode == RESULT_OK) {//关联课件素材
            // The same refetch as onNewIntent: the audio list is cleared and fetched again, and
            // all three exits send message 19.
            loading();
            //开一个子线程，获取音频资源信息
            new Thread() {
                @Override
                public void run() {
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    //判断当前的list是否为空
                    if (list == null || list.isEmpty()) {
                        sendHandlerMessage(19);
                        return;
                    }
                    String audioIds = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        audioIds = audioIds + model.audioid + ",";
                    }
                    audioIds = audioIds.substring(0, audioIds.length() - 1);
                    if (!getAudioListModelInfo(audioIds)) {
                        sendHandlerMessage(19);
                        return;
                    } else {
                        sendHandlerMessage(19);
                        return;
                    }
                }
            }.start();
        } else if (mShowPictureFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else if (mShowVideoFunListHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            try {
                // Any exception from the adapter's handler is reported with a toast and stops the
                // row loop below.
                mAdapter.onActivityResult(requestCode, resultCode, data);//调用公用方法回调
            } catch (Exception e) {
                GlobalToast.showFailureToast(this, "程序异常，请重试");
                return;
            }
            //自定义结束调用方法回调
            for (int i = 0; i < mView.getChildCount(); i++) {
                View child = mView.getChildAt(i);
                PrepareLessonMainSubAdapter subAdapter = (PrepareLessonMainSubAdapter) ((ListView) child.findViewById(R.id.lv)).getAdapter();
                if (subAdapter != null && subAdapter.getClickPosition() != -1) {
                    subAdapter.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Asks the media scanner to index the file as video/mp4. Errors are only printed.
     */
    private void scanFile(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, new String[]{"video/mp4"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据指令获取话术中指令的耗时
     */
    public static int getConsumeTime(PrepareLessonResultMissonCmd temp) {
        // Fixed durations in seconds, by command. A result of 0 means no fixed duration, and
        // addNewScript then keeps the command's own value. For 203, the content length is divided
        // by 3 with integer division, so 31 characters give 10; content must be non-null.
        switch (temp.command) {
            case 211:
                return temp.conumeTime;
            case 203:
                int length = temp.content.length();
                return length / 3;
            case 231:
            case 232:
                return 5;
            case 901:
            case 902:
                return 10;
            case 401:
            case 402:
            case 403:
                return 30;
        }
        return 0;
    }

    /**
     * 增加新指令
     */
    private void addNewScript(PrepareLessonResultMissonCmd temp) {
        // Builds a one-command group for the current room, serialises it through translate, places
        // it and stores it. Here sort is size + 1; sort() and uploadInfo later renumber from 0.
        PrepareLessonMainModel model = new PrepareLessonMainModel();
        // service_id must parse as an int, as in every other place that builds a room id from it.
        model.classRoomId = Integer.parseInt(mLessonModel.service_id);
        model.createTime = System.currentTimeMillis();
        model.cmdList.add(temp);
        model.sort = mModelList.size() + 1;
        int tempConsuneTime = getConsumeTime(temp);
        // Only a non-zero fixed duration replaces the time the picker supplied. A 203 command with
        // content shorter than 3 characters keeps its own time.
        if (tempConsuneTime != 0) {
            temp.conumeTime = tempConsuneTime;
        }
        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        // Insert mode puts the group at clickPosition, moving the tapped row and those after it
        // down one place. Otherwise the group goes to the end.
        if (isInsertScript) {
            mModelList.add(clickPosition, model);
        } else {
            mModelList.add(model);
        }
        // MSG_UPDATETIME is queued, so the total is recomputed after this method returns and
        // already includes the new group.
        sendHandlerMessage(MSG_UPDATETIME);
        mAdapter.notifyDataSetChanged();
        // The database row id goes into dbid. Later updates, deletes and the version check use it.
        model.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(model);
    }

    /**
     * 获取一个跳过handlerAdapter和handlerLiveAdapter字段的Gson对象
     */
    public Gson getExcHandlerAdapterGson() {
        // Skips any field whose name contains handlerAdapter or handlerLiveAdapter. Every
        // classScriptContent that this screen serialises from commands is written with it.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getName().contains("handlerAdapter") | f.getName().contains("handlerLiveAdapter");
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards a drag start to the ItemTouchHelper that MSG_SYNCHROSUCCESS attached.
        itemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Splits seconds into minutes and remaining seconds: 125 gives 2分5秒 and 59 gives 0分59秒.
     * Minutes are not capped, so 3600 gives 60分0秒.
     */
    public static String getChronometerSeconds(int sec) {
        int s = sec % 60;
        int m = sec / 60;
        return m + "分" + s + "秒";
    }


    /**
     * 返回拍课单列表
     */
    private void back2List() {
        // Returns the lesson's audio list to the caller inside the launching intent, with
        // RESULT_OK, then closes the screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles the batch bar, the list-level buttons and the upload buttons by view id. Any
        // other id does nothing.
        switch (v.getId()) {
            //取消
            case R.id.finish:
                // Cancel leaves batch mode without changing the list or the clipboard.
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                break;
            //返回拍课单
            case R.id.backtolist:
                back2List();
                break;
            //指令列表加一个
            case R.id.actionendcardadd:
                // Add mode appends: addNewScript reads this flag when the picked command arrives.
                isInsertScript = false;
                mainCMDListDialog.show();
                break;
            //关联课件素材
            case R.id.actionendcard:
                // The material picker's result refetches the course audio list in
                // onActivityResult.
                startActivityForResult(new Intent(PrepareLessonsMainActivity.this, RelatedCourseMaterialsActivity.class), REQUESTCODE_ADDRESOURCE);
                break;
            //复制
            case R.id.copy:
                // Takes the adapter's copied selection as the clipboard. Nothing is written to the
                // database until paste.
                copyList = mAdapter.getCopyedList();
                v_copy.setVisibility(View.GONE);
                btn_finish.setVisibility(View.VISIBLE);
                mAdapter.setChooseMode(false);
                GlobalToast.showSuccessToast(this, "复制成功");
                break;
            //删除批量指令
            case R.id.delete:
                showExtraTip("取消", "确定", "是否删除选中的指令", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            // Only the rows picked in batch mode are deleted. deleteBatch
                            // separates unsaved rows from those stored on the server.
                            deleteBatch(mAdapter.getPickedList());
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                break;
            //上传指令列表并推送
            case R.id.save:
                // Uploads and saves. MSG_UPLOADSUCCESS then leads to pushToRobot.
                uploadInfo(true);
                break;
            //推送
            case R.id.push:
                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            // Batch mode ends as soon as pushCommands starts, before its uploads
                            // finish on the io thread.
                            List<PrepareLessonMainModel> list = mAdapter.getPickedList();
                            pushCommands(list);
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
            //上传指令列表
            case R.id.btn_push:
                // Saves without pushing. On success, MSG_UPLOADSUCCESSWITHOUTPPUSH returns to the
                // list.
                uploadInfo(false);
                break;
            default:
                break;
        }
    }

    /**
     * 删除话术实现
     *
     * @param models 删除的模型列表
     */
    private void deleteBatch(List<PrepareLessonMainModel> models) {
        // Splits the selection. Ids -1 and 0 mark groups never saved on the server, so they leave
        // the list and the database at once. The rest go to delServiceBatchScript in one request.
        List<PrepareLessonMainModel> serModel = new ArrayList<>();
        for (PrepareLessonMainModel model : models) {
            int id = model.id;
            if (id != -1 && id != 0) {
                serModel.add(model);
            } else {
                mModelList.remove(model);
                PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
            }
        }
        // When nothing goes to the server, MSG_DELBATCHSCRIPTSUCCESS and MSG_UPDATETIME are sent here and the method ends.
        if (serModel.isEmpty()) {
            sendHandlerMessage(MSG_DELBATCHSCRIPTSUCCESS);
            sendHandlerMessage(MSG_UPDATETIME);
            return;
        }
        delServiceBatchScript(serModel);
    }


	/**
	 * Row shape sent in classScriptNormalList. The boxed Integer fields stay null when unset and
	 * are written as null, because uploadInfo's Gson uses serializeNulls.
	 */
	private static class UploadBean {
		public Integer id;
		public Integer classRoomId;
		public Integer classScriptTypeId;
		public Integer sort;
		public String classScriptContent;
		public Integer totalTime;
	}

	/**
	 * Background load of everything the list needs, in this order: course audio details, command
	 * types, mutex rules, then the saved script list. The first failing step sends
	 * MSG_SYNCHROCOURSEFAIL and stops. On success, the groups' first-command times are added to
	 * totalTime and MSG_SYNCHROSUCCESS is sent.
	 */
	private void init(final String roomId) {
		loading("正在同步服务器数据");
		new Thread() {
			@Override
			public void run() {
				List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
				String requestIds = "";
				if (audioInfos != null && !audioInfos.isEmpty()) {
					for (int j = 0; j < mLessonModel.audioInfos.size(); j++) {
						PreparelessonAudioInfoModel model = mLessonModel.audioInfos.get(j);
						String audioid = model.audioid;
						// Null or empty audio ids are skipped, so only real ids are sent.
						if (audioid != null && !audioid.isEmpty()) {
							requestIds = requestIds + model.audioid + ",";
						}
					}
					// Skipped when no id was collected. The check length > 1 rules out the empty
					// string, since one id plus its comma has at least two characters.
					if (requestIds.length() > 1) {
						requestIds = requestIds.substring(0, requestIds.length() - 1);
						// An audio request that succeeds but yields no entries also counts as a
						// failure here, and the screen closes.
						if (!getAudioListModelInfo(requestIds) || mAudioListModelList == null || mAudioListModelList.size() == 0) {
							sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
							return;
						}
					}
				}
				if (!getScriptTypeInfo()) {
					sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
					return;
				}
				if (!findClassScriptTypesMutexInfo()) {
					sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
					return;
				}
				if (!getClassScriptNormalList(roomId)) {
					sendHandlerMessage(MSG_SYNCHROCOURSEFAIL);
					return;
				}
				for (PrepareLessonMainModel t : mModelList) {
					List<PrepareLessonResultMissonCmd> cmdList = t.cmdList;
					if (cmdList != null && !cmdList.isEmpty()) {
						// Adds to the totalTime already held in the lesson model rather than
						// starting from 0.
						mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
					}
				}
				sendHandlerMessage(MSG_SYNCHROSUCCESS);
			}
		}.start();
	}


	/**
	 * Saves the whole list to the server on a worker thread. Local files that commands refer to
	 * are uploaded one at a time and their paths replaced in place. Each group then becomes an
	 * UploadBean with its commands converted again, and all beans go in one POST. On code 200 the
	 * room's local rows are deleted and the handler pushes or returns; a failure sends
	 * MSG_UPLOADFAIL.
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
		// isCancel is cleared before the thread starts, so only a cancel raised during this run
		// stops it.
		isCancel = false;
		loading();
		new Thread() {
			@Override
			public void run() {
				String[] mp3Array;
				// First pass: sort is renumbered from 0 in list order, and each group's first
				// command gets priority 1, except commands 221 and 231.
				for (int i = 0; i < mModelList.size(); i++) {
					PrepareLessonMainModel model = mModelList.get(i);
					model.sort = i;
					List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
					if (cmdList != null && cmdList.size() > 0) {
						PrepareLessonResultMissonCmd mc = model.cmdList.get(0);
						int command = mc.command;
						if (command != 221 && command != 231) {
							mc.priority = 1;
						}
					}
				}
				List<UploadBean> uploadBeanList = new ArrayList<UploadBean>();
				List<NewScriptModel> newScriptList = new ArrayList<NewScriptModel>();
				// Second pass: newScriptList is reused and cleared for each group, and each
				// command is converted only after its files have been uploaded.
				for (int i = 0; i < mModelList.size(); i++) {
					PrepareLessonMainModel model = mModelList.get(i);
					UploadBean mUploadBean = new UploadBean();
					newScriptList.clear();
					for (int e = 0; e < model.cmdList.size(); e++) {
						// Cancel is checked before each command. The flag is reset on the way out,
						// and the run returns without sending a message.
						if (isCancel) {
							isCancel = false;
							return;
						}
						PrepareLessonResultMissonCmd mc = model.cmdList.get(e);
						long startUploadMp3Tik;
						int command = mc.command;
						if (command == 201 || command == 221 || command == 211) {
							if (mc.srcUrl != null && !mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl)) {
								startUploadMp3Tik = System.currentTimeMillis();
								mc.srcUrl = mc.srcUrl.replace("file://", "");
								uploadMp3(mc.srcUrl);
								// Waits until the callback clears isUploading or 45 s pass. A
								// cancel stops the storage upload and ends the run.
								while (isUploading) {
									if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
										break;
									}
									if (isCancel) {
										isUploading = false;
										QiNiuUploadManager.getInstance().cancel();
										return;
									}
								}
								// An empty uploadFileUri after the wait means the upload failed,
								// and the whole run stops with MSG_UPLOADFAIL.
								if (TextUtils.isEmpty(uploadFileUri)) {
									sendHandlerMessage(MSG_UPLOADFAIL);
									return;
								} else {
									mc.srcUrl = uploadFileUri;
								}
							}
						} else if (command == 218) {
							// One start time covers all background paths of this command, so their
							// waits share a single 45 s budget measured from here.
							startUploadMp3Tik = System.currentTimeMillis();
							List<String> background = mc.background;
							if (background != null && !background.isEmpty()) {
								// result keeps the paths in the same order: remote paths are
								// copied as they are, and local paths are replaced by their
								// uploaded address.
								List<String> result = new ArrayList<String>();
								for (String path : mc.background) {
									if (path != null && !path.isEmpty() && !path.startsWith("http")) {
										uploadMp3(path);
										while (isUploading) {
											if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
												break;
											}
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
									} else {
										result.add(path);
									}
								}
								mc.background = result;
							}
						} else if (command == 301 || command == 207) {
							List<PrepareLessonCmdOption> option = mc.option;
							// Each option whose action is a local path is uploaded, and action is
							// then replaced by the uploaded address.
							if (option != null && option.size() > 0) {
								for (PrepareLessonCmdOption option1 : mc.option) {
									if (option1.action != null && !option1.action.startsWith("http") && !TextUtils.isEmpty(option1.action)) {
										uploadMp3(option1.action);
										startUploadMp3Tik = System.currentTimeMillis();
										while (isUploading) {
											if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
												break;
											}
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
										option1.action = uploadFileUri;
									}
								}
							}
						} else if (command == 105) {
							// Each word has two path slots: audioPath at j 0 and pronouncePath at
							// j 1. wordList must be non-null for command 105.
							for (PrepareLessonWord word : mc.wordList) {
								mp3Array = new String[]{word.audioPath, word.pronouncePath};
								for (int j = 0; j < mp3Array.length; j++) {
									String url = mp3Array[j];
									if (url != null && !url.isEmpty() && !url.startsWith("http")) {
										startUploadMp3Tik = System.currentTimeMillis();
										uploadMp3(url);
										while (isUploading) {
											if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
												break;
											}
											if (isCancel) {
												isUploading = false;
												QiNiuUploadManager.getInstance().cancel();
												return;
											}
										}
										if (TextUtils.isEmpty(uploadFileUri)) {
											sendHandlerMessage(MSG_UPLOADFAIL);
											return;
										} else if (j == 0) {
											word.audioPath = uploadFileUri;
										} else {
											word.pronouncePath = uploadFileUri;
										}
									}
								}
							}
						} else if (command == 805) {
							// Reads the three attachment slots in the order video, audio, picture,
							// matching the switch below that writes the uploaded address back.
							mp3Array = new String[]{mc.multiMediaFileOptions.videoUrl, mc.multiMediaFileOptions.audioUrl, mc.multiMediaFileOptions.picUrl};
							for (int j = 0; j < mp3Array.length; j++) {
								String url = mp3Array[j];
								if (url != null && !url.isEmpty() && !url.startsWith("http")) {
									startUploadMp3Tik = System.currentTimeMillis();
									uploadMp3(url);
									while (isUploading) {
										if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
											break;
										}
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
										switch (j) {
											case 0:
												mc.multiMediaFileOptions.videoUrl = uploadFileUri;
												break;
											case 1:
												mc.multiMediaFileOptions.audioUrl = uploadFileUri;
												break;
											case 2:
												mc.multiMediaFileOptions.picUrl = uploadFileUri;
												break;
											default:
												break;
										}
									}
								}
							}
						} else if (command == 401 || command == 403 || command == 402) {
							// The question's three media slots come first. Its answer options
							// follow with the same video, audio, picture order.
							mp3Array = new String[]{mc.pratice.question.videoUrl, mc.pratice.question.audioUrl, mc.pratice.question.picUrl};
							for (int j = 0; j < mp3Array.length; j++) {
								String url = mp3Array[j];
								if (url != null && !url.isEmpty() && !url.startsWith("http")) {
									startUploadMp3Tik = System.currentTimeMillis();
									uploadMp3(url);
									while (isUploading) {
										if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
											break;
										}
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
										switch (j) {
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
							}
							// Each option's local media is uploaded in turn. The index f chooses
							// which field receives the address.
							List<PrepareLessonQuestionActivity.Question> options = mc.pratice.options;
							if (options != null && !options.isEmpty()) {
								for (int j = 0; j < mc.pratice.options.size(); j++) {
									PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(j);
									List<String> optionsUrls = new ArrayList<String>();
									optionsUrls.add(option.videoUrl);
									optionsUrls.add(option.audioUrl);
									optionsUrls.add(option.picUrl);
									for (int f = 0; f < optionsUrls.size(); f++) {
										String url = optionsUrls.get(f);
										if (url != null && !url.isEmpty() && !url.startsWith("http")) {
											startUploadMp3Tik = System.currentTimeMillis();
											uploadMp3(url);
											while (isUploading) {
												if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
													break;
												}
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
												switch (f) {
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
							}
						}
						// Any command may carry a cover picture. A local one is uploaded after the
						// command-specific files, so its wait starts fresh.
						String picUrl = mc.picUrl;
						if (picUrl != null && !picUrl.startsWith("http") && !TextUtils.isEmpty(mc.picUrl)) {
							startUploadMp3Tik = System.currentTimeMillis();
							uploadMp3(mc.picUrl);
							while (isUploading) {
								if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
									break;
								}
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
						// Conversion happens after the uploads, so the stored content holds remote
						// addresses rather than device paths.
						NewScriptModel nsm = translate(mc);
						newScriptList.add(nsm);
					}
					// id is the server id, or the 0 and -1 values that deleteBatch treats as
					// unsaved. classScriptTypeId is the first command's number and stays null for
					// a group with no commands.
					mUploadBean.id = model.id;
					mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
					if (newScriptList.size() > 0) {
						mUploadBean.classScriptTypeId = newScriptList.get(0).command;
					}
					mUploadBean.sort = model.sort;
					mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
					// Stays null for an entry without commands (row kept from null content).
					if (!model.cmdList.isEmpty()) {
						mUploadBean.totalTime = model.cmdList.get(0).conumeTime;
					}
					uploadBeanList.add(mUploadBean);
				}
				String url = saveAllItemsUrl;
				// serializeNulls keeps unset UploadBean fields in the JSON as explicit nulls
				// instead of leaving them out.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String listJson = gson.toJson(uploadBeanList);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
				params.add(new BasicNameValuePair("classScriptNormalList", listJson));
				String result = HttpUtil.doPost(url, params);
				Log.i("tag", "提交服务器后的JSON返回:" + result);
				try {
					// A reply containing EXCEPTION, a code other than 200, or an unparsable body
					// all send MSG_UPLOADFAIL.
					if (result.contains("EXCEPTION")) {
						sendHandlerMessage(MSG_UPLOADFAIL);
						return;
					}
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 200) {
						PrepareLessonMainDBHelper db = PrepareLessonMainDBHelper.getInstance();
						// After a successful save, the room's rows are deleted locally. The next
						// getClassScriptNormalList finds no local rows and stores the server's
						// list.
						db.deleteByClassRoomId(Integer.parseInt(mLessonModel.service_id));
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
     * Converts a stored script entry into the editable command form. ext and ext.showIn are
     * dereferenced before any null check, so both must be present in the stored JSON.
     */
    public static PrepareLessonResultMissonCmd translate(NewScriptModel nsm) {//脚本模型转为备课指令
        PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
        mc.name = nsm.name;
        mc.command = nsm.command;
        mc.precent = nsm.ext.percent;
        mc.content = nsm.content;
        mc.loopAll = nsm.ext.loopAll;
        mc.facial = nsm.ext.facial;
        mc.pauseEnd = nsm.ext.pauseEnd;

        mc.description = nsm.description;
        mc.conumeTime = nsm.instructionTime;

        mc.background = nsm.ext.background;
        mc.resName = nsm.ext.resourcesName;
        // A showIn value of background marks a locked command; any other value unlocks it.
        mc.isLock = (nsm.ext.showIn.equals("background"));

        mc.tryAgain = nsm.ext.tryAgain;

        mc.bScore = nsm.ext.bScore;
        mc.multiMediaFileOptions = nsm.ext.multiMediaFileOptions;

        mc.needPay = nsm.ext.needPay;
        if (nsm.ext.option != null && !nsm.ext.option.isEmpty()) {
            for (PrepareLessonOptionModel option : nsm.ext.option) {
                mc.option.add(new PrepareLessonCmdOption(option.condition, option.action));
            }
        }

        switch (nsm.command) {
            case 201:
                mc.name = nsm.ext.resourcesName;
                mc.srcUrl = nsm.content;
                mc.recordTimeStr = nsm.instructionTime + "";
                break;
            // Commands 202 and 301 copy tryAgain and fall through into 212, so all three share the
            // resource and content handling below.
            case 202:
            case 301:
                mc.tryAgain = nsm.ext.tryAgain;
                //继续执行下一分支
            case 212: {
                mc.resName = nsm.ext.resourcesName;
                mc.resId = nsm.content;
                // Rebuilds the content string from ext: the play indices joined by commas, then
                // [replay score] as two digits and <speed>. Indices 1, 3, 5 with replay on, score
                // off and speed 100 give 1,3,5[10]<100>. With no indices, content becomes empty.
                StringBuilder contentBuilder2 = new StringBuilder();
                if (nsm.ext != null) {
                    List<Integer> playIndex = nsm.ext.playIndex;//要播放的句子
                    if (playIndex != null && !playIndex.isEmpty()) {
                        for (int i = 0; i < playIndex.size(); i++) {
                            int result = playIndex.get(i);
                            contentBuilder2.append(result);
                            if (i != playIndex.size() - 1) {
                                contentBuilder2.append(",");
                            }
                        }

                        int isreview = nsm.ext.bReplay ? 1 : 0;
                        int isgrade = nsm.ext.bScore ? 1 : 0;
                        String timeStr = "[" + isreview + isgrade + "]";
                        nsm.ext.speed = nsm.ext.speed;
                        timeStr = timeStr + "<" + nsm.ext.speed + ">";
                        contentBuilder2.append(timeStr);

                    }
                    mc.content = contentBuilder2.toString();
                }
                break;
            }
            case 206:
                mc.bReplay = nsm.ext.bReplay;
                break;
            case 207: {
                int isreview = nsm.ext.bReplay ? 1 : 0;
                int isgrade = nsm.ext.bScore ? 1 : 0;
                mc.needMatch = nsm.ext.needMatch;
                // Content followed by the replay and score digits: hello with replay off and score
                // on gives hello[01].
                mc.content = nsm.content + "[" + isreview + isgrade + "]";//[00]
                break;
            }
            case 211:
                mc.srcUrl = nsm.content;
                mc.picUrl = nsm.ext.picUrl;
                break;
            case 216:
                mc.bReplay = nsm.ext.bReplay;
                break;
            case 221://展示图片
                mc.srcUrl = nsm.content;
                mc.name = "展示图片";
                break;
            case 226:
                mc.bReplay = nsm.ext.bReplay;
                mc.name = nsm.ext.resourcesName;
                break;
            // Builds a new ExpressionModel from the stored emotion id and action command, and
            // takes the name from expressionName.
            case 232:
                mc.expressionModel = new ExpressionModel();
                mc.expressionModel.id = nsm.ext.emotionId;
                mc.expressionModel.actionCmd = nsm.ext.actionCmd;
                mc.name = nsm.ext.expressionName;
                break;
            case 803:
                mc.resName = nsm.ext.appName;
                break;
            case 105:
                mc.wordList = nsm.ext.wordList;
                break;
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
            case 401:
            case 402:
            case 403:
                mc.pratice = nsm.ext.practice;
                break;
            default:
                break;
        }
        return mc;
    }

    /**
     * Converts an editable command into the NewScriptModel form used for every stored, uploaded
     * and previewed script. It copies the shared fields first, then fills command-specific fields
     * by command number.
     */
    public static NewScriptModel translate(PrepareLessonResultMissonCmd mc) {//备课指令转为脚本模型
        // A new helper is made for each call. The 202, 212, 301 and 207 branches use it to read
        // their content strings.
        PrepareLessonContentInfoGetHelper mContentInfoGetHelper = new PrepareLessonContentInfoGetHelper();
        NewScriptModel nsm = new NewScriptModel();
        nsm.name = mc.name;
        nsm.command = mc.command;
        nsm.description = mc.description;
        nsm.content = mc.content;
        nsm.priority = mc.priority;
        nsm.offset = mc.offset;

        nsm.ext.facial = mc.facial;
        nsm.ext.pauseEnd = mc.pauseEnd;
        nsm.ext.loopAll = mc.loopAll;
        nsm.ext.percent = mc.precent;
        nsm.ext.background = mc.background;
        nsm.ext.showIn = mc.isLock ? "background" : "";

        nsm.instructionTime = mc.conumeTime;
        // timeLast holds the same duration in milliseconds: conumeTime 12 gives 12000.
        nsm.ext.timeLast = mc.conumeTime * 1000;
        nsm.ext.resourcesName = mc.resName;

        nsm.ext.tryAgain = mc.tryAgain;

        nsm.ext.multiMediaFileOptions = mc.multiMediaFileOptions;

        nsm.ext.needPay = mc.needPay;

        if (mc.option != null && !mc.option.isEmpty()) {
            for (PrepareLessonCmdOption option : mc.option) {
                nsm.ext.option.add(new PrepareLessonOptionModel(option.condition, option.action));
            }
        }

        switch (mc.command) {
            case 101:
            case 102:
                nsm.ext.resourcesName = mc.name;
                break;
            case 201:
                nsm.content = mc.srcUrl;
                nsm.ext.resourcesName = mc.name;
                break;
            // For these commands, content holds the encoded index string. The helper's parse
            // methods read the index list, the replay and score flags and the speed from it, and
            // the resource id moves into content.
            case 202:
            case 212:
            case 301:
                nsm.content = mc.resId;
                nsm.ext.resourcesName = mc.resName;
                nsm.ext.playIndex = mContentInfoGetHelper.parseToIndexList(mc.content);
                nsm.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                nsm.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                nsm.ext.speed = mContentInfoGetHelper.getSpeedSetting(mc.content);
                break;
            case 206:
                nsm.ext.resourcesName = mc.name;
                nsm.ext.bReplay = mc.bReplay;
                break;
            case 207:
                nsm.content = mContentInfoGetHelper.parseToSentence(mc.content);
                nsm.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                nsm.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                nsm.ext.needMatch = mc.needMatch;
                nsm.ext.resourcesName = mc.name;
                break;
            case 211:
                nsm.ext.resourcesName = mc.name;
                nsm.content = mc.srcUrl;
                nsm.instructionTime = mc.conumeTime;
                // The chained assignment leaves both resourcesName and picUrl equal to mc.picUrl,
                // replacing the name set two lines above.
                nsm.ext.resourcesName = nsm.ext.picUrl = mc.picUrl;
                break;
            case 216:
                nsm.ext.resourcesName = mc.name;
                nsm.ext.bReplay = mc.bReplay;
                break;
            case 221://展示图片
                nsm.content = mc.srcUrl;
                break;
            case 226:
                nsm.ext.bReplay = mc.bReplay;
                nsm.ext.resourcesName = mc.name;
                break;
            case 232:
                nsm.ext.expressionName = mc.name;
                nsm.ext.emotionId = mc.expressionModel.id;
                nsm.ext.actionCmd = mc.expressionModel.actionCmd;
                break;
            case 803:
                nsm.ext.appName = mc.resName;
                break;
            case 105:
                nsm.ext.wordList = mc.wordList;
                break;
            case 302:
                nsm.ext.bReplay = mc.bReplay;
                nsm.ext.bScore = mc.bScore;
                nsm.ext.playIndex = mc.playIndex;
                nsm.ext.readIndex = mc.readIndex;
                nsm.ext.speed = mc.speed;
                nsm.content = mc.resId;
                nsm.ext.resourcesName = mc.resName;
                break;
            case 401:
            case 402:
            case 403:
                nsm.ext.practice = mc.pratice;
                nsm.ext.bScore = mc.bScore;
                break;
            default:
        }

        return nsm;
    }

    /**
     * Starts one upload and returns without waiting. It fetches an upload token for the file and
     * hands the file to QiNiuUploadManager, whose callback sets uploadFileUri and clears
     * isUploading. Callers poll isUploading, then read uploadFileUri, and because both fields are
     * shared they run one upload at a time.
     */
    private void uploadMp3(String sdcardpath) {
        // Set before any network call, so a caller's wait loop cannot see a leftover false from an
        // earlier upload.
        isUploading = true;
        uploadFileUri = "";
        try {
            File uploadFile = new File(sdcardpath);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("bucketName", "word"));
            params.add(new BasicNameValuePair("fileName", uploadFile.getName()));
            String result = HttpUtil.doPost(getUptokenUrl, params);
            // For the EXCEPTION reply the flags are reset. Parsing that text as JSON then throws,
            // and the catch resets them again.
            if (result.equals("EXCEPTION")) {
                isUploading = false;
                uploadFileUri = "";
            }
            //得到上传凭证
            JSONObject jsonObj = new JSONObject(result);
            String uptoken = jsonObj.getString("uptoken");

            String tmpfileName = uploadFile.getName();
            // The extension is the text after the last dot: clip.mp4 gives mp4. A name with no dot
            // gives the whole name, because lastIndexOf returns -1.
            String hz = tmpfileName.substring(tmpfileName.lastIndexOf(".") + 1);

            // The millisecond timestamp keeps repeated uploads from the same user under distinct
            // keys. For example, the key could be
            // "app/OnlineCourse/<mobile>/QuasaraPreparelesson1700000000000.mp3".
            String fileName = "app/OnlineCourse/" + QuasaraApplication.user.getMobile() + "/QuasaraPreparelesson" + System.currentTimeMillis() + "." + hz;
            if ((uptoken != null) && (!TextUtils.isEmpty(uptoken))) {
                QiNiuUploadManager.getInstance().uploadFile(uploadFile, fileName, uptoken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Either way isUploading becomes false, which ends the caller's wait. Only
                        // a successful upload leaves uploadFileUri non-empty.
                        if (info.isOK()) {
                            uploadFileUri = "http://media.example/" + key;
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
     * Renumbers sort from 0 in the current list order and writes every group back to the database.
     * After the third row is dragged to the top, that row gets 0 and the former first row gets 1.
     */
    private void sort() {
        for(int i=0;i<mModelList.size();i++){
            PrepareLessonMainModel model = mModelList.get(i);
            model.sort = i;
            updateDataBaseInfo(model);
        }
    }

    /**
     * Converts the group's commands again into classScriptContent and updates its row. The row is
     * found through the model, so dbid must already be set.
     */
    private void updateDataBaseInfo(PrepareLessonMainModel model) {
        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }

        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
    }

    /**
     * Fetches details for comma-joined audio ids and appends one AudioListModel per item with a
     * non-empty source. Returns false on a failure reply, success 0 or any parse error. It returns
     * true even when no item qualified; it only appends, so callers that refetch clear the list
     * first.
     */
    private boolean getAudioListModelInfo(String audioIds) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("audioId", audioIds));

        String result = HttpUtil.doPost(getAudioInfo2Url, params);

        if (result.contains("EXCEPTION")) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            if(jsonObj.getInt("success") == 0){
                return false;
            }
            JSONArray jArray = jsonObj.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject itemObj = (JSONObject) jArray.get(i);
                // Items with a missing or empty source are skipped without failing the call.
                if(itemObj.isNull("source") || itemObj.getString("source").isEmpty()){
                    continue;
                }
                String audioId = itemObj.getString("audioId");
                String name =  itemObj.getString("name");
                String cn = "";
                if(!itemObj.isNull("cn")){
                    cn =  itemObj.getString("cn");
                }
                String src = "";
                if(!itemObj.isNull("src")){
                    src =  itemObj.getString("src");
                }
                if(!itemObj.isNull("exp")){
                    itemObj.getString("exp");
                }
                String mediainfo = "";
                if(!itemObj.isNull("mediainfo")){
                    mediainfo =  itemObj.getString("mediainfo");
                }
                // source must contain a shortSentenceList array. Otherwise the exception makes the
                // whole call return false, and entries added before it stay in the list.
                String shortSentenceListSource = itemObj.getJSONObject("source").getJSONArray("shortSentenceList").toString();
                List<Sentence> shortSentenceList = new Gson().fromJson(shortSentenceListSource, new TypeToken<List<Sentence>>() {
                }.getType());

                ObtainCourseVolumesPresenter.CourseVolumeModel model = new ObtainCourseVolumesPresenter.CourseVolumeModel();
                model.id = audioId;
                model.name = name;
                model.mediainfo = mediainfo;
                model.src = src;
                model.cn = cn;
                // type comes from the lesson's audio info with the same id, and keeps its default
                // when no audioid matches.
                for (PreparelessonAudioInfoModel audModel : mLessonModel.audioInfos) {
                    if(audioId.equals(audModel.audioid)){
                        model.type = audModel.fileType;
                        break;
                    }
                }

                mAudioListModelList.add(new PrepareLessonPlayAudioActivity00.AudioListModel(model, shortSentenceList));

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Loads the command type groups and sets up the command dialog's data and click handling.
     * Returns true only for code 200 with a parsable body. The listener set here routes each
     * picked type id to a picker activity, a popup or a direct addNewScript.
     */
    private boolean getScriptTypeInfo(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String result = HttpUtil.doPost(getScriptTypesUrl, params);
        if (result.contains("EXCEPTION")) {
            return false;
        }else{
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if (code == 200) {
                    String typelistJson = jsonObj.getJSONArray("data").toString();
                    Gson gson = new Gson();
                     newTypeModel = gson.fromJson(typelistJson, new com.google.gson.reflect.TypeToken<List<NewPrepareLessonTypeModel>>() {}.getType());

                     // tag every type with the name of the group it belongs to
                     for(NewPrepareLessonTypeModel model : newTypeModel){
                         for(int i = model.classScriptTypeList.size()-1; i >= 0; i--){
                             NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = model.classScriptTypeList.get(i);
                             for(NewPrepareLessonTypeModel.Type type : newClassScriptType.typeList){
                                 type.belongGroup = newClassScriptType.groupName;
                             }
                         }
                     }

                    List<NewPrepareLessonTypeModel> newTypeModelListTemp = new ArrayList<>();
                    // The dialog shows these clones. A group whose clone throws is left out of the
                    // dialog.
                    for(NewPrepareLessonTypeModel t : newTypeModel){
                        try {
                            newTypeModelListTemp.add((NewPrepareLessonTypeModel)t.clone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                   // the dialog list leaves out the picture and action groups
                   for(NewPrepareLessonTypeModel model : newTypeModelListTemp){
                       for(int i = model.classScriptTypeList.size()-1; i >= 0; i--){
                           NewPrepareLessonTypeModel.NewClassScriptType newClassScriptType = model.classScriptTypeList.get(i);
                           if(newClassScriptType.groupName.contains("图片") || newClassScriptType.groupName.contains("动作")){
                               model.classScriptTypeList.remove(i);
                           }
                       }
                   }

                   // The dialog receives the filtered clones, while the list adapter receives
                   // newTypeModel on MSG_SYNCHROSUCCESS.
                   mainCMDListDialog.setDatasAndListener(newTypeModelListTemp, new DBindingRecycleViewOnItemClickListener<NewPrepareLessonTypeModel.Type>() {
                         @Override public void OnItemClickListener(View v, NewPrepareLessonTypeModel.Type data) {
                             Intent intent = new Intent();
                             int requestCode = -1;
                             PrepareLessonResultMissonCmd preCmd = null;
                             PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
                             // Positive ids open the picker or popup for that command. Ids 801 and
                             // 901, and the nod and shake ids 101 and 102, add a command at once.
                             // Negative ids are list actions.
                             switch (data.id){
                                 case 201:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonRecordActivity.class);
                                     requestCode = REQUESTCODE_RECORD;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 211:
                                     // Opens the video helper's popup over the list, then dims the
                                     // window after a short delay.
                                     mShowVideoFunListHelper.show(mView, 14);
                                     setShadeAlpha();
                                     break;
                                 case 221:
                                     mShowPictureFunListHelper.show(tv_date);
                                     break;
                                 case 241:
                                     requestCode = REQUESTCODE_DOCUMENT;
                                     Bundle bundle_document = new Bundle();
                                     // The document picker receives the current course audio list
                                     // under data.
                                     bundle_document.putSerializable("data", (Serializable) mAudioListModelList);
                                     startActivityForResult(new Intent(PrepareLessonsMainActivity.this, PrepareLessonDocumentListActivity.class)
                                                     .putExtras(bundle_document),
                                             requestCode);
                                     break;
                                 case 105:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonWordActivity.class);
                                     requestCode = REQUESTCODE_WORD;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 902:
                                     requestCode = REQUESTCODE_GOODS_BUY;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonGoodsActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 203:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonSpeechComposeActivity.class);
                                     requestCode = REQUESTCODE_SPEECHCOMPOSE;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 401:
                                     requestCode = REQUESTCODE_QUESTION_CHOOSE;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonQuestionActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 402:
                                     requestCode = REQUESTCODE_TIANKONGTI;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonTianKongtiActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 403:
                                     requestCode = REQUESTCODE_QUESTION_QA;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonQAActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 803:
                                     requestCode = REQUESTCODE_APP;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonAppListActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 302:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonDubbingActivity.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     Bundle bundle2 = new Bundle();
                                     bundle2.putSerializable("data", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle2);
                                     requestCode = REQUESTCODE_DUBBING;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 207:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonVoiceResponseActivity.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     intent.putExtra("title",data.name);
                                     Bundle bundle2_ = new Bundle();
                                     bundle2_.putSerializable("data2", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle2_);
                                     // Request code 7 here is the one onActivityResult handles as
                                     // the voice reply, creating command 207.
                                     requestCode = 7;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 202:
                                 case 212:
                                 case 301:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonPlayAudioActivity00.class);
                                     if (preCmd != null) {
                                         intent.putExtra("resId", preCmd.resId);
                                         intent.putExtra("content", preCmd.content);
                                     }
                                     Bundle bundle = new Bundle();
                                     bundle.putSerializable("data", (Serializable) mAudioListModelList);
                                     intent.putExtras(bundle);
                                     // One picker activity serves 202, 301 and 212. The command
                                     // extra and the request code tell it and onActivityResult
                                     // which command to build.
                                     if (data.id == 202) {
                                         intent.putExtra("command", 202);
                                         requestCode = REQUESTCODE_PLAYAUDIO;
                                     } else if (data.id == 301) {
                                         intent.putExtra("command", 301);
                                         requestCode = REQUESTCODE_FOLLOWAUDIO;
                                     } else if (data.id == 212) {
                                         intent.putExtra("command", 212);
                                         requestCode = REQUESTCODE_PLAYCLASSVIDEO;
                                     }
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 232:
                                     requestCode = REQUESTCODE_EXPRESSION;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonExpressionActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 // Direct commands need no picker: the command gets only its
                                 // number and name. getConsumeTime gives 901 ten seconds, while
                                 // 801 keeps 0.
                                 case 801:
                                     mc.command = 801;
                                     mc.name = "自动暂停";
                                     addNewScript(mc);
                                     break;
                                 case 804:
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonWebActivity.class);
                                     requestCode = REQUESTCODE_WEB;
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case -201231:
                                     GlobalToast.showSuccessToast(getApplicationContext(), "复制成功");
                                     mCopyyModel = (PrepareLessonMainModel) mModelList.get(clickPosition).clone();
                                     break;
                                 case 805:
                                     requestCode = REQUESTCODE_STUDENT_PUNCH;
                                     intent.setClass(PrepareLessonsMainActivity.this, LessonCommandStudentPunchActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case 901:
                                     mc.command = 901;
                                     mc.name = "支付指令";
                                     addNewScript(mc);
                                     break;
                                 case -302322:
                                     // store the copied items again and insert them before the clicked position
                                     for (PrepareLessonMainModel cmodel : copyList) {
                                         cmodel.id = 0;
                                         cmodel.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(cmodel);
                                     }
                                     mModelList.addAll(clickPosition - 1, copyList);
                                     mAdapter.notifyDataSetChanged();
                                     sort();
                                     break;
                                 case 101:
                                     // Nod and shake are both stored as command 231, with the
                                     // action number as content. getConsumeTime gives 231 five
                                     // seconds.
                                     mc.command = 231;
                                     mc.content = "101";
                                     mc.name = "动作:点头";
                                     addNewScript(mc);
                                     break;

                                 case 102:
                                     mc.command = 231;
                                     mc.content = "102";
                                     mc.name = "动作:摇头";
                                     addNewScript(mc);
                                     break;
                                 case 231:

                                     List<PrepareLessonTypeModel.ClassScriptType> temp = new ArrayList<>();
                                     temp.add(new PrepareLessonTypeModel.ClassScriptType(101, "控制机器人点头", "动作:点头"));
                                     temp.add(new PrepareLessonTypeModel.ClassScriptType(102, "控制机器人摇头", "动作:摇头"));
                                     mTypeRightAdapter.setData(temp);
                                     throw null;
                                 case 218:
                                     requestCode = REQUESTCODE_AI;
                                     intent.setClass(PrepareLessonsMainActivity.this, PrepareLessonAIActivity.class);
                                     startActivityForResult(intent, requestCode);
                                     break;
                                 case -302321:
                                     List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();;
                                     t_typeList.addAll(mTypeModellist);
                                     t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
                                     mTypeAdapter.setData(t_typeList);
                                     break;
                                 case 206:
                                     // The four chooser types map 206 to 0, 216 to 1, 802 to 2 and
                                     // 226 to 3, the same values the command built in showChoose
                                     // returns to.
                                     showChoose(0);
                                     break;
                                 case 216:
                                     showChoose(1);
                                     break;
                                 case 802:
                                     showChoose(2);
                                     break;
                                 case 226:
                                     showChoose(3);
                                     break;
                                 default:
                                     break;
                             }
                             // Runs after every branch that breaks, closing the dialog whether a
                             // picker opened or a command was added.
                             mainCMDListDialog.dismiss();
                         }
                     });
                     return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A reply containing EXCEPTION, or a parse error after the catch, ends here with false, so
        // init reports failure.
        return false;
    }



    //互斥关系
    private boolean findClassScriptTypesMutexInfo(){
        // Fetches the mutex rules once. Later calls return true straight away while mutexGson
        // holds the cached reply.
        if(mutexGson == null || mutexGson.isEmpty()){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String result = HttpUtil.doPost(findClassScriptTypesMutexUrl, params);
            if (result.contains("EXCEPTION")) {
                return false;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                if (code == 200) {
                    // The whole reply text is cached, and getSpecialMutexList reads its data
                    // object.
                    mutexGson = result;
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up ids as a key inside the cached reply's data object and returns that array as
     * strings. A missing key, an empty cache or a parse error gives an empty list.
     */
    public List<String> getSpecialMutexList(String ids){
        List<String> result = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(mutexGson).getJSONObject("data");
            if(jsonObj.isNull(ids)){
                return result;
            }
            JSONArray jsonArry = jsonObj.getJSONArray(ids);
            for(int i=0; i<jsonArry.length(); i++){
                String txt = jsonArry.getString(i);
                result.add(txt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Both sendHandlerMessage overloads skip sending when handler is null.
     */
    private void sendHandlerMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }


    /**
     * Asks for a duration and a replay checkbox, then adds one command. Types 0 and 1 offer 10 s
     * to 5 min, type 2 offers 0 to 10 s with the checkbox hidden, and type 3 hides the grid. The
     * popup is built once; its choices, visibility and confirm handler are reset on every call.
     */
    private void showChoose(int type) {
        if (mPopupWindow3 == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_choose, null);
            gv = (GridView) view.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = view.findViewById(R.id.btn_choose_sure);
            ((View) btn_choose_sure.getParent()).setVisibility(View.VISIBLE);
            chkbox_choose = (CheckBox) view.findViewById(R.id.chkbox_choose);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (ChooseModel model : chooseModelList) {
                        model.isChoose = false;
                    }
                    // Only the tapped cell stays selected, and the adapter redraws to show it.
                    chooseModelList.get(position).isChoose = true;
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
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        chkbox_choose.setChecked(false);
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);

        if (type == 0) {//录音
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1min", 1 * 60));
            chooseModelList.add(new ChooseModel(false, "2min", 2 * 60));
            chooseModelList.add(new ChooseModel(false, "5min", 5 * 60));
        } else if (type == 1) {//录像
            chooseModelList.add(new ChooseModel(true, "10s", 10));
            chooseModelList.add(new ChooseModel(false, "20s", 20));
            chooseModelList.add(new ChooseModel(false, "30s", 30));
            chooseModelList.add(new ChooseModel(false, "1min", 1 * 60));
            chooseModelList.add(new ChooseModel(false, "2min", 2 * 60));
            chooseModelList.add(new ChooseModel(false, "5min", 5 * 60));
        } else if (type == 2) {//等待
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new ChooseModel(true, "0s", 0));
            chooseModelList.add(new ChooseModel(false, "2s", 2));
            chooseModelList.add(new ChooseModel(false, "4s", 4));
            chooseModelList.add(new ChooseModel(false, "6s", 6));
            chooseModelList.add(new ChooseModel(false, "8s", 8));
            chooseModelList.add(new ChooseModel(false, "10s", 10));
        } else if (type == 3) {//拍照
            gv.setVisibility(View.GONE);
        }
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                // conumeTime takes the chooser adapter's value, in seconds, and bReplay takes the
                // checkbox state.
                temp.conumeTime = mChooseAdapter.getValue();
                temp.bReplay = chkbox_choose.isChecked();
                if (type == 1) {
                    // 0xD8 is 216, 0xCE is 206, 0x322 is 802 and 0xE2 is 226: the same ids the
                    // command dialog maps to types 1, 0, 2 and 3. The stored command therefore
                    // matches the entry that opened the chooser.
                    temp.command = 0xD8;
                    temp.name = "期待学生录像(定时录像)\n时长:" + temp.conumeTime;
                } else if (type == 0) {
                    temp.command = 0xCE;
                    temp.name = "期待学生录音(定时录音)\n时长:" + temp.conumeTime;
                } else if (type == 2) {
                    temp.command = 0x322;
                    temp.name = "等待\n时长:" + temp.conumeTime + "s";
                } else if (type == 3) {
                    temp.command = 0xE2;
                    temp.name = "期待学生拍照";
                }
                addNewScript(temp);
            }
        });
        // The adapter receives the new choices before the popup is shown, so the grid starts with
        // the first cell selected.
        mChooseAdapter.setData(chooseModelList);
        mPopupWindow3.showAtLocation(tv_totalTime, Gravity.CENTER, 0, 0);
        setShadeAlpha();
    }

    /**
     * Dims the window to 0.6 alpha 300 ms later, on the main thread. showChoose's popup sets the
     * alpha back to 1 when dismissed.
     */
    private void setShadeAlpha() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                e.onNext("");
            }
        }).delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, not only when it is destroyed.
        MediaPlayerHelper.getInstance().stop();
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Row action menu, built on first use. Each call refills it with entries for the row at
     * clickPosition and dims the window. The click handler is created once and dispatches on the
     * entry's id. Every entry except -302321 closes the popup afterwards.
     */
    private void showList(final boolean isMainScript, final boolean isShowCancelPayment, final boolean isShowCancelPause) {
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson, null);
            lv_pop_typeinfo = (ListView) view.findViewById(R.id.lv_pop_typeinfo);
            lv_pop_typeinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PrepareLessonTypeModel type = (PrepareLessonTypeModel) lv_pop_typeinfo.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                    switch (type.id) {
                        case -302327:
                            // The index is captured at tap time, so the push confirmation still
                            // uses this row if clickPosition changes before the user answers.
                            final int index = clickPosition;
                            if (mModelList != null && mModelList.size() > 0 && mModelList.size() > index) {
                                showExtraTip("取消", "确定", "是否推送给机器人", new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onDismissAction() {

                                    }

                                    @Override
                                    public void onClickAction(int which) {
                                        if (which == 1) {
                                            List<PrepareLessonMainModel> lst = new ArrayList<>(1);
                                            lst.add(mModelList.get(index));
                                            pushCommands(lst);
                                        }
                                    }
                                });
                            }
                            break;
                        case -302325:
                            setBreakPoint(clickPosition);
                            break;
                        case -302326:
                            cancelBreakPoint(clickPosition);
                            break;
                        case -201228:
                            setPaymentCursor(clickPosition);
                            break;
                        case -201229:
                            cancelPaymentCursor();
                            break;
                        case -201230:
                            TipDialogUtilKt.show(
                                    mInputTxtDialog,
                                    new Function1<String, Unit>() {
                                        @Override
                                        public Unit invoke(String s) {
                                            if (!TextUtils.isEmpty(s)) {
                                                PrepareLessonMainModel model = mModelList.get(clickPosition);
                                                addMainCmdDescription(model, s);
                                                mInputTxtDialog.hide();
                                            } else {
                                                GlobalToast.showFailureToast(
                                                        PrepareLessonsMainActivity.this,
                                                        "请输入指令描述"
                                                );
                                            }
                                            return null;
                                        }
                                    }
                            );
                            break;
                        case -302320:
                            showExtraTip("取消", "确定", "是否确定删除", new TipDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int which) {
                                    if (which == 1) {
                                        PrepareLessonMainModel model = mModelList.get(clickPosition);
                                        // Ids -1 and 0 mark rows not saved on the server. These
                                        // are removed locally with an immediate total recompute,
                                        // while saved rows go through delServiceScript.
                                        if (model.id == -1 || model.id == 0) {
                                            mModelList.remove(model);
                                            mAdapter.notifyDataSetChanged();
                                            PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                                            GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
                                            mLessonModel.totalTime = 0;
                                            for (PrepareLessonMainModel t : mModelList) {
                                                if (t.cmdList != null && !t.cmdList.isEmpty()) {
                                                    mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
                                                }
                                            }
                                            sendHandlerMessage(MSG_UPDATETIME);
                                        } else {
                                            delServiceScript(model);
                                        }

                                    }
                                }
                            });

                            break;
                        case -302324:
                            // Insert mode: the next command picked from the dialog goes in at
                            // clickPosition instead of at the end.
                            isInsertScript = true;
                            mainCMDListDialog.show();
                            break;
                        case -201232:
                            mAdapter.setChooseMode(true);
                            v_copy.setVisibility(View.VISIBLE);
                            btn_finish.setVisibility(View.GONE);
                            break;
                        case -201231:
                            copyList.clear();
                            // Copying one row replaces the whole clipboard with a single clone, so
                            // the next paste inserts just that row.
                            copyList.add((PrepareLessonMainModel) mModelList.get(clickPosition).clone());
                            GlobalToast.showSuccessToast(getApplicationContext(), "复制成功");
                            break;
                        case -302322:
                            List<PrepareLessonMainModel> dstList = new ArrayList<>();
                            for (PrepareLessonMainModel cmodel : copyList) {
                                // Each paste clones again and resets id to 0. The pasted rows
                                // count as unsaved and get their own database rows.
                                PrepareLessonMainModel copyModel = (PrepareLessonMainModel) cmodel.clone();
                                copyModel.id = 0;
                                copyModel.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(copyModel);
                                dstList.add(copyModel);
                            }
                            // The rows are inserted at clickPosition, ahead of the tapped row.
                            // sort() then renumbers and stores all rows.
                            mModelList.addAll(clickPosition, dstList);
                            mAdapter.notifyDataSetChanged();
                            sort();
                            break;
                        case -302321:
                            List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
                            t_typeList.addAll(mTypeModellist);
                            t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
                            mTypeAdapter.setData(t_typeList);
                            // Returns without dismissing, so the popup stays open showing the base
                            // type list.
                            return;
                    }
                    mPopupWindow.dismiss();
                }
            });
            mTypeAdapter = new PrepareLessonTypeAdapter(this, mTypeModellist);
            lv_pop_typeinfo.setAdapter(mTypeAdapter);
            mPopupWindow = new PopupWindow(view, ViewUtil.getScreenWidth() * 2 / 3,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }
        List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
        // The main-script menu shows the base type list. Row menus get the action entries below
        // instead.
        if (isMainScript) {
            t_typeList.addAll(mTypeModellist);
        } else {
            t_typeList.add(new PrepareLessonTypeModel(-201230, "添加描述", ""));
            t_typeList.add(new PrepareLessonTypeModel(-302327, "推送", ""));
            if (isShowCancelPayment) {
                t_typeList.add(new PrepareLessonTypeModel(-201229, "取消付费节点", ""));
            } else {
                t_typeList.add(new PrepareLessonTypeModel(-201228, "设置付费节点", ""));
            }
            // The pause entries need teacher permission; the payment entries do not.
            if (isTeacherPermission) {
                if (isShowCancelPause) {
                    t_typeList.add(new PrepareLessonTypeModel(-302326, "取消完成后暂停", ""));
                } else {
                    t_typeList.add(new PrepareLessonTypeModel(-302325, "完成后暂停", ""));
                }
            }
            t_typeList.add(new PrepareLessonTypeModel(-302324, "插入内容", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201232, "批量处理", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201231, "复制", ""));
            // Paste is offered only when the clipboard holds something.
            if (copyList.size() != 0) {
                t_typeList.add(new PrepareLessonTypeModel(-302322, "粘贴", ""));
            }
            t_typeList.add(new PrepareLessonTypeModel(-302320, "删除", ""));
        }
        t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
        mTypeAdapter.setData(t_typeList);
        // The menu is shown centred over the list, and the window is dimmed until the dismiss
        // listener restores it.
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }




    /**
     * Chooses between the locally stored rows and the server's rows for the room. Both are decoded
     * into cmdList and sorted by sort. The server copy wins when its first row's version differs
     * from the local first row's, and then it replaces the local rows. Returns true only for a
     * code 200 reply, and sets mModelList only then.
     */
    private boolean getClassScriptNormalList(String roomId) {

        try {
            List<PrepareLessonMainModel> mLocalModelList = PrepareLessonMainDBHelper.getInstance().query(Integer.parseInt(mLessonModel.service_id));
            List<PrepareLessonMainModel> mRemoteModelList = new ArrayList<>();

            if (mLocalModelList != null && !mLocalModelList.isEmpty()) {
                for (PrepareLessonMainModel model : mLocalModelList) {
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    // Gson returns null for empty content, so such a row keeps an empty cmdList
                    // instead of failing the load.
                    if(newScriptModels==null){
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }

                // Ascending by sort. Rows with equal sort values keep their relative order, since
                // Collections.sort is stable.
                Collections.sort(mLocalModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {
                        if (lhs.sort > rhs.sort)
                            return 1;
                        else if (lhs.sort < rhs.sort)
                            return -1;
                        else
                            return 0;
                    }
                });
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("classRoomId", roomId));
            String json = HttpUtil.doPost(getClassScriptNormalListUrl, params);


            // A reply that is not JSON throws into the catch and returns false, so init reports
            // failure.
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj.getInt("code") == 200) {
                JSONArray jsonArry = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONObject jsonObj_ = jsonArry.getJSONObject(i);
                    int id = jsonObj_.getInt("id");
                    int classRoomId = jsonObj_.getInt("classRoomId");
                    int sort = jsonObj_.getInt("sort");
                    int classScriptTypeId = jsonObj_.getInt("classScriptTypeId");
                    int totalTime = jsonObj_.getInt("totalTime");
                    long createTime = jsonObj_.getLong("createTime");
                    String version = jsonObj_.getString("version");
                    String classScriptContent = "";
                    if (!jsonObj_.isNull("classScriptContent")) {
                        classScriptContent = jsonObj_.getString("classScriptContent");
                    }

                    // Version travels with each row, but the comparison below uses only the first
                    // row after sorting.
                    PrepareLessonMainModel model = new PrepareLessonMainModel(id, classRoomId, sort, classScriptTypeId, totalTime, createTime, classScriptContent, version);
                    mRemoteModelList.add(model);
                }

                for (PrepareLessonMainModel model : mRemoteModelList) {
                    Log.i("tag03",model.classScriptContent);
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    if(newScriptModels==null){
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }

                Collections.sort(mRemoteModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {
                        if (lhs.sort > rhs.sort)
                            return 1;
                        else if (lhs.sort < rhs.sort)
                            return -1;
                        else
                            return 0;
                    }
                });

                if (mLocalModelList != null && !mLocalModelList.isEmpty()) {
                    // With no server rows, the local list is kept as it is.
                    if(mRemoteModelList.isEmpty()){
                        mModelList = mLocalModelList;
                    }else {
                        String mRemoteVersion = mRemoteModelList.get(0).version;

                        String mLocalVersion = mLocalModelList.get(0).version;

                        if (!mRemoteVersion.equals(mLocalVersion)) {
                            // Versions differ: the local rows are deleted from the database and
                            // the server rows stored in their place, each getting a new dbid.
                            for (PrepareLessonMainModel temp : mLocalModelList) {
                                PrepareLessonMainDBHelper.getInstance().delete(temp.dbid);
                            }
                            for (PrepareLessonMainModel temp : mRemoteModelList) {
                                temp.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(temp);
                            }
                            mModelList = mRemoteModelList;
                        } else {
                            mModelList = mLocalModelList;
                        }
                    }
                } else {
                    // First load for this room: the server rows are stored and their database ids
                    // recorded.
                    for (PrepareLessonMainModel temp : mRemoteModelList) {
                        temp.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(temp);
                    }
                    mModelList = mRemoteModelList;
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes the given saved groups on the server in one request, then drops their database rows
     * and, on the UI thread, their list entries. A failure reply or parse error sends
     * MSG_DELSCRIPTFAIL and removes nothing.
     */
    private void delServiceBatchScript(final List<PrepareLessonMainModel> modelList) {
        loading();
        new Thread() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (PrepareLessonMainModel model : modelList) {
                    // The ids are joined with commas, and the substring below cuts the last one:
                    // ids 12 and 15 give 12,15. deleteBatch calls this only with a non-empty list,
                    // so there is a comma to cut.
                    builder.append(model.id + ",");
                }


                List<NameValuePair> params = new ArrayList<>(3);
                params.add(new BasicNameValuePair("id", builder.substring(0, builder.length() - 1).toString()));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));


                String result = HttpUtil.doPost(delScriptItemUrl, params);
                // When the response contains "EXCEPTION", MSG_DELSCRIPTFAIL is sent and nothing is
                // removed.
                if (result.contains("EXCEPTION")) {
                    sendHandlerMessage(MSG_DELSCRIPTFAIL);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            sendHandlerMessage(MSG_DELSCRIPTFAIL);
                        } else {
                            // Database rows go first, on this worker thread. The removal posted
                            // below is queued ahead of the two messages, so MSG_UPDATETIME sums
                            // the list after the removal.
                            for (PrepareLessonMainModel model : modelList) {
                                PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                            }
                            // The adapter reads mModelList on the UI thread, so it changes there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mModelList.removeAll(modelList);
                                }
                            });
                            // MSG_DELBATCHSCRIPTSUCCESS is sent before MSG_UPDATETIME.
                            sendHandlerMessage(MSG_DELBATCHSCRIPTSUCCESS);
                            sendHandlerMessage(MSG_UPDATETIME);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(MSG_DELSCRIPTFAIL);
                    }
                }
            }
        }.start();
    }

    /**
     * Single-row delete. On success it drops the database row, then on the UI thread removes the
     * entry and recomputes totalTime. MSG_DELSCRIPTSUCCESS and MSG_UPDATETIME were sent after the
     * post, so they run after that removal.
     */
    private void delServiceScript(final PrepareLessonMainModel model) {
        loading();
        new Thread() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", "" + model.id));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));


                String result = HttpUtil.doPost(delScriptItemUrl, params);
                if (result.contains("EXCEPTION")) {
                    sendHandlerMessage(MSG_DELSCRIPTFAIL);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            sendHandlerMessage(MSG_DELSCRIPTFAIL);
                        } else {
                            PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                            // The adapter reads mModelList on the UI thread, so it changes there.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mModelList.remove(model);

                                    mLessonModel.totalTime = 0;
                                    for (PrepareLessonMainModel t : mModelList) {
                                        if(t.cmdList==null||t.cmdList.isEmpty()){
                                            continue;
                                        }
                                        mLessonModel.totalTime+=t.cmdList.get(0).conumeTime;
                                    }
                                }
                            });

                            sendHandlerMessage(MSG_DELSCRIPTSUCCESS);
                            sendHandlerMessage(MSG_UPDATETIME);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(MSG_DELSCRIPTFAIL);
                    }
                }
            }
        }.start();
    }

    /**
     * Public overload that sends an empty message with only a code. It is used for every MSG_
     * value and for the literal 19.
     */
    public void sendHandlerMessage(int msgCode) {
        if (handler != null) {
            handler.sendEmptyMessage(msgCode);
        }
    }



    /**
     * The description lives on the group's first command, and an empty group is left alone. The
     * group is converted again, its database row updated, and the list redrawn.
     */
    private void addMainCmdDescription(PrepareLessonMainModel model, String description) {

        List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
        if (cmdList == null || cmdList.isEmpty()) {
            return;
        }
        model.cmdList.get(0).description = description;

        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);

        PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置支付
     */
    private void setPaymentCursor(int index) {
        // Marks only the group at index as the payment point. Every command of that group gets
        // needPay true and every command of all other groups gets false, so at most one group
        // carries it. An out-of-range index changes nothing.
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        if (mModelList.size() <= index) {
            return;
        }

        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            boolean needPay;
            if (mainCmdIndex == index) {
                needPay = true;
            } else {
                needPay = false;
            }

            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                mc.needPay = needPay;
                newScriptList.add(translate(mc));
                // Content and the database row are rewritten after each command, so the last pass
                // holds the whole group.
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 取消支付
     */
    private void cancelPaymentCursor() {
        // Clears needPay on every command of every group and stores each group again. No index is
        // needed, since at most one group was marked.
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                mc.needPay = false;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 设置断点
     */
    private void setBreakPoint(int index) {
        // Sets pauseEnd on every command of the group at index and leaves the other groups
        // untouched. Unlike the payment point, several groups can pause.
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        if (mModelList.size() <= index) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                // Other groups pass through unchanged, but their content is still converted again
                // and stored.
                mc.pauseEnd = mainCmdIndex==index?true:mc.pauseEnd;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 取消断点
     */
    private void cancelBreakPoint(int index) {
        // Clears pauseEnd only in the group at index. Other groups keep their pause flags.
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        if (mModelList.size() <= index) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                mc.pauseEnd = mainCmdIndex==index?false:mc.pauseEnd;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }







    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
        super.onBackPressed();
    }


    /**
     * JSON form of one command, stored in classScriptContent and sent to the server and to the
     * robot. Settings specific to a command sit in ext.
     */
    public static class NewScriptModel {
        public int command;
        public String name;
        public Ext ext = new Ext();
        public String description;
        public int offset;
        /**
         * instructionTime is in seconds. ext.timeLast repeats it in milliseconds.
         */
        public int instructionTime;
        public int priority;
        public String content;

        /**
         * Defaults: speed 100, tryAgain 1, an empty showIn, and empty index, background, option
         * and word lists. A new NewScriptModel therefore starts with these values.
         */
        private static class Ext {
            public int emotionId;
            public String appName;
            public String actionCmd;
            public String expressionName;
            public int facial;
            public String resourcesName;
            public int percent;
            public int loopAll;
            public int timeLast;
            /**
             * 100 is also the speed onActivityResult uses when the dubbing picker returns no
             * speed.
             */
            public int speed = 100;
            public String showIn = "";
            public boolean bScore;
            public boolean bReplay;
            public int tryAgain = 1;
            public boolean needPay = false;
            public boolean pauseEnd = false;
            public PrepareLessonQuestionActivity.Practice practice;
            public List<Integer> playIndex = new ArrayList<>();
            public List<Integer> readIndex = new ArrayList<>();
            public List<String> background = new ArrayList<>();
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            public List<PrepareLessonWord> wordList = new ArrayList<>();
            public String picUrl;
            /**
             * Written and read under the JSON key data rather than under the field name.
             */
            @SerializedName("data")
            public MultiMediaFileOptions multiMediaFileOptions;
            public boolean needMatch;
        }

        /**
         * Punch-in attachments: text plus one media address from the punch-in result. uploadInfo
         * replaces local paths in these fields with their uploaded addresses.
         */
        public static class MultiMediaFileOptions implements Imprescriptible {
            public String audioUrl;
            public String picUrl;
            public String text;
            public String videoUrl;
        }
    }
}
