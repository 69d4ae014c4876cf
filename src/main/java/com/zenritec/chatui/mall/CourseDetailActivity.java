/*
 * Shows one course's detail page and lets the user collect it, add it to their own list, add it to
 * a robot plan, push it, or pick one of its audios for lesson preparation. On create, the course
 * JSON comes from the intent or from GetShopInfo. It then runs a chain of two requests: collection
 * status in isCollectioned, then purchase status in isBOUGHT, which parses the JSON with Gson and
 * builds the detail and chapter fragments. The shared state is flag (collected), flag2
 * (purchased), json and courseId, and the reused params list. Robot replies arrive as MusicEvent
 * through EventBus and are read according to the static from field.
 */
package com.zenritec.chatui.mall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.autoadapter.config.AutoLayoutConifg;
import com.bumptech.glide.Glide;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.GetShopInfo;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.discover.courseOnLine.EditCourseNavActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.utils.ChoiceDialogUtil;
import com.zenritec.chatui.utils.HandlerCode;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.zenritec.function.pushFeedback.PushFeedbackKt;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers with EventBus and BatchPushManager in onCreate and removes both in onDestroy, so the
 * two calls must stay paired. It also serves as the click target for the popup's item clicks,
 * HandlerCode results and the to-do count changes.
 */
public class CourseDetailActivity extends BaseActivity implements View.OnClickListener,HandlerCode.HandlerResult, AdapterView.OnItemClickListener , BatchPushManager.OnToDoCountChangeListener, ParabolaPainter {
	private TextView name,price,period,view1,view2,shop_detail,volume;
	private TextView watchTimes;
	private TextView tv_count;
	private ImageView consult,collection;
	private ImageView ivCourseCover;
	private Button buy_at_once,add_to_shopCar;
	/**
	 * Filled by isBOUGHT from the parsed infoList; every user of it reads only element 0, so the
	 * add-to-robot button and the plan result need the detail load to have finished.
	 */
	private List<ShopDetail> list;
	private String web;
	private String courseId;
	/**
	 * Course JSON, either passed in the intent or replaced by the GetShopInfo reply; isBOUGHT may
	 * rewrite its empty saleProductList before parsing it.
	 */
	private String json;
	private String totalPrice;
	private HandlerCode handlerCode;
	private List<String> list_ima;
	private Sale[] sale;
	private List<Course> listCourse;
	private ShopDetailFragment detailFragment;
	private ChapterFragment chapterFragment;
	/**
	 * Rebuilt by each request method before use, so its contents always belong to the most recent
	 * request that built it.
	 */
	private List<NameValuePair> params;
	/**
	 * Handle of the audio-list request, kept so that the back-key listener installed during
	 * sending can cancel it.
	 */
	private SimpleAsyncTask ObtainData;
	private PopupWindow popupWindow;
	private RelativeLayout rootContainer;
	/**
	 * Filled in the same order as the names shown in the audio popup, so a popup position indexes
	 * straight into this list in onItemClick.
	 */
	private List<AudioInfo> audioInfos;
	private TextView createCourse;
	private View batchPushNav;


