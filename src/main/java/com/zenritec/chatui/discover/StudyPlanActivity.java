/*
 * Shows the study plans of the currently bound robot in a draggable list and, when opened from a
 * schedule, returns the tapped plan to the caller. Loading is a chain of two requests: request()
 * fetches the device's schedules and records which lesson ids already appear on it, then
 * obtainStudyPlan() fetches the plans, marks those ids and rebuilds the adapter and drag helper.
 * Picking another robot in the popup, or coming back from AddStudyPlanActivity with result code 3,
 * reruns the chain. The flag field decides whether a failure shows a tip with
 * onFinishActionListener or just a toast.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.ChoiceDouDouAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudyPlanActivity extends BaseActivity implements OnStartDragListener, RecyclerListAdapter.MyItemClickListener, View.OnClickListener {
	/**
	 * 1 for the first load and 2 once a refresh follows an added plan; on failure, 1 shows a tip
	 * with onFinishActionListener and any other value shows an "更新失败" toast. Switching robots in
	 * the popup leaves it unchanged.
	 */
	private int flag=1;
	private List<StudyPlan> list;
	private RecyclerView recyclerView;
	private ItemTouchHelper mItemTouchHelper;
	private View emptyView;
	private ListView listView;
	private TextView textView;
	private int choiceId;

	/**
	 * Rebuilt on every request, so each call sends only its own parameters.
	 */
	private List<NameValuePair> params;
	private RelativeLayout rl_switchBindedAccount;
	private TextView tv;
	private int currentPosition = 0;
	private boolean isFromSchedule=false;

	/**
	 * Lesson ids that appear in the device's schedules, with "1" marking presence. It is recreated
	 * on each successful schedules response and stays null until the first one.
	 */
	private Map<Integer,String> map;


	/**
	 * While true, the first plan with is_schedule "1" may supply newPlanId. It is cleared after
	 * that plan, or when the user switches robots.
	 */
	private boolean isFirst=true;
	/**
	 * -2 means no plan to single out. The value comes from the intent, or else from the first
	 * scheduled plan, and is passed to RecyclerListAdapter.
	 */
	private int newPlanId=-2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.studyplan_layout);
		AutoLayoutConifg.getInstance().init(this);
		// Without a bound robot, only the tip is shown: no views are wired and no request runs.
		if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){

			showSimpleTip("确定", "请先绑定机器人", new onFinishActionListener());
			return;
		}
		isFromSchedule = getIntent().getBooleanExtra("isFromSchedule", false);
		newPlanId = getIntent().getIntExtra("newPlanId", -2);
		emptyView=findViewById(R.id.lay_empty);

		emptyView.findViewById(R.id.emptyTv).setVisibility(View.VISIBLE);
		((TextView)emptyView.findViewById(R.id.emptyTv)).setText("当前帐号还没有添加学习计划");


		findViewById(R.id.iv_add).setOnClickListener(this);
		findViewById(R.id.iv_back_level).setOnClickListener(this);
		rl_switchBindedAccount = (RelativeLayout) findViewById(R.id.rl_switchBindedAccount);
		     tv=(TextView)findViewById(R.id.tv_studyplan);
		   tv.setText(QuasaraApplication.getInstance().getRemarks(QuasaraApplication.boundmachine)+"的学习计划");

		textView = (TextView) findViewById(R.id.addPlan);
		textView.setOnClickListener(this);
		if(isFromSchedule){
			textView.setVisibility(View.GONE);
			findViewById(R.id.iv_add).setVisibility(View.GONE);
		}
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// The first load is for the globally bound robot; the popup later replaces this value.
		epalId = QuasaraApplication.boundmachine;
		request();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// mItemTouchHelper is assigned only in obtainStudyPlan, after a plan list has loaded,
		// together with the adapter that raises this callback.
		mItemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void onItemClick(View view, int position) {
		// From a schedule's 资源来源 the tapped plan goes back with result code 3 (planID, name).
		if (isFromSchedule) {
			setResult(3, new Intent().putExtra("planID", list.get(position).getId()).putExtra("name", list.get(position).getTitle()));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back_level:
				finish();
				break;
			case R.id.iv_add:
			case R.id.addPlan:
				Intent intent = new Intent(StudyPlanActivity.this, AddStudyPlanActivity.class);
				startActivityForResult(intent, 1);
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked. Any result code 3 (as sent after adding a plan) switches to
		// refresh mode and reloads both lists.
		if (resultCode == 3){

			flag=2;
			request();

		}

	}

	/**
	 * Robot whose schedules and plans are requested. It is read by both request methods and set
	 * from the popup.
	 */
	private String epalId = "";

	/**
	 * First step of loading: it shows the loading state, which obtainStudyPlan or the failure
	 * paths end, and asks for the robot's schedules as a single page.
	 */
	private void request() {
		loading();
		params = new ArrayList<>();
		params.add(new BasicNameValuePair("epalId", epalId));
		params.add(new BasicNameValuePair("page", "1"));
		// A page size this large returns all schedules in one response, so no further pages are
		// requested.
		params.add(new BasicNameValuePair("pageSize", "100000"));
		NatureSimpleAsyncTask task1 = new NatureSimpleAsyncTask("https://api.plans.example/wechat/api/searchDeviceSchedules", params, null, null);
		task1.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {

				try {
					map = new HashMap<>();
					JSONArray JSONArry = new JSONObject(json).getJSONArray("data");
					for (int i = 0; i <JSONArry.length() ; i++) {
						JSONObject jsonObject = JSONArry.getJSONObject(i);
						// For example, content "lesson:42" stores 42. If the remainder is not a
						// number, the inner catch skips only that entry.
						String id = jsonObject.getString("content").replace("lesson:","");
						try {
							map.put(Integer.parseInt(id),"1");
						}catch (Exception e){
						}

					}

						// Plans are fetched only after the map is filled, so they can be marked
						// against it.
						obtainStudyPlan();
				}catch (Exception e){
					// Reached when the schedule JSON lacks "data" or fails to parse, or when
					// obtainStudyPlan throws before its request starts. No plan request is
					// running, so loading is ended here.
					endloading();
					if(flag==1){

						showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
					}else {
						GlobalToast.showFailureToast(StudyPlanActivity.this,"更新失败",Toast.LENGTH_SHORT);

					}
				}
			}


			@Override
			public void onSending(NatureSimpleAsyncTask task) {

			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
				GlobalToast.showFailureToast(StudyPlanActivity.this,"访问失败，请检查网络");

			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {

			}
		});
		task1.execute();


	}


	public void show(View v) {
		showpopupwindow();
	}

	/**
	 * Lets the user switch robots, using the robot list cached on the application. If nothing is
	 * cached, it rebuilds the list from the "epalList" preference under the user name.
	 */
	public void showpopupwindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_lay, null);
		final PopupWindow p = new PopupWindow();
		listView = (ListView) view.findViewById(R.id.listview);

		final List<EpalInfo> robotList = new ArrayList<>();
		if (QuasaraApplication.getInstance().robotList == null) {
			SharedPreferences oldShare = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), 0);
			// The default "~" stands for no stored list. A value such as "a~b~" splits into robots
			// a and b, while a value with no "~" at all is ignored.
			String oldBoundRobot = oldShare.getString("epalList", "~");
			Map<String, EpalInfo> newMap = new HashMap<>();
			if (!oldBoundRobot.equals("~") && oldBoundRobot.contains("~")) {
				String[] robots = oldBoundRobot.split("~");
				for (int i = 0; i < robots.length; i++) {
					String robotId = robots[i];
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
			// The rebuilt map is stored on the application even when it is empty, so the cached
			// branch is taken next time.
			QuasaraApplication.getInstance().saveRobotList(newMap);
			try {
				QuasaraApplication.getInstance().modifyRobotList();
			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			Map<String, EpalInfo> map = QuasaraApplication.getInstance().robotList;
			Set<String> set = QuasaraApplication.getInstance().robotList.keySet();
			for (String key : set) {
				robotList.add(map.get(key));
			}
		}


		final ChoiceDouDouAdapter douAdapter = new ChoiceDouDouAdapter(robotList, this);
		// Preselects the row of the robot that is bound now.
		if (!TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
			for (int i = 0; i < robotList.size(); i++) {
				if (QuasaraApplication.boundmachine.equals(robotList.get(i).getEpalId())) {
					douAdapter.setPosition(i);
					break;
				}
			}
		}
		listView.setAdapter(douAdapter);
		int lv_width = rl_switchBindedAccount.getWidth();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choiceId = position;
				tv.setText(QuasaraApplication.getInstance().getRemarks(robotList.get(position).getEpalId())+"的学习计划");
				// Selecting a robot changes the app-wide bound machine, not just this screen.
				QuasaraApplication.boundmachine = robotList.get(position).getEpalId();
				douAdapter.setPosition(position);
				douAdapter.notifyDataSetChanged();
				p.dismiss();
				// After a switch, newPlanId is no longer taken from the new robot's scheduled
				// plans.
				isFirst=false;
				  epalId = robotList.get(position).getEpalId();
				request();

			}
		});

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		p.setContentView(view);
		// The popup is 1.2 times the header width, and it is shifted left by half the extra 0.2
		// width so it stays centred. For example, a width of 200 gives a 240-wide popup at x
		// offset -30.
		p.setWidth((int) (lv_width * 1.2));
		p.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setOutsideTouchable(true);
		p.setFocusable(true);
		int offsetX = (int) ((rl_switchBindedAccount.getWidth() * 0.3 / 2));
		int offsetY = rl_switchBindedAccount.getBottom();
		p.showAsDropDown(rl_switchBindedAccount, -offsetX, 0);
	}




	/**
	 * Second step: it fetches the robot's plans, turns each StudyPlanInfo into a StudyPlan, marks
	 * the plans found in map, and binds a new adapter and ItemTouchHelper to the recycler.
	 */
	private void obtainStudyPlan() {
		params = new ArrayList<>();
		params.add(new BasicNameValuePair("epalId", epalId));
		NatureSimpleAsyncTask task1 = new NatureSimpleAsyncTask("https://api.plans.example/wechat/api/searchCourseProject", params, null, null);
		task1.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				// Loading ends before any branch, so every success-path outcome clears it.
				endloading();
				if (!TextUtils.isEmpty(json)) {
					try {

						JSONObject jsonObject = new JSONObject(json);
						// A "success" other than 1 is treated as a failed fetch.
						int anInt = jsonObject.getInt("success");
						if (anInt == 1) {

							Gson gson = new Gson();
							Type type = new TypeToken<StudyPlanResponse>() {
							}.getType();
							// The same list object is cleared rather than replaced, then refilled
							// in server order.
							if(list==null){
								list = new ArrayList<>();
							}else {
								list.clear();
							}
							StudyPlanResponse listss = gson.fromJson(json, type);
							StudyPlanList data1 = listss.getData();
							List<StudyPlanInfo> infoList = data1.getInfoList();

							for (int i = 0; i < infoList.size(); i++) {
								StudyPlanInfo studyPlanInfo = infoList.get(i);
								StudyPlan studyPlan = new StudyPlan();
								studyPlan.setId(studyPlanInfo.getId());
								studyPlan.setCover(studyPlanInfo.getLesson_cover());
								studyPlan.setTitle(studyPlanInfo.getTitle());
								studyPlan.setIfUnlock(studyPlanInfo.getLock());
								studyPlan.setFinish(studyPlanInfo.getIf_finish());
								String is_schedule = studyPlanInfo.getIs_schedule();
								studyPlan.setIs_schedule(is_schedule);
								// Only the first scheduled plan counts, and it sets newPlanId only
								// when the intent gave none.
								if(is_schedule.equals("1")&&isFirst) {
									if (newPlanId == -2) {
										newPlanId = studyPlanInfo.getId();
									}
									isFirst=false;
								}


								if (!TextUtils.isEmpty(studyPlanInfo.getCourseStartTime())) {
									StudyPlan.CourseTimeSection timeSection = new StudyPlan.CourseTimeSection();
									// The index in infoList equals the index in list, because each
									// info appends exactly one plan.
									timeSection.setListIndex(i);
									timeSection.setStartId(studyPlanInfo.getId());
									// Both branches give the same result, e.g. "1;3;5" becomes [1,
									// 3, 5] and "2" becomes [2]. A non-numeric entry throws and is
									// reported by the catch below.
									if (studyPlanInfo.getWeekdays().contains(";")) {
										String[] split = studyPlanInfo.getWeekdays().split(";");
										List<Integer> indexList = new ArrayList<Integer>();
										for (String index : split) {
											indexList.add(Integer.valueOf(index));
										}
										timeSection.setSelect(indexList);
									} else {
										String[] split = studyPlanInfo.getWeekdays().split(";");
										List<Integer> arrayList = new ArrayList<Integer>();
										for (String sindex : split) {
											int index = Integer.valueOf(sindex);
											arrayList.add(index);
										}
										timeSection.setSelect(arrayList);
									}
									timeSection.setId(studyPlanInfo.getSession_class_id());
									timeSection.setTime(studyPlanInfo.getCourseStartTime());
									studyPlan.setTimeSection(timeSection);
								}
								list.add(studyPlan);
							}
							// A plan whose id was found among the device's lesson schedules gets
							// existOnUi "1".
							if(map!=null&&list!=null) {
								for (int i = 0; i < list.size(); i++) {
									if(map.get(list.get(i).getId())!=null){
										list.get(i).setExistOnUi("1");
									}

								}
							}
							if(list.size()==0){
								emptyView.setVisibility(View.VISIBLE);

							}else {
								emptyView.setVisibility(View.GONE);
							}

							// The previous helper is detached so its callback, which holds the old
							// robot's epalId, stops handling drags on this recycler.
							if (mItemTouchHelper != null) {
								mItemTouchHelper.attachToRecyclerView(null);
							}
							mItemTouchHelper = null;

							mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(list, epalId, StudyPlanActivity.this, isFromSchedule));
							mItemTouchHelper.attachToRecyclerView(null);
							RecyclerListAdapter recyclerListAdapter = new RecyclerListAdapter(list, StudyPlanActivity.this, StudyPlanActivity.this, isFromSchedule, newPlanId);
							recyclerListAdapter.setOnItemClickListener(StudyPlanActivity.this);
							recyclerView.setAdapter(recyclerListAdapter);

							recyclerView.setLayoutManager(new LinearLayoutManager(StudyPlanActivity.this));
							// Attached after the adapter and layout manager are set, so drags work
							// on the newly bound rows.
							mItemTouchHelper.attachToRecyclerView(recyclerView);


						} else {
							if (flag == 1) {

								showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
							} else {
								GlobalToast.showFailureToast(StudyPlanActivity.this,"更新失败",Toast.LENGTH_SHORT);

							}
						}
					} catch (Exception e) {
						// Parse errors are reported like other failures; loading was already ended at the top.
						System.out.println("sss");
						if (flag == 1) {
							showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
						} else {
							GlobalToast.showFailureToast(StudyPlanActivity.this,"更新失败",Toast.LENGTH_SHORT);
						}
					}
				}else {

					// An empty body is reported like any other failed fetch.
					if (flag == 1) {

						showSimpleTip("确定", "获取数据失败", new onFinishActionListener());
					} else {
						GlobalToast.showFailureToast(StudyPlanActivity.this,"更新失败",Toast.LENGTH_SHORT);

					}
				}
			}


			@Override
			public void onSending(NatureSimpleAsyncTask task) {

			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				// Network failure in either step ends loading and shows a toast, whatever flag is.
				endloading();
				GlobalToast.showFailureToast(StudyPlanActivity.this,"访问失败，请检查网络");
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {

			}
		});
		task1.execute();

	}
}
