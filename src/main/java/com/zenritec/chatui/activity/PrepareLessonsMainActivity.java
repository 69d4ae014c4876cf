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

/**
 * Lesson-preparation screen. Its message handler refreshes the command list,
 * reports upload and delete results and pushes commands to the robot.
 */
public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
	
	/**
	 * These statics outlive any single activity instance. The handler reads mLessonModel in
	 * several cases and assumes it is set before those messages arrive.
	 */
	public static PrepareLessonResultModel mLessonModel;	
	/**
	 * A packed mode value keeps the mode in the top byte and the option in the low byte. For
	 * example, MODE_TEMPLATE | TEMPLATE_OPTION_STORY_JUNIOR = 0x01000003; masking with MASK_MODE
	 * gives 0x01000000 and masking with MASK_OPTION gives 3.
	 */
	public static final int MASK_MODE = 0xff000000;
	public static final int MASK_OPTION = 0x000000ff;
	public static final int MODE_COURSE = 0x00000000;
	public static final int MODE_CREATE = 0x00000001;
	public static final int MODE_TEMPLATE = 0x01000000;
	public static String classRoomId;
	public static boolean isTeacherPermission;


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
	public static final int MSG_GETSOURCESUCCESS = 19;//同步素材成功
	public static final int MSG_GETSOURCEFAIL = 20;//同步素材失败
	public static final int MSG_UPDATETIME = 21;//重新计算预计课堂时间
	public static final int MSG_DELBATCHSCRIPTSUCCESS = 22;
	public static final int MSG_UPLOADSUCCESSWITHOUTPPUSH = 23;//不推送到机器人，直接上传素材


	public static final int SHOWCHOOSE_TYPE_STUDENT_RECORD = 0;
	public static final int SHOWCHOOSE_TYPE_STUDENT_VIDEO = 1;
	public static final int SHOWCHOOSE_TYPE_WAITFORPAY = 2;

	public static final int SHOWCHOOSE_TYPE_SUTDENT_TAKEPHOTO = 3;
	
	
	/**
	 * Request codes must stay unique. They are not in numeric order (EXPRESSION is 21, declared
	 * before 19 and 20), so check the whole list before adding one.
	 */
	public static final int REQUESTCODE_RECORD = 0;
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
	public static final String getScriptTypesUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptGroupList";//课程脚本种类
	public static final String getScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScript";//获取服务器脚本
	public static final String getCourseVolumeUrl = QuasaraApplication.DOMIAN + "wechat/app/audioManager";//全部操作音量，包括机器人，提示音。
	public static final String getUptokenUrl = QuasaraApplication.DOMIAN + "wechat/api/getUptoken";
	public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";
	public static final String getTemplateScriptUrl = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScriptTemp";//获取服务器脚本


	public static final String saveAllTempItemUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormalTemp";//保存服务器脚本

	public static final String delScriptItemTempUrl = QuasaraApplication.DOMIAN + "wechat/api/delClassScriptNormalTemp";//删除模版脚本


	public static final String getAudioInfo2Url = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2";//获取指令执行距离

	public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";//保存全部脚本

	public static final String getClassScriptNormalListUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/getClassScriptNormalList";//获取新的课程脚本

	public static final String findClassScriptTypesMutexUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/findClassScriptTypesMutex";


	private ListView lv_type_left, lv_type_right, lv_type_3, lv_pop_typeinfo;
	private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<PrepareLessonTypeModel>();
	/**
	 * Template options run from 0 to 19, so they fit in the low byte that MASK_OPTION keeps (at
	 * most 255).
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





	private PrepareLessonTypeAdapter mTypeAdapter;
	private PrepareLessonTypeLeftAdapter mTypeLeftAdapter;
	private PrepareLessonTypeRightAdapter mTypeRightAdapter;
	private PrepareLessonType3Adapter mType3Adapter;
	private View btn_save;
	private boolean isUploading;//正在上传
	private boolean isInsertScript = false;//是否已经插入了数据库，避免重复插入

	private CheckBox chkbox_choose;
	private View v_copy;
	private View iv_preparelesson_main_resource;

	private PopupWindow mPopupWindow, mPopupWindow2, mPopupWindow3, mPopupWindow4,mPopupWindow5;
	private MainCMDListDialog mainCMDListDialog;
	private InputTxtDialog mInputTxtDialog;

	private String uploadFileUri;
	/**
	 * The 5 is only the initial capacity; the list can grow past it.
	 */
	private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<PrepareLessonPlayAudioActivity00.AudioListModel>(5);
	private GridView gv;
	private Button btn_finish;
	private View btn_choose_sure;
	private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
	private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;

	private PrepareLessonMainAdapter mAdapter;
	private ItemTouchHelper itemTouchHelper;
	private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();
	private List<PrepareLessonMainModel> copyList = new ArrayList<>();
	private PrepareLessonMainModel mCopyyModel;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_totalTime;
	private RecyclerView mView;
	private PopupWindow popEmptyCourseMaterialReminder;

	private int clickPosition = 0;
	/**
	 * 10000 stays clear of every other what value this handler switches on (2–23 and 456), so it
	 * cannot be mistaken for a result message.
	 */
	private final int DISMISS_EMPTY_COURSE_MATERIAL_REMINDER = 10000;

	/**
	 * Handler() binds to the looper of the thread that constructs the activity, so the view and
	 * adapter calls in these cases run on that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// endloading runs for every message, including the delayed reminder-dismiss message,
			// not only for network results.
			endloading();

			int xoff;
			switch (msg.what) {
				// Cases 2, 3, 8, 9, 12, 13 and 20 use literals equal to MSG_UPLOADSUCCESS,
				// MSG_UPLOADFAIL, MSG_DELSCRIPTFAIL, MSG_DELSCRIPTSUCCESS, MSG_SYNCHROSUCCESS,
				// MSG_SYNCHROCOURSEFAIL and MSG_GETSOURCEFAIL, so renumbering a constant needs the
				// matching label changed too.
				case 2:
					pushToRobot(mLessonModel);
					break;
				case 3:
					GlobalToast.showFailureToast(getApplicationContext(), "上传资源失败,请稍后重试");
					break;
				case 8:
					GlobalToast.showFailureToast(getApplicationContext(), "删除失败");
					break;
				case 9:
					mAdapter.notifyDataSetChanged();
					GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
					break;

				case 12:
					// 课程素材为空时，在资源按钮下方短暂提示
					final List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
					if (audioInfos == null || audioInfos.isEmpty()) {
						// Centres the popup under the resource button. With a 300 px popup and a
						// 100 px button, xoff = 150 - 50 = 100, and the -100 shift lines the two
						// centres up.
						xoff = popEmptyCourseMaterialReminder.getWidth() / 2 - iv_preparelesson_main_resource.getWidth() / 2;
						popEmptyCourseMaterialReminder.update();
						popEmptyCourseMaterialReminder.showAsDropDown(iv_preparelesson_main_resource, -xoff, 0);
						// The reminder closes itself after 2000 ms through
						// DISMISS_EMPTY_COURSE_MATERIAL_REMINDER, handled below.
						sendMessageDelayed(Message.obtain(this, DISMISS_EMPTY_COURSE_MATERIAL_REMINDER), 2000);
					}
					// Every sync success builds a new adapter, so the push, edit and click
					// listeners and the drag helper below must be attached to it again each time.
					mAdapter = new PrepareLessonMainAdapter(mView, PrepareLessonsMainActivity.this, PrepareLessonsMainActivity.this, mModelList, mAudioListModelList, mLessonModel,newTypeModel,false);
					mView.setAdapter(mAdapter);
					mAdapter.setOnItemPushListener(new PrepareLessonMainAdapter.OnItemPushListener() {
						@Override
						public void onPush(final int position, final PrepareLessonMainModel model) {
							showExtraTip("取消", "确定","是否推送给机器人", new TipDialog.onActionClickListener() {
								@Override
								public void onClickAction(int label) {
									// 1 为“确定”
									if(label == 1){
										// A one-item list lets the single-item push reuse
										// pushCommands.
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
							showEditView(model);
						}
					});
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
							// The position is stored because the dialog callback runs later and
							// reads clickPosition when the text is confirmed.
							clickPosition = position;
							TipDialogUtilKt.show(mInputTxtDialog, new Function1<String, Unit>() {
								@Override
								public Unit invoke(String s) {
									// Empty input only shows a toast and leaves the dialog open;
									// the dialog hides only after a non-empty description.
									if(!TextUtils.isEmpty(s)){
										final PrepareLessonMainModel lessonMainModel = mModelList.get(clickPosition);
										addMainCmdDescription(lessonMainModel,s);
										mInputTxtDialog.hide();
									}else{
										GlobalToast.showFailureToast(PrepareLessonsMainActivity.this,"请输入指令描述");
									}
									return null;
								}
							});
						}

						@Override
						public void onExpandFeatureList(final int position) {
							clickPosition = position;
							boolean isCancelPayment = false;
							boolean pause = false;

							// If the position is out of range, both flags stay false.
							if (mModelList != null && mModelList.size() > 0 && mModelList.size() > position) {
								isCancelPayment = mModelList.get(position).cmdList.get(0).needPay;
								pause = mModelList.get(position).cmdList.get(0).pauseEnd;
							}
							showList(false,isCancelPayment, pause);

						}
					});

					tv_totalTime.setText("预计课堂时间:" + getChronometerSeconds(mLessonModel.totalTime));
					break;

				case 13:
					GlobalToast.showFailureToast(getApplicationContext(), "获取服务器资源列表失败");
					// Without the server resource list there is nothing to edit, so the screen
					// closes.
					finish();
					break;
				case 456:
					back2List();
					break;
				case MSG_UPDATETIME:
					// The total is rebuilt from scratch using the first command's conumeTime of
					// each item. Items with a null or empty cmdList add nothing. For example, 30 +
					// 45 + (empty) = 75.
					mLessonModel.totalTime = 0;
					for(PrepareLessonMainModel Prepare:mModelList) {
						if(Prepare.cmdList!=null&&!Prepare.cmdList.isEmpty()){
							mLessonModel.totalTime += Prepare.cmdList.get(0).conumeTime;
						}
					}
					tv_totalTime.setText("预计课堂时间:" + getChronometerSeconds(mLessonModel.totalTime));
					break;
				case 20:
					GlobalToast.showFailureToast(getApplicationContext(), "同步素材失败");
					break;
				case DISMISS_EMPTY_COURSE_MATERIAL_REMINDER:
					// The dismiss message can arrive after the popup is already gone, hence the
					// showing check.
					if (popEmptyCourseMaterialReminder != null && popEmptyCourseMaterialReminder.isShowing()) {
						popEmptyCourseMaterialReminder.dismiss();
					}
					break;
				case MSG_DELBATCHSCRIPTSUCCESS:
					v_copy.setVisibility(View.GONE);
					btn_finish.setVisibility(View.VISIBLE);
					mAdapter.setChooseMode(false);
					GlobalToast.showSuccessToast(getApplicationContext(), "删除成功");
					break;
				case MSG_UPLOADSUCCESSWITHOUTPPUSH:
					GlobalToast.showSuccessToast(getApplicationContext(), "上传成功");
					// This is the upload path with no robot push; unlike case 2, it goes straight
					// back to the list.
					back2List();
					break;
			}
		}
	};
	private int value = 1;
	private int timeout = 45000;
	private String mutexGson ="";
	private PrepareLessonChooseAdapter mChooseAdapter = new PrepareLessonChooseAdapter(this);
	//新的脚本列表
	private List<NewPrepareLessonTypeModel> newTypeModel = null;
	/**
	 * Serializable so instances can be placed in an Intent or Bundle.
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
	private List<ChooseModel> chooseModelList  = new ArrayList<>();
	private List<PrepareLessonTypeModel.ClassScriptType> classScriptTypeList = new ArrayList<>();
	private boolean isSimpleMode = false;
}