	/**
	 * 0 时处理添加课程的结果
	 * 1 时处理推送课程的结果
	 */
	public static int from = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_detail);
		AutoLayoutConifg.getInstance().init(this);
		EventBus.getDefault().register(this);
		BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
		rootContainer = (RelativeLayout) findViewById(R.id.root_container);
		tv_count = (TextView) findViewById(R.id.tv_nums);
		batchPushNav = findViewById(R.id.batch_push_nav);
		ivCourseCover = (ImageView) findViewById(R.id.iv_preview_img);
		// Caps the badge at two digits: a to-do count of 150 is shown as "99".
		int count = BatchPushManager.getInstance().getToDoCount();
		count = count > 99 ? 99 : count;
		tv_count.setText(String.valueOf(count));
		handlerCode = new HandlerCode(this, this, new onFinishActionListener());
		name = (TextView) findViewById(R.id.tv_class_name);
		price = (TextView) findViewById(R.id.class_price);
		consult = (ImageView) findViewById(R.id.consultation);
		collection = (ImageView) findViewById(R.id.collection);
		buy_at_once = (Button) findViewById(R.id.buy_at_once);
		add_to_shopCar = (Button) findViewById(R.id.add_toCollection);
		batchPushNav.setOnClickListener(this);
		add_to_shopCar.setOnClickListener(this);
		consult.setOnClickListener(this);
		collection.setOnClickListener(this);
		buy_at_once.setOnClickListener(this);
	    // The button starts hidden and nothing in this class makes it visible, so ObtainCourseInfo
	    // runs only if the view is shown some other way.
	    createCourse = (TextView) findViewById(R.id.tv_creat_course);
		createCourse.setOnClickListener(this);
		createCourse.setVisibility(View.GONE);

		period = (TextView) findViewById(R.id.class_period);
		watchTimes = (TextView) findViewById(R.id.watchTimes);

		courseId = getIntent().getStringExtra("shopId");
		// Overwrites the field's default of true; with false, the JSON passed in the intent is
		// used without a fetch.
		isNeedRequest = getIntent().getBooleanExtra("isNeedRequest", true);
		json = getIntent().getStringExtra("json");
		loading();
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));
		shop_detail = (TextView) findViewById(R.id.shop_detail);
		volume = (TextView) findViewById(R.id.volume);
		view1 = (TextView) findViewById(R.id.view1);
		view2 = (TextView) findViewById(R.id.view2);
		shop_detail.setOnClickListener(this);
		volume.setOnClickListener(this);
		// Either branch ends in isCollectioned, which starts the status chain. If the json extra
		// is absent and no fetch happens, json stays null, and the parse in isBOUGHT throws; its
		// outer catch turns that into the failure tip.
		if (isNeedRequest)
			new GetShopInfo(new GetShopInfo.GetMessage() {
				@Override
				public void ReturnMessage(String s) {
					json = s;
					isCollectioned();
				}

				@Override
				public void getFail() {
					// A failed fetch only hides the loading indicator; no tip is shown and the
					// page stays empty.
					endloading();
				}
			}, CourseDetailActivity.this, courseId);
		else isCollectioned();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
	}

	/**
	 * 1 when the course is in the user's collections and 0 otherwise. It is set from the server
	 * status, then flipped by the two collection requests, and it decides which of them a tap on
	 * the collection icon runs.
	 */
	private int flag = 0;
	/**
	 * 1 once the course is in the user's own list; when nonzero, the buy button is drawn as bought
	 * and made unclickable.
	 */
	public int flag2 = 0;
	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but committed only by the two tab cases; in the
		// other cases it is discarded.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		switch(v.getId()){
			case R.id.consultation:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setTitle("拨打客服电话");
				builder.setMessage("4000000000");
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which on Android needs the CALL_PHONE permission.
						Intent intent =new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				break;
			case R.id.collection:
				if (flag == 0) {
					addToCollection();
				} else {
					removeFromCollections();
				}
				break;
			case R.id.buy_at_once:
				addCourse();
                    /*
                     *加入课程的操作
                     */
				break;
			// Both tab cases need detailFragment and chapterFragment, which exist only after
			// isBOUGHT has built them. The selected tab's text turns red and view1/view2 swap
			// visibility to mark it.
			case R.id.shop_detail:
				trx.hide(chapterFragment);
				trx.show(detailFragment);
				view1.setVisibility(View.INVISIBLE);
				view2.setVisibility(View.VISIBLE);
				trx.commit();
				shop_detail.setTextColor(getResources().getColor(R.color.red));
				volume.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.volume:
				trx.hide(detailFragment);
				trx.show(chapterFragment);
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.INVISIBLE);
				trx.commit();
				volume.setTextColor(getResources().getColor(R.color.red));
				shop_detail.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.add_toCollection:
				// Flag 2, then the first course's name and id, are handed to HandlerCode before
				// requestPlanList. The answer comes back through doSomething(boolean, String,
				// int).
				handlerCode.setFlag(2);
				handlerCode.setParams(list.get(0).getName(), list.get(0).getId());
				handlerCode.requestPlanList();
				break;
			case R.id.batch_push_nav:
				if (!TextUtils.isEmpty(QuasaraApplication.boundmachine) && QuasaraApplication.user == null) { // 已绑定机器人,但用户信息为空
					GlobalToast.showFailureToast(CourseDetailActivity.this, "当前帐号异常,请重新登录");
					return;
				}
				startActivity(new Intent(this, BatchPushActivity.class));
				break;
			case R.id.tv_creat_course: // 创建课程
				ObtainCourseInfo();
				break;
		}
	}


	/**
	 * Every reply ends the loading state first. A branch runs only when both the message substring
	 * and the from value match, so a push reply arriving while from is 0 changes nothing.
	 */
	public void onEvent(MusicEvent event) {

		endloading();
		String msg = event.getMsg();
		//推送成功
		if (msg.contains("epal_play_ack") && from == 1) {
			GlobalToast.showSuccessToast(getApplicationContext(), "推送成功", Toast.LENGTH_SHORT);
		} else if (msg.contains("epal_play_fail") && from == 1) {
			String errorMsg = PushFeedbackKt.getFeedbackHint(msg, event.getErrorcode());
			if (!TextUtils.isEmpty(errorMsg)) {
				GlobalToast.showFailureToast(QuasaraApplication.applicationContext, errorMsg, Toast.LENGTH_SHORT);
			}
		} else if (msg.contains("lesson_add_ack") && from == 0) {
			GlobalToast.showSuccessToast(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
			add_to_shopCar.setText("已添加到机器人");
			add_to_shopCar.setBackgroundResource(R.drawable.drawable_voice_bought);
			add_to_shopCar.setClickable(false);
		} else if (msg.contains("lesson_add_fail") && from == 0) {
			// An add failure ending in "10051" is treated as the course already existing. For
			// example, "lesson_add_fail ... 10051" with from 0 disables the button with the
			// already-exists text, while any other ending only shows the general failure toast.
			if (msg.endsWith("10051")) {
				GlobalToast.showFailureToast(getApplicationContext(), "添加失败，课程已存在", Toast.LENGTH_SHORT);
				add_to_shopCar.setText("课程已存在");
				add_to_shopCar.setBackgroundResource(R.drawable.drawable_voice_bought);
				add_to_shopCar.setClickable(false);
			} else {
				GlobalToast.showFailureToast(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void doSomething(boolean isSceneExistingInPlan, String title, int plandId) {
		if (isSceneExistingInPlan) {
			sendMessage("lesson_update");
			Intent intent = new Intent(this, AddScheduleActivity.class);
			intent.putExtra("isOne", false);
			intent.putExtra("sourceNmae", list.get(0).getName());
			intent.putExtra("source", "" + plandId);
			intent.putExtra("isFromStudyPlan", true);
			intent.putExtra("comeFrom", 2);
			startActivity(intent);
		} else {
			GlobalToast.showFailureToast(this, title, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * Takes a View only so that it can act as a click handler; it just closes the screen.
	 */
	public void back(View view){
		finish();
	}

	/**
	 * Requests the audios of the current course and offers them in a popup list. It replaces the
	 * shared params with a single curriculumId entry, and it starts a new audioInfos list that
	 * onItemClick later reads by position.
	 */
	public void ObtainCourseInfo() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("curriculumId", courseId));
		audioInfos = new ArrayList<>();
		final List<String> strings = new ArrayList<>();
		SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/app/getAudioInfoByCurriculumId", params, null, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				endloading();
				try {
					JSONObject object = new JSONObject(json);
					int state = object.getInt("success");
					// Only success 1 is parsed and only 0 shows a toast; any other value just ends
					// the loading state silently.
					if (state == 1) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							AudioInfo audioInfo = new AudioInfo();
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String name = jsonObject.getString("name");
							String mediainfo = jsonObject.getString("mediainfo");
							String src = jsonObject.getString("src");
							// Names and AudioInfo objects are appended together, so the popup's
							// list and audioInfos stay aligned index for index.
							strings.add(name);
							audioInfo.id = id;
							audioInfo.name = name;
							audioInfo.mediainfo = mediainfo;
							audioInfo.src = src;
							audioInfos.add(audioInfo);
						}
						//如果没有相关音频，则弹出提示
						if (strings.size() > 0) {
							popupWindow = ChoiceDialogUtil.showListInfo(new BookInfoAuditionAdapter(CourseDetailActivity.this, strings), "请选择音频", CourseDetailActivity.this, CourseDetailActivity.this);
						} else {
							GlobalToast.showFailureToast(CourseDetailActivity.this, "该课程暂不支持备课", Toast.LENGTH_SHORT);
						}
					} else if (state == 0) {
						GlobalToast.showFailureToast(CourseDetailActivity.this, "加载失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(CourseDetailActivity.this, "加载失败", Toast.LENGTH_SHORT);
				}

				//清除返回键监听
				setOnKeyListener(null);
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
				// While the request runs, the first back press (repeat count 0) cancels it and
				// reports failure; success and failure both remove this listener afterwards.
				setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							ObtainData.cancel(true);
							endloading();
							GlobalToast.showFailureToast(CourseDetailActivity.this, "加载失败", Toast.LENGTH_SHORT);
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				setOnKeyListener(null);
				endloading();
				GlobalToast.showFailureToast(CourseDetailActivity.this, "加载失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {

			}
		});

		ObtainData = task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hands this activity to the application's addCreateCourseFromFindActivities before
		// opening the editor. The tapped position picks the audio from audioInfos, and the teacher
		// fields are read from the application's user.
		QuasaraApplication.getInstance().addCreateCourseFromFindActivities(this);
		popupWindow.dismiss();
		Intent intent = new Intent(this, EditCourseNavActivity.class);
		intent.putExtra("teacherId", QuasaraApplication.getInstance().user.getTeacherId()+"");
		intent.putExtra("teacherName", QuasaraApplication.getInstance().user.getTeacherName());
		intent.putExtra("isFromFindPage",true);
		intent.putExtra("courseName",audioInfos.get(position).name);
		intent.putExtra("courseId",audioInfos.get(position).id);
		intent.putExtra("mediainfo",audioInfos.get(position).mediainfo);
		intent.putExtra("src", audioInfos.get(position).src);
		startActivity(intent);
	}

	private boolean isNeedRequest = true;

	/**
	 * First request of the status chain. Any status other than "error" moves on to isBOUGHT;
	 * "error", a parse failure or a network failure shows the tip, whose listener is a new
	 * onFinishActionListener.
	 */
	private void isCollectioned() {

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));

		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/api/searchProductCollection", params, null, null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");

					if (!status.equals("error")) {
						// Checked with contains, and "1" before "0", so a status of "10" sets 1. A
						// status holding neither digit leaves flag unchanged but still continues
						// the chain.
						if (status.contains("1")) {
							flag = 1;
						} else if (status.contains("0")) {
							flag = 0;
						}
						isBOUGHT();
					} else {
						endloading();
						showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
					}
				} catch (Exception e) {
					endloading();
					showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		task.execute();
	}

	/**
	 * Second request of the chain. It sets flag2, then parses json and fills the views and
	 * fragments from the first infoList entry.
	 */
	private void isBOUGHT() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));

		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/api/searchProductMp3", params, null, null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json2) {
				try {
					JSONObject jsonObject = new JSONObject(json2);
					String status = jsonObject.getString("status");

					if (!status.equals("error")) {
						// Exact match here: only "1" counts as purchased, and every other status
						// apart from "error" sets 0.
						if (status.equals("1")) {
							flag2 = 1;
						} else if (status.equals("0")) {
							flag2 = 0;
						} else flag2 = 0;
						endloading();
						ShopDetailListResponse listss = null;
						list = new ArrayList<ShopDetail>();
						list_ima = new ArrayList<String>();

						// Turns "saleProductList":"" into "saleProductList":[] so that Gson, which
						// cannot read a string into an array, can parse the rest of the response.
						if (json.contains("\"saleProductList\":\"\"")) {
							json = json.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]");
						}
						try {
							Type type = new TypeToken<ShopDetailListResponse>() {
							}.getType();
							Gson gson = new Gson();
							listss = gson.fromJson(json, type);
						} catch (Exception e) {
							// Returns after the tip without drawing anything; the loading state
							// was already ended above.
							showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
							return;
						}

						for (ShopDetail l : listss.getInfoList()) {
							list.add(l);
						}
						if (list.get(0).getLogo1() != null && list.get(0).getLogo1().length() != 0) {
							String logo1 = list.get(0).getLogo1();
							if (!TextUtils.isEmpty(logo1)) {
								if (logo1.startsWith("http://")) {
									Glide.with(ivCourseCover).load(logo1).into(ivCourseCover);
								} else {
									Glide.with(ivCourseCover).load("http://static.example/wechat/wechatImages/mall/" + logo1).into(ivCourseCover);
								}
							}
						}
						name.setText(list.get(0).getName());
						totalPrice = list.get(0).getPrice();
						// Replaces the intent's id with the parsed id, so the later collection,
						// add and fragment calls all use the server's id.
						courseId = list.get(0).getId() + "";
						web = list.get(0).getContent();
						sale = list.get(0).getSaleProductList();
						listCourse = Arrays.asList(list.get(0).getCourses());
						watchTimes.setText(list.get(0).getViewCount() + "人看过");
						try {
							// Reduces the price to one number: an empty price becomes "0", and a
							// range "10-20" keeps only "10". Any exception falls back to 0.
							if (TextUtils.isEmpty(totalPrice)) {
								totalPrice = "0";
							} else if (totalPrice.contains("-")) {
								totalPrice = totalPrice.split("-")[0];
							}
							price.setText(totalPrice + "个豆豆币");
						} catch (Exception e) {
							totalPrice = "0";
							price.setText("0" + "个豆豆币");
						}

						// The collection icon reflects flag as set by isCollectioned.
						if (flag == 1) {
							collection.setImageDrawable(getResources().getDrawable(R.drawable.shop_collection));
						} else {
							collection.setImageDrawable(getResources().getDrawable(R.drawable.shop_not_collection));
						}

						if (flag2 != 0) {
							buy_at_once.setBackgroundResource(R.drawable.drawable_voice_bought);
							buy_at_once.setClickable(false);
						}

						shop_detail.setVisibility(View.VISIBLE);
						view1.setVisibility(View.VISIBLE);

						detailFragment = new ShopDetailFragment();
						chapterFragment = new ChapterFragment();

						Bundle b = new Bundle();
						b.putString("shopId", courseId);
						b.putString("web", web);
						detailFragment.setArguments(b);

						Bundle b2 = new Bundle();
						b2.putSerializable("list", (Serializable) listCourse);
						b2.putString("shopId", courseId);
						b2.putString("name", list.get(0).getName());

						chapterFragment.setArguments(b2);

						// Fragments are added only while the activity is not finishing.
						// commitAllowingStateLoss is used because this callback can arrive after
						// the state has been saved. The chapter fragment starts visible, matching
						// the chapter tab's initial marker.
						if (!CourseDetailActivity.this.isFinishing()) {
							try {
								FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
								fragmentTransaction.add(R.id.framelayout, detailFragment, "f1");
								fragmentTransaction.add(R.id.framelayout, chapterFragment, "f1");
								fragmentTransaction.hide(detailFragment).show(chapterFragment).commitAllowingStateLoss();
							} catch (Exception e) {
							}
						}

						// Shows the number of courses in the parsed list as the sub-course count.
						period.setText(listCourse.size() + "个子课程");

					} else {
						endloading();
						showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
					}
				} catch (Exception e) {
					endloading();
					showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				showSimpleTip("确定", "数据获取失败", new onFinishActionListener());
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		task.execute();
	}

	/**
	 * Uses a local params list, so the shared field is left as it was. A status containing "ok"
	 * marks the course as purchased and locks the buy button.
	 */
	private void addCourse() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));

		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/bookApi/saveMemberMp3", params,null,null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				endloading();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					if (status.contains("ok")) {
						flag2 = 1;
						buy_at_once.setBackgroundResource(R.drawable.drawable_voice_bought);
						buy_at_once.setClickable(false);
					} else {
						GlobalToast.showFailureToast(CourseDetailActivity.this, "操作失败,请稍后重试", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					GlobalToast.showFailureToast(CourseDetailActivity.this, "加入课程失败，请立即联系客服！", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
				loadingNoCancel();
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				GlobalToast.showFailureToast(CourseDetailActivity.this, "操作失败,请稍后重试", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		task.execute();
	}

	/**
	 * On status "ok", sets flag to 1 and raises the "collectionCount" stored in the preferences
	 * named after the user name. When the key is absent it reads "1", so it stores "2". Any other
	 * status, or a non-numeric stored count, sets flag to 0. A network failure leaves flag
	 * unchanged.
	 */
	private void addToCollection() {
		loading();
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));

		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/bookApi/saveMemberCollection", params,null,null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					if (jsonObject.getString("status").equals("ok")) {
						flag = 1;
						endloading();

						SharedPreferences sp = CourseDetailActivity.this.getSharedPreferences(
								QuasaraApplication.getInstance().getUserName(), MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						int count = Integer.parseInt(sp.getString("collectionCount", "1"));
						editor.putString("collectionCount", count + 1 + "");
						editor.commit();

						collection.setImageDrawable(getResources().getDrawable(R.drawable.shop_collection));
						GlobalToast.showSuccessToast(CourseDetailActivity.this, "收藏成功");
					} else {
						endloading();
						flag = 0;
						GlobalToast.showFailureToast(CourseDetailActivity.this, "收藏失败");
					}
				} catch (Exception e) {
					endloading();
					flag = 0;
					GlobalToast.showFailureToast(CourseDetailActivity.this, "收藏失败");
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				GlobalToast.showFailureToast(CourseDetailActivity.this, "加入课程失败");
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		task.execute();
	}

	/**
	 * Mirror of addToCollection: "ok" sets flag to 0 and lowers the stored count, so a missing key
	 * read as "1" becomes "0". Any other status or exception sets flag back to 1.
	 */
	private void removeFromCollections() {
		loading();
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
		params.add(new BasicNameValuePair("productId", courseId));

		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/bookApi/deleteMemberCollectionByMemberId",
				params,null,null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);

					if (jsonObject.getString("status").equals("ok")) {
						flag = 0;
						endloading();

						SharedPreferences sp = CourseDetailActivity.this.getSharedPreferences(QuasaraApplication.getInstance().getUserName(), 0);
						SharedPreferences.Editor editor = sp.edit();
						int count = Integer.parseInt(sp.getString("collectionCount", "1"));
						editor.putString("collectionCount", count - 1 + "");
						editor.commit();

						collection.setImageDrawable(getResources().getDrawable(R.drawable.shop_not_collection));
						GlobalToast.showSuccessToast(CourseDetailActivity.this, "取消收藏成功");
					} else {
						endloading();
						flag = 1;
						GlobalToast.showFailureToast(CourseDetailActivity.this, "取消收藏失败");
					}
				} catch (Exception e) {
					endloading();
					flag = 1;
					GlobalToast.showFailureToast(CourseDetailActivity.this, "取消收藏失败");
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				GlobalToast.showFailureToast(CourseDetailActivity.this, "加入课程失败");
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		task.execute();
	}

	@Override
	public void doSomething(String s) {

	}

	@Override
	public void OnToDoCountChange(int count) {
		count = count > 99 ? 99 : count;
		tv_count.setText(String.valueOf(count));
	}

	@Override
	public void perform(int[] location) {
		int[] notepadPoint = new int[2];
		batchPushNav.getLocationInWindow(notepadPoint);
		GoodsView goodsView = new GoodsView(this);
		goodsView.setCircleStartPoint(location[0], location[1]);
		goodsView.setCircleEndPoint(notepadPoint[0] + batchPushNav.getMeasuredWidth() / 2, notepadPoint[1]);
		rootContainer.addView(goodsView);
		goodsView.startAnimation();

	}

	/**
	 * Holds one entry of the audio list, copied field by field from the id, name, mediainfo and
	 * src values of the response.
	 */
	class AudioInfo{
		String id;
		String name;
		String mediainfo;
		String src;
	}
}
