package com.zenritec.chatui.discover;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.me.WeakRefHandler;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.CircleProgressView;
import com.zenritec.chatui.view.GlobalToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCourseActivity2 extends BaseActivity implements AdapterView.OnItemClickListener{
	private ImageView iv_courseCover;
	private TextView tv_courseName;
	private TextView tv_childCourseCount;
	private Button continueStudy;
	private ListView listView;
	private CourseSchedule[] courseSchedules;
	private MyClass myClass;
	private PopupWindow POP_audition;
	// 0代表试听
	private int from = 0;
	// 选中的课程
	private int clickPosition = 0;
	private int totalClass = 0;
	// 控制点击ListView进行的操作
	private int todo = 0;
	/**
	 * Timeout timer from initTimer. onEvent, the handler and onDestroy cancel it, so its tip only
	 * appears when no answer arrived in time.
	 */
	private Timer timer;
	private String createTime;
	/**
	 * Holds -1 when the intent carries no planID extra.
	 */
	private int planID;
	private WeakRefHandler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycourse2);
		AutoLayoutConifg.getInstance().init(this);
		// Registers for MusicEvent replies delivered to onEvent. onDestroy unregisters, and the
		// two must stay paired or the destroyed activity keeps receiving events.
		EventBus.getDefault().register(this);
		configSideBar("返回","学习记录");
		Intent intent = getIntent();
		// The extra must be present, since the schedule array is read from it below without a null
		// check.
		myClass = (MyClass) intent.getSerializableExtra("ChildCourse");
		planID = intent.getIntExtra("planID", -1);
		createTime = intent.getStringExtra("createTime");
		courseSchedules = myClass.getChildCourseList();
		listView = (ListView) findViewById(R.id.lv_catalogue);
		iv_courseCover = (ImageView) findViewById(R.id.iv_courseCover);
		tv_courseName = (TextView) findViewById(R.id.tv_courseName);
		tv_childCourseCount = (TextView) findViewById(R.id.tv_childCourseCount);
		continueStudy = (Button) findViewById(R.id.continueStudy);
		ImageLoader.getInstance().displayImage(myClass.getProductLogo(),iv_courseCover, ImageUtils.displayoptions);
		tv_courseName.setText(myClass.getProductName());
		// For example, three schedules give the text 共3part.
		tv_childCourseCount.setText("共" + courseSchedules.length + "part");
		
		
		// The adapter reads courseSchedules, so it may only be attached after that array is set
		// above.
		listView.setAdapter(courseAdapter);
		handler = new WeakRefHandler(this){
			@Override
			public void handleMessage(Message msg) {
				// Every message first ends loading and stops the timeout, whatever its what value.
				endloading();
				if (timer != null)
					timer.cancel();
				switch (msg.what) {
				case 1:// 点击ListView时的handler
					todo = 0;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					courseSchedules[clickPosition].getTotalClass();
					break;
				case 2:// 各种失败情况下的提示
					Toast.makeText(MyCourseActivity2.this, "获取失败,请检查网络设置", Toast.LENGTH_SHORT).show();
					break;
				case 3:// 长按ListView时的handler
					todo = 1;
					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
					courseSchedules[clickPosition].getTotalClass();
					break;
				case 4:
					// After a successful change the activity sends the lesson_update command
					// before showing the toast.
					MyCourseActivity2.this.sendMessage("lesson_update");
					GlobalToast.showSuccessToast(MyCourseActivity2.this, "修改成功", Toast.LENGTH_SHORT);

					break;
				case 5:
					GlobalToast.showFailureToast(MyCourseActivity2.this, "修改失败", Toast.LENGTH_SHORT);

					break;
				}
			}
		};
		
		continueStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading();
				// A from of 1 makes onEvent accept only lesson_start replies. The timer starts
				// before the command is sent, so a lost reply still ends loading.
				from = 1;
				initTimer("操作失败");
				sendMessage("lesson_start:"+myClass.getProductId());
			}
		});
	}
	/**
	 * EventBus calls this for each posted MusicEvent. Any event cancels the timeout and ends
	 * loading, even one that matches no branch. The reply kind is found with contains and the
	 * error code with endsWith. So, with from at 1, a reply containing lesson_start_fail and
	 * ending in 10053 shows the sub-course toast. A reply whose kind does not match from shows
	 * nothing.
	 */
	public void onEvent(MusicEvent event) {
		if (timer != null)timer.cancel();
		endloading();
		String msg = event.getMsg();
		if (msg.contains("lesson_start_ack") && from == 1) {
			GlobalToast.showSuccessToast(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT);
		}else if (msg.contains("lesson_start_fail") && from == 1) {
			if (msg.endsWith("10052")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，课程未找到", Toast.LENGTH_SHORT);
			}else if (msg.endsWith("10053")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，子课程未找到", Toast.LENGTH_SHORT);
			}else if (msg.endsWith("10054")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，课时未找到", Toast.LENGTH_SHORT);
			} else {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT);
			}
		}else if (msg.contains("lesson_play_ack") && from == 0) {
			GlobalToast.showSuccessToast(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
		}else if (msg.contains("lesson_play_fail") && from == 0) {
			if (msg.endsWith("10052")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，课程未找到", Toast.LENGTH_SHORT);
			}else if (msg.endsWith("10053")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，子课程未找到", Toast.LENGTH_SHORT);
			}else if (msg.endsWith("10054")) {
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败，课时未找到", Toast.LENGTH_SHORT);
			} else {
				GlobalToast.showFailureToast(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null)timer.cancel();
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
	}

	class ViewHolder {
		TextView tv_sectionId;
		TextView tv_sectionTitle;
		CircleProgressView cpv_learningProgress;
		TextView studyFromCurrent;
	}

	/**
	 * The row count equals the schedule array length. The single viewHolder field is overwritten
	 * on every getView call, so it is only valid inside that call.
	 */
	private BaseAdapter courseAdapter = new BaseAdapter() {
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return courseSchedules.length;
		}

		@Override
		public Object getItem(int position) {
			return courseSchedules[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(MyCourseActivity2.this)
						.inflate(R.layout.item_course_catalogue,
								parent, false);
				viewHolder.tv_sectionId = (TextView) convertView.findViewById(R.id.tv_sectionId);
				viewHolder.tv_sectionTitle = (TextView) convertView.findViewById(R.id.tv_sectionTitle);
				viewHolder.cpv_learningProgress = (CircleProgressView) convertView.findViewById(R.id.cpv_learningProgress);
				viewHolder.studyFromCurrent = (TextView) convertView.findViewById(R.id.studyFromCurrent);
				// setFlags replaces all paint flags, so anti-aliasing is switched back on right
				// after adding the underline.
				viewHolder.studyFromCurrent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				viewHolder.studyFromCurrent.getPaint().setAntiAlias(true);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// createTime is the same for every row, so a view hidden here never needs to be shown
			// again when recycled.
			if (TextUtils.isEmpty(createTime)) {
				viewHolder.studyFromCurrent.setVisibility(View.GONE);
			}
			// Parts are numbered from one, so position 0 shows part1.
			viewHolder.tv_sectionId.setText("part"+(position+1));
			viewHolder.tv_sectionTitle.setText(courseSchedules[position].getChapterName());
			courseSchedules[position].setClassCompleteNum(courseSchedules[position].getClassCompleteNum());
			int i = 0;
			try {
				// classCompleteNum is a string and is halved, so "50" gives 25. Null or
				// non-numeric text throws, and the row then shows 0 and stores "0" back.
				i = Integer.parseInt(courseSchedules[position].getClassCompleteNum())/2;
			} catch (Exception e) {
				i = 0;
				courseSchedules[position].setClassCompleteNum("0");
			}
			// Values of 100 and up fill the ring, e.g. "200" gives 100, and the text shows 100%
			// for that row.
			if (i < 100) {
				viewHolder.cpv_learningProgress.setProgress(i);
				viewHolder.cpv_learningProgress.setText(i+ "%");
			} else {
				viewHolder.cpv_learningProgress.setProgress(100);
				viewHolder.cpv_learningProgress.setText(100 + "%");
			}
			return convertView;
		}
	};

	/**
	 * 点击列表试听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Any open popup is closed before the click is handled.
		if (POP_audition != null) POP_audition.dismiss();
		// Stored so handler cases 1 and 3 read the same row that was clicked.
		clickPosition = position;
		loading();
		if (todo == 0) {
			initTimer("播放失败");
			from = 0;
			String memberId = myClass.getProductId();
			// Round-tripping through Integer.parseInt sends "007" as "7". A non-numeric id throws
			// NumberFormatException here.
			String epalId = Integer.parseInt(memberId)+"";
			// The command format is lesson_play:<id>&<courseId>, answered by a lesson_play_ack or
			// lesson_play_fail event.
			sendMessage("lesson_play:"+epalId+"&"+courseSchedules[clickPosition].getCourseId());
		}else{
			modifyStudyProgress(position);
		}
	}
	/**
	 * 操作超时定时器
	 */
	private void initTimer(final String s){
		/************* 操作超时定时器 *************/
		if (timer != null) timer.cancel();
		// A cancelled Timer cannot schedule again, so each call cancels the old one and makes a
		// new one.
		timer = new Timer();
		// Fires once after Chat_C.TIMER_V milliseconds, unless a reply cancels it first.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A TimerTask runs on the Timer's own thread, so the loading and tip calls are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endloading();
						showSimpleTip("确定",s,null);
					}
				});
			}
		}, Chat_C.TIMER_V.intValue());
	}
	/**
	 * 请求接口修改学习进度
	 * @param position
	 */
	private void modifyStudyProgress(final int position){
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("productid", myClass.getProductId()));
	}
	

}
