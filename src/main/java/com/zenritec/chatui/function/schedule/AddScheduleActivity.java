/*
 * Builds a screen for creating one reminder schedule. The user picks a task name (a preset from
 * the application's map, or typed text), an audio or study-plan source, a day, hour and minute in
 * three linked lists, a repeat rule and an on/off switch. init fills the day, hour and minute
 * lists and their adapters once in onCreate. The time dialog reuses them, and clicks there rebuild
 * the hour and minute lists through handler messages. Every dialog button goes to the one onClick
 * switch by view id, so each case depends on the dialog field set when that dialog was last shown.
 * Add turns the chosen labels into epoch milliseconds and a repeat period, addSchedule posts them
 * as form fields, and mHandler reacts to the server reply.
 */
package com.zenritec.chatui.function.schedule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.StudyPlanActivity;
import com.zenritec.chatui.function.schedule2.ShowCalendarViewActivity;
import com.zenritec.chatui.me.UploadedResForScheduleActivity;
import com.zenritec.chatui.utils.DialogUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.adapter.ChoiceDialogWithCheckBoxAdapter;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.util.NatureSimpleAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements both click interfaces itself: onClick serves the page rows and the buttons inside
 * every dialog inflated later, and onItemClick serves the shared popup list shown by
 * showAuditionInfo.
 */
@SuppressLint("SimpleDateFormat")
public class AddScheduleActivity extends BaseActivity implements OnClickListener,OnItemClickListener{

	private ImageView controller;
	private TextView tv_source,type,repeat;
	private TextView content;
	private TextView time;//选择时间
	private TextView never,everyDay,everyWeek,twoWeek,everyMonth,customDate,ok;
	private TextView cancle;
	private Button quxiao,queding;
	private Button quxiao1,queding1;
	private EditText et;//自定义事项名称输入框
	private EditText et3;
	private ListView listviewDay;
	private ListView listviewHour;
	private ListView listviewMiunte;
	private ConnectivityManager cm;//判断网络必备
	/**
	 * The chosen execution time in epoch milliseconds, computed in Add from the date, hour and
	 * minute labels; it stays 0 until a parse succeeds.
	 */
	private long millionSeconds;
	private String eventName;
	/**
	 * Set to 1 by picking a preset event and to 0 by the custom entry; Add forces it to 0 whenever
	 * a source is set.
	 */
	private int isDefault = 1;//判断是否为系统定的
	/**
	 * Indexes of the marked items in listDay, listHour and listMiunte; the click listeners keep
	 * each in step with the item whose isTrue is set, and choicedate_ok reads labels through them.
	 */
	private int selectedDayIndex=0;
	private int selectedHourIndex=0;
	private int selectedMinuteIndex=0;
 	private String selectedDatePart;//执行日期
	private String selectedHourPart;//执行小时
    private String selectedMinutePart;//执行分钟
    private Calendar dayCalendar;
	private Calendar hourCalendar;
	private Calendar minuteCalendar;
	private Calendar yearCalendar;
	private Calendar todayTomorrowCalendar;
	private SimpleDateFormat dateLabelFormat;
	private SimpleDateFormat dayFormat;
	private SimpleDateFormat hourFormat;
	private SimpleDateFormat minuteFormat;
	private SimpleDateFormat yearFormat;
	private SimpleDateFormat dateTimeFormat;
	private Date date,date1,date2,date3,date4;// 日期
	private List<Days> listDay;//可选日期，第一项为今天
    private List<Hours> listHour;
	private List<Minutes> listMiunte;
	private List<CustomDate> choiceDateList;//创建自定义天数
	/**
	 * Weekday numbers, 1 for 星期一 through 7 for 星期天, filled by the save button; null until the
	 * weekday popup has been saved once.
	 */
	private List<Integer> SelectedDates;//选择的日期集合
	private List<DefaultSchedule> listEvent;//事项集合
	private int currentHour;
	private int  currentMinute;
	private int nextHourFlag=0;// 当前分钟在40分及以后则是1，否则是0
	private int minuteStartOffset=20;//分钟列表的起始位置的偏移量
	private int allHoursAddedFlag;//如果24小时全部加入时 ，这个标志为1
	private int roundedMinute;
	private ChoiceDayAdapter adapterDay;
	private ChoiceHourAdapter adapterHour;
	private ChoiceMinuteAdapter adapterMiunte;
	private Dialog dialog; //自定义事项的对话框
	private Dialog dialog1; //系统定的schedule对话框
	private Dialog dialog2;             //重复规律的对话框
	private Dialog dialog3;
	private Dialog dialog4;
	/**
	 * State of the switch drawn by controller; Add maps true to state 1 and false to state 0.
	 */
	private boolean isOn = true;
	private int state = 1;//0是关闭。1是开启
	private String source = "";
	private String audioName;
	/**
	 * Read from the launching intent with default false; when false the intent's source and name
	 * prefill the form, and after a successful save it decides which screens open or close.
	 */
	private boolean isOne = true;
	/**
	 * 0 and 1 come from the audio result codes, 2 from a study plan, which makes addSchedule
	 * prefix the content with lesson:.
	 */
	private int comeFrom = -1;//来自于哪
	private DefaultEventAdapter defaultEventAdapter;
	private ListView defaultSchedule;
	private int willToDo = 1;//1为选择自定义日期，2为选择资源来源
	private ListView LV_audition;
	private PopupWindow POP_audition;
	private BaseAdapter baseAdapter;
	private String repeatDates = "";//重复的星期几
	/**
	 * Comma-separated epoch milliseconds, one per ticked weekday, built in Add and sent as doTime
	 * when isCustomDate is set.
	 */
	private String repeatDateTimeMillis = "" ;//重复日期的时间戳
	/**
	 * Repeat period in milliseconds, sent as period; 0 means no repeat.
	 */
	private long repeatTimes;
	private boolean isCustomDate = false;//是否是自定义日期
	private boolean isFromStudyPlan = false;//是否来自学习计划


	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addschedule);
		AutoLayoutConifg.getInstance().init(this);
		findViewById(R.id.view_schedule).setOnClickListener(this);
		findViewById(R.id.ll_repeat).setOnClickListener(this);
		findViewById(R.id.ll_controller).setOnClickListener(this);
		findViewById(R.id.ll_time).setOnClickListener(this);
		findViewById(R.id.ll_source).setOnClickListener(this);
		findViewById(R.id.ll_content).setOnClickListener(this);
		tv_source = (TextView) findViewById(R.id.tv_source);
		type = (TextView) findViewById(R.id.type);
		repeat = (TextView) findViewById(R.id.repeat);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		controller = (ImageView) findViewById(R.id.controller);
		controller.setOnClickListener(this);
		// Extras are read only when isOne is false; both the source label and the task name start
		// as the audio name, or 未知 when it is missing.
		Intent o= getIntent();
		isOne=o.getBooleanExtra("isOne", false);
		if(!isOne){
			source = o.getStringExtra("source");
			audioName = o.getStringExtra("sourceNmae");
			isFromStudyPlan = o.getBooleanExtra("isFromStudyPlan", false);
			comeFrom = o.getIntExtra("comeFrom", -1);
			tv_source.setText(audioName==null?"未知":audioName);
			type.setText(audioName==null?"未知":audioName);
			eventName = audioName;
		}
		// init must run here, before the time row can be tapped, because initPopupWindow4 only
		// attaches the adapters that init creates.
		init();}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only flips the icon and isOn; the value is sent as state from Add.
		case R.id.ll_controller:
			if (isOn){
				controller.setImageResource(R.drawable.schedule_off);
				isOn = false;
			}else{
				controller.setImageResource(R.drawable.schedule_on);
				isOn = true;
			}break;
		case R.id.ll_repeat:
			initPopupWindow2(v);break;

        case R.id.ll_time:
			initPopupWindow4(v);
			break;
		case R.id.ll_source:
			// willToDo=2 makes onItemClick treat the popup rows as source choices; the fourth row,
			// 取消, only closes the popup there.
			willToDo = 2;
			List<String> choiceItemList = new ArrayList<>();
			choiceItemList.add("书院");
			choiceItemList.add("上传音频");
			choiceItemList.add("学习计划");
			choiceItemList.add("取消");
			showAuditionInfo(new BookInfoAuditionAdapter(this,choiceItemList), "请选择资源来源",false);
			break;
		case R.id.ll_content:
			initPopupWindow3();
			break;
		case R.id.view_schedule:
			initPopupWindow7(v);break;
		case R.id.custom:
			dialog1.dismiss();
			initPopupWindow();
			break;
		case R.id.calcle:
			dialog.dismiss();
			break;
		case R.id.ok:
			// The typed name is both shown and sent as event; empty text is accepted here, but Add
			// then stops at its empty-name check.
			dialog.dismiss();
			type.setText(et.getText().toString());
			eventName=et.getText().toString();
			break;
		case R.id.calcle1:
			dialog3.dismiss();
			break;

        case R.id.ok1:
			dialog3.dismiss();
			content.setText(et3.getText().toString());
			break;
		case R.id.never:
			// Each fixed repeat option only sets the label; Add later maps the label text to a
			// period, and clearing isCustomDate makes doTime carry the single chosen time.
			isCustomDate = false;
			dialog2.dismiss();
			repeat.setText(never.getText().toString());
			break;
		case R.id.everyday:
			isCustomDate = false;
			dialog2.dismiss();
			repeat.setText(everyDay.getText().toString());
			break;
		case R.id.everyweek:
			isCustomDate = false;
			dialog2.dismiss();
			repeat.setText(everyWeek.getText().toString());
			break;
		case R.id.twoweek:
			isCustomDate = false;
			dialog2.dismiss();
			repeat.setText(twoWeek.getText().toString());
			break;
		case R.id.everymonth:
			isCustomDate = false;
			dialog2.dismiss();
			repeat.setText(everyMonth.getText().toString());
			break;
		case R.id.customdate:
			// willToDo=1 makes onItemClick toggle weekday rows; a new list is built on every open,
			// so earlier ticks are not kept.
			willToDo = 1;
			dialog2.dismiss();
			choiceDateList = new ArrayList<>();
			choiceDateList.add(new CustomDate(false, "星期一"));
			choiceDateList.add(new CustomDate(false, "星期二"));
			choiceDateList.add(new CustomDate(false, "星期三"));
			choiceDateList.add(new CustomDate(false, "星期四"));
			choiceDateList.add(new CustomDate(false, "星期五"));
			choiceDateList.add(new CustomDate(false, "星期六"));
			choiceDateList.add(new CustomDate(false, "星期天"));
			baseAdapter = new ChoiceDialogWithCheckBoxAdapter(this, choiceDateList);
			showAuditionInfo(baseAdapter,"请选择重复规律",true);
			break;
		case R.id.choicedate_cancle:
			dialog4.dismiss();
			break;
		case R.id.choicedate_ok:


			// Builds the time label from the three marked items; Add later parses these same label
			// parts, so this button must have been pressed before saving.
			selectedDatePart = listDay.get(selectedDayIndex).getDay();
			// The first six characters are the MM月dd日 part; the line break and the 今天, 明天 or
			// weekday name after it are dropped.
			selectedDatePart = selectedDatePart.substring(0, 6);//选中的日期---》月日
			selectedHourPart = listHour.get(selectedHourIndex).getHour();//选中的小时
			selectedMinutePart = listMiunte.get(selectedMinuteIndex).getMinute();//选中的分钟
			// Minute labels are built from an int, so the hour mark reads 0分; padding gives it two
			// digits like the other minute labels.
			if (selectedMinutePart.equals("0分")) {
				selectedMinutePart = "00分";
			}
			time.setText(selectedDatePart + selectedHourPart + selectedMinutePart);
			dialog4.dismiss();
			break;
		case R.id.cancle:
			POP_audition.dismiss();
			break;
		case R.id.save:
			// Saving fixes the period at one week and records the ticked weekdays by position.
			// Example: ticking 星期一 and 星期三 gives the label 每周(星期一,星期三) and SelectedDates [1, 3].
			// With nothing ticked, the label stays as it was, SelectedDates is empty and Add
			// refuses to save.
			isCustomDate = true;
			repeatTimes = 7*24*60*60*1000;//自定义以一周算
			repeatDates = "";
			SelectedDates = new ArrayList<Integer>();
			for(int i = 0 ;i<choiceDateList.size();i++){
				if(choiceDateList.get(i).isSelect()){
					repeatDates+=choiceDateList.get(i).getName()+",";
					SelectedDates.add(i+1);
				}
			}
			if(!repeatDates.isEmpty()){
				// Drops the trailing comma left by the loop.
				repeatDates = repeatDates.substring(0,repeatDates.length()-1);
				repeat.setText("每周("+repeatDates+")");
			}
			POP_audition.dismiss();
			break;
		default:
			break;
		}
	}

    /**
     * Shows the preset event list from QuasaraApplication, with a "+自定义" entry added first.
     */
    private void initPopupWindow7(View v) {
		View contentView1 = LayoutInflater.from(this).inflate(R.layout.default_schedule, null);
		defaultSchedule = (ListView) contentView1.findViewById(R.id.default_schedule);
		// Rebuilt on every open from the application's map: each key becomes the event sent to the
		// server and its value becomes the label shown, in the map's iteration order.
		listEvent = new ArrayList<DefaultSchedule>();
		
		/*
		 * 事项
		 */
		if(QuasaraApplication.getInstance().defaultSchedule!=null&&QuasaraApplication.getInstance().defaultSchedule.size()!=0){
			Set<String> set = QuasaraApplication.getInstance().defaultSchedule.keySet();
			Iterator<String> its = set.iterator();
			while (its.hasNext()){
				String key = its.next();
				String vl = QuasaraApplication.getInstance().defaultSchedule.get(key);
				listEvent.add(new DefaultSchedule(key, vl));
			}
		}
		listEvent.add(0,new DefaultSchedule("","+自定义"));
		
		defaultEventAdapter = new DefaultEventAdapter(this, listEvent);
		defaultSchedule.setAdapter(defaultEventAdapter);
		
		// More than six rows get half the screen height and scroll; otherwise the list is exactly
		// as tall as its rows, using the height set in the item layout.
		LinearLayout.LayoutParams lp = null;
		if(listEvent.size()>6){
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight()/2);
		}else{
			TextView tv_scheduleEvent = (TextView) LayoutInflater.from(this).inflate(R.layout.default_schedule_item, null).findViewById(R.id.default_event);
			LayoutParams tvlp = (LayoutParams) tv_scheduleEvent.getLayoutParams();
			lp = new LayoutParams(LayoutParams.MATCH_PARENT, listEvent.size()*tvlp.height);
		}
		
		defaultSchedule.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the 自定义 entry: it opens the name dialog and marks the event as not
				// preset. Other rows show the value and keep the key as eventName.
				if(position==0){
					dialog1.dismiss();
					initPopupWindow();
					isDefault = 0;
				}else{
					dialog1.dismiss();
					type.setText(listEvent.get(position).getChineseEvent());
					eventName = listEvent.get(position).getEnglishEvent();
					isDefault = 1;
				}
			}
		});
		
		defaultSchedule.setLayoutParams(lp);
		dialog1 = DialogUtil.showDialogAtBottom(this,contentView1);
		dialog1.show();
	}

	/**
	 * Opens the dialog for typing a custom task name; its ok and calcle buttons are handled in
	 * onClick, which reads et.
	 */
	public void initPopupWindow() {

		View view = LayoutInflater.from(this).inflate(R.layout.custom_layout, null);
		quxiao = (Button) view.findViewById(R.id.calcle);
		queding = (Button) view.findViewById(R.id.ok);
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
		et = (EditText) view.findViewById(R.id.editView);
		((View) et.getParent()).setVisibility(View.VISIBLE);
		dialog = DialogUtil.showDialogAtCenter(this,view);
		dialog.show();
	}

	/**
	 * Opens the note dialog; ok1 in onClick copies the typed text into the content label.
	 */
	public void initPopupWindow3() {
		View view = LayoutInflater.from(this).inflate(R.layout.inputcontent, null);
		quxiao1 = (Button) view.findViewById(R.id.calcle1);
		queding1 = (Button) view.findViewById(R.id.ok1);
		quxiao1.setOnClickListener(this);
		queding1.setOnClickListener(this);
		et3 = (EditText) view.findViewById(R.id.editView3);
		dialog3 = DialogUtil.showDialogAtCenter(this,view);
		dialog3.show();
	}

	
	/**
	 * Opens the repeat-rule sheet; onClick handles each option by id and copies that option's own
	 * text into the repeat label.
	 */
	private void initPopupWindow2(View v) {
		View contentView2 = LayoutInflater.from(this).inflate(R.layout.isrepeat, null);
		never = (TextView) contentView2.findViewById(R.id.never);
		everyDay = (TextView) contentView2.findViewById(R.id.everyday);
		everyWeek = (TextView) contentView2.findViewById(R.id.everyweek);
		twoWeek = (TextView) contentView2.findViewById(R.id.twoweek);
		everyMonth = (TextView) contentView2.findViewById(R.id.everymonth);
		customDate = (TextView) contentView2.findViewById(R.id.customdate);
		never.setOnClickListener(this);
		everyDay.setOnClickListener(this);
		everyWeek.setOnClickListener(this);
		twoWeek.setOnClickListener(this);
		everyMonth.setOnClickListener(this);
		customDate.setOnClickListener(this);
		dialog2 = DialogUtil.showDialogAtBottom(this,contentView2);
		dialog2.show();
	}

	/**
	 * Opens the time picker over the lists and adapters built in init, so the previous selection
	 * is still marked when it is reopened.
	 */
	private void initPopupWindow4(View v) {
		View contentView4 = LayoutInflater.from(this).inflate(R.layout.choicedate, null);
		cancle = (TextView) contentView4.findViewById(R.id.choicedate_cancle);
		ok = (TextView) contentView4.findViewById(R.id.choicedate_ok);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		listviewDay = (ListView) contentView4.findViewById(R.id.choicedate_day);
		listviewHour = (ListView) contentView4.findViewById(R.id.choicedate_hour);
		listviewMiunte = (ListView) contentView4.findViewById(R.id.choicedate_minute);

		listviewDay.setAdapter(adapterDay);
		listviewHour.setAdapter(adapterHour);
		listviewMiunte.setAdapter(adapterMiunte);

		// 日期的点击事件
		listviewDay.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The old mark is cleared before the index changes. selectedHourIndex and
				// selectedMinuteIndex are reset to 0, matching the rebuilt lists, which mark item 0.
				listDay.get(selectedDayIndex).isTrue = false;
				selectedDayIndex = position;
				selectedHourIndex = 0;
				selectedMinuteIndex = 0;
				// Days after today get a whole day through message 1: 00点 to 23点 and every ten
				// minutes. Today, through message 2, starts from the current time again.
				if (selectedDayIndex != 0) {//如果选择的不是今天则，走这
					listHour.clear();
					listMiunte.clear();
					// The lists are refilled only when the handler runs the message on the main
					// thread, after this listener returns.
					handler.sendEmptyMessage(1);
				} else {//否则今天
					listHour.clear();
					listMiunte.clear();
					handler.sendEmptyMessage(2);
				}
				listDay.get(selectedDayIndex).isTrue = true;
				adapterDay.notifyDataSetChanged();
			}
		});
		
		// 小时的点击事件
		listviewHour.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the first hour of today is limited by the clock. Any later hour, or any
				// other day, gets the full minute list through message 3; the first hour of today
				// rebuilds its minutes from the clock through message 4.
				listHour.get(selectedHourIndex).isTrue = false;
				selectedHourIndex = position;
				selectedMinuteIndex = 0;
				if(selectedDayIndex!=0){
					listMiunte.clear();
					handler.sendEmptyMessage(3);
				}else if(selectedHourIndex!=0){
					listMiunte.clear();
					handler.sendEmptyMessage(3);
				}else{
					listMiunte.clear();
					handler.sendEmptyMessage(4);
				}
				// Item 0 is cleared as well as the old index, since every hour list is built with
				// item 0 marked.
				listHour.get(0).isTrue = false;
				listHour.get(selectedHourIndex).isTrue = true;
				adapterHour.notifyDataSetChanged();
			}
		});
		
		
		// 分钟的点击事件
		listviewMiunte.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listMiunte.get(selectedMinuteIndex).isTrue = false;
				selectedMinuteIndex = position;
				// The minute list also starts with item 0 marked, so it is cleared along with the
				// old index.
				listMiunte.get(0).isTrue = false;
				listMiunte.get(selectedMinuteIndex).isTrue = true;
				adapterMiunte.notifyDataSetChanged();
			}
		});
		dialog4 = DialogUtil.showDialogAtBottom(this,contentView4);
		dialog4.show();
		}

	/**
	 * Rebuilds the hour and minute lists after a day or hour click; the listeners clear the lists
	 * before sending, so each case only appends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://今天之后的几天，
				// Case 1 fills a whole day: hours 00点 to 23点 with 00点 marked, and minutes 0 to 50
				// in steps of ten with 0分 marked.
				for (int i = 0; i <= 23; i++) {
					if (i <= 9) {
						if (i == 0) {
							listHour.add(new Hours("00点", true));
						} else {
							listHour.add(new Hours("0" + i + "点", false));
						}
					} 
					else{
						listHour.add(new Hours(i + "点", false));
					}
				} 
				adapterHour.notifyDataSetChanged();
				
				listMiunte.add(new Minutes("0分", true));
				listMiunte.add(new Minutes("10分", false));
				listMiunte.add(new Minutes("20分", false));
				listMiunte.add(new Minutes("30分", false));
				listMiunte.add(new Minutes("40分", false));
				listMiunte.add(new Minutes("50分", false));
				adapterMiunte.notifyDataSetChanged();
				break;
			case 2:
				//选择 分钟
				nextHourFlag = 0;
				minuteFormat = new SimpleDateFormat("mm");
				minuteCalendar = Calendar.getInstance();
				minuteCalendar.add(Calendar.MINUTE, 0);
				date3 = minuteCalendar.getTime();
				currentMinute = Integer.parseInt(minuteFormat.format(date3));
				// From minute 50 on, now plus the 20-minute offset lands in the next hour at
				// minute 10 or later. For example, 55 gives 75, which is the next hour's 15,
				// rounded down to 10; so the list starts at 10分 and the hour moves up.
				if(currentMinute>=50){//50,51,52,53.。。。。。
					nextHourFlag = 1;//小时加一
					listMiunte.add(new Minutes("10分", true));
					listMiunte.add(new Minutes("20分", false));
					listMiunte.add(new Minutes("30分", false));
					listMiunte.add(new Minutes("40分", false));
					listMiunte.add(new Minutes("50分", false));
				}
				// From 40 to 49, the offset lands at the next hour's 0 to 9, so the full list from
				// 0分 is offered and the hour moves up. Below 40, the else loop adds now plus 20,
				// 30 and 40 minutes while still within this hour, each rounded down to ten. At
				// minute 12 that gives 32, 42 and 52, so the list is 30分, 40分 and 50分 with 30分
				// marked. At 50 or more, the loop bound of 59 minus the minute is below 20, so it
				// adds nothing.
				if(currentMinute>=40&&currentMinute<50){//第一个则是整点，并且选中，小时要加一
					nextHourFlag = 1;
					listMiunte.add(new Minutes("0分", true));
					listMiunte.add(new Minutes("10分", false));
					listMiunte.add(new Minutes("20分", false));
					listMiunte.add(new Minutes("30分", false));
					listMiunte.add(new Minutes("40分", false));
					listMiunte.add(new Minutes("50分", false));
				} else {//从当前分钟加上偏移量起，每隔十分钟取整加入一项
					for (int i = minuteStartOffset; i <= 59 - currentMinute; i += 10) {

						minuteCalendar = Calendar.getInstance();
						minuteCalendar.add(Calendar.MINUTE, i);
						date3 = minuteCalendar.getTime();

						roundedMinute = Integer.parseInt(minuteFormat.format(date3))/10*10;//取整到十分钟
						if (i == minuteStartOffset) {
							listMiunte.add(new Minutes(roundedMinute + "分", true));
						} else {
							listMiunte.add(new Minutes(roundedMinute + "分", false));
						}
					}
				}		
				//选择小时
		        hourFormat = new SimpleDateFormat("HH");
				hourCalendar = Calendar.getInstance();
				hourCalendar.add(Calendar.HOUR_OF_DAY, 0);
				date2 = hourCalendar.getTime();
				currentHour = Integer.parseInt(hourFormat.format(date2));
				// With the hour moved up at 23, the next hour is 0 of the following day, so all 24
				// hours are listed with 00点 marked and allHoursAddedFlag is set.
				if(nextHourFlag == 1 && currentHour == 23) {//如果小时等于23了，要变成0，所有小时列表24个应该是0.。。。到23
					for (int i = 0; i <= 23; i++) {
						if (i <= 9) {
								if (i == 0) {
									listHour.add(new Hours("00点", true));
								} else {
									listHour.add(new Hours("0" + i + "点", false));
								}
						} else {
							listHour.add(new Hours(i + "点", false));
						}
					}
					allHoursAddedFlag = 1;//表明已经全部添加
				} else if(nextHourFlag==1&&currentHour!=23){//小时加一，从currentHour+1开始
					// With the hour moved up before 23, the list runs from the next hour to 23
					// with the first one marked; at 14:47 that is 15点 to 23点.
					for(int i = currentHour+1;i<=23;i++){
					
					if(i<=9)
					{if(i==currentHour+1){
						listHour.add(new Hours("0" + i + "点", true));
					}else{

						listHour.add(new Hours("0" + i + "点", false));
					}
					
				}else // i>9
					{if(i==currentHour+1){
						listHour.add(new Hours(i + "点", true));
					}else{
					listHour.add(new Hours(i + "点", false));
					}}
					}
				}

				else {
					// Without the move, hours run from now to 23 through calendar offsets 0 up to
					// 23 minus the hour; at 14:12 that is 14点 to 23点 with 14点 marked.
					for (int i = nextHourFlag; i <= 23 - currentHour; i++) {
						hourCalendar = Calendar.getInstance();
						hourCalendar.add(Calendar.HOUR_OF_DAY, i);
						date2 = hourCalendar.getTime();
						if (i == nextHourFlag) {
							listHour.add(new Hours(hourFormat.format(date2) + "点", true));
						} else {
							listHour.add(new Hours(hourFormat.format(date2) + "点", false));
						}
					}
				}		
				   adapterMiunte.notifyDataSetChanged();
					adapterHour.notifyDataSetChanged();

				break;
			case 3:
				// Case 3 gives the full minute list, for any hour other than the first one of
				// today.
				listMiunte.add(new Minutes("0分", true));
				listMiunte.add(new Minutes("10分", false));
				listMiunte.add(new Minutes("20分", false));
				listMiunte.add(new Minutes("30分", false));
				listMiunte.add(new Minutes("40分", false));
				listMiunte.add(new Minutes("50分", false));
				adapterMiunte.notifyDataSetChanged();
				break;
				
			case 4:
				// Case 4 rebuilds only the minutes, for the first hour of today, with the same
				// rules as case 2; the hour list is left as it is.
				minuteFormat = new SimpleDateFormat("mm");
				minuteCalendar = Calendar.getInstance();
				minuteCalendar.add(Calendar.MINUTE, 0);
				date3 = minuteCalendar.getTime();
				currentMinute = Integer.parseInt(minuteFormat.format(date3));
				if(currentMinute>=50){//50,51,52,53.。。。。。
					nextHourFlag = 1;//小时加一
					listMiunte.add(new Minutes("10分", true));
					listMiunte.add(new Minutes("20分", false));
					listMiunte.add(new Minutes("30分", false));
					listMiunte.add(new Minutes("40分", false));
					listMiunte.add(new Minutes("50分", false));
				}
				if(currentMinute>=40&&currentMinute<50){
					nextHourFlag = 1;
					listMiunte.add(new Minutes("0分", true));
					listMiunte.add(new Minutes("10分", false));
					listMiunte.add(new Minutes("20分", false));
					listMiunte.add(new Minutes("30分", false));
					listMiunte.add(new Minutes("40分", false));
					listMiunte.add(new Minutes("50分", false));
				} else {//从当前分钟加上偏移量起，每隔十分钟取整加入一项
					for (int i = minuteStartOffset; i <= 59 - currentMinute; i += 10) {

						minuteCalendar = Calendar.getInstance();
						minuteCalendar.add(Calendar.MINUTE, i);
						date3 = minuteCalendar.getTime();

						roundedMinute = Integer.parseInt(minuteFormat.format(date3))/10*10;//取整到十分钟
						if (i == minuteStartOffset) {
							listMiunte.add(new Minutes(roundedMinute + "分", true));
						} else {
							listMiunte.add(new Minutes(roundedMinute + "分", false));
						}
					}
				}		
				   adapterMiunte.notifyDataSetChanged();
				break;
			}

		}
	};

	/**
	 * Builds the three lists and their adapters once. The nextHourFlag set by the minute rules
	 * here decides the hour list and, at 23 o'clock, whether tomorrow is preselected.
	 */
	public void init() {

		// 初始 分钟的列表
		listMiunte = new ArrayList<Minutes>();

		minuteFormat = new SimpleDateFormat("mm");

		minuteCalendar = Calendar.getInstance();
		minuteCalendar.add(Calendar.MINUTE, 0);
		date3 = minuteCalendar.getTime();

		currentMinute = Integer.parseInt(minuteFormat.format(date3));

		// Same minute rules as handler case 2: 50 or later starts at 10分, 40 to 49 lists
		// everything from 0分 (both move the hour up), and earlier minutes step from now plus 20.
		if(currentMinute>=50){//50,51,52,53.。。。。。
			listMiunte.add(new Minutes("10分", true));
			listMiunte.add(new Minutes("20分", false));
			listMiunte.add(new Minutes("30分", false));
			listMiunte.add(new Minutes("40分", false));
			listMiunte.add(new Minutes("50分", false));
			nextHourFlag = 1;
		}
		if(currentMinute>=40&&currentMinute<50){//40,41,42.。。。。。49
			listMiunte.add(new Minutes("0分", true));
			listMiunte.add(new Minutes("10分", false));
			listMiunte.add(new Minutes("20分", false));
			listMiunte.add(new Minutes("30分", false));
			listMiunte.add(new Minutes("40分", false));
			listMiunte.add(new Minutes("50分", false));
			nextHourFlag = 1;
		} else {//从当前分钟加上偏移量起，每隔十分钟取整加入一项
			for (int i = minuteStartOffset; i <= 59 - currentMinute; i += 10) {
				
				minuteCalendar = Calendar.getInstance();
				minuteCalendar.add(Calendar.MINUTE, i);
				date3 = minuteCalendar.getTime();

				roundedMinute = Integer.parseInt(minuteFormat.format(date3))/10*10;//取整到十分钟
				if (i == minuteStartOffset) {
					listMiunte.add(new Minutes(roundedMinute + "分", true));
				} else {
					listMiunte.add(new Minutes(roundedMinute + "分", false));
				}
			}
		}
	

		listHour = new ArrayList<Hours>();

		hourFormat = new SimpleDateFormat("HH");
		hourCalendar = Calendar.getInstance();
		hourCalendar.add(Calendar.HOUR_OF_DAY, 0);
		date2 = hourCalendar.getTime();
		currentHour = Integer.parseInt(hourFormat.format(date2));

		if(nextHourFlag == 1 && currentHour == 23) {//如果小时等于23了，要变成0，所有小时列表24个应该是0。。。。到23
			for (int i = 0; i <= 23; i++) {

					if (i <= 9) {
						if (i == 0) {
							listHour.add(new Hours("00点", true));
						} else {
							listHour.add(new Hours("0" + i + "点", false));
						}
					} else {
						listHour.add(new Hours(i + "点", false));
					}
			}
		} else if(nextHourFlag==1&&currentHour!=23){//小时加一，从currentHour+1开始
			for(int i = currentHour+1;i<=23;i++){
			if(i<=9)
			{if(i==currentHour+1){
				listHour.add(new Hours("0" + i + "点", true));
			}else{

				listHour.add(new Hours("0" + i + "点", false));
			}
			
		}else // i>9
			{if(i==currentHour+1){
				listHour.add(new Hours(i + "点", true));
			}else{
			listHour.add(new Hours(i + "点", false));
			}}
			}
		}

		else {
			// Here nextHourFlag is 0, so i starts at 0 and the current hour is the marked first
			// item.
			for (int i = nextHourFlag; i <= 23 - currentHour; i++) {
				hourCalendar = Calendar.getInstance();
				hourCalendar.add(Calendar.HOUR_OF_DAY, i);
				date2 = hourCalendar.getTime();
				if (i == 0) {
					listHour.add(new Hours(hourFormat.format(date2) + "点", true));
				} else {
					listHour.add(new Hours(hourFormat.format(date2) + "点", false));
				}
			}
		}


		listDay = new ArrayList<Days>();

		dateLabelFormat = new SimpleDateFormat("MM月dd日");
//		选 今天和明天
		for (int i = 0; i <= 1; i++) {
			todayTomorrowCalendar = Calendar.getInstance();
			todayTomorrowCalendar.add(Calendar.DATE, i);
			date1 = todayTomorrowCalendar.getTime();
			if (i == 0) {
				listDay.add(new Days(dateLabelFormat.format(date1) + "\n今天", true));
			} else {
				if (nextHourFlag == 1&&currentHour==23) {
					listDay.get(0).isTrue = false;
					selectedDayIndex = 1;
					listDay.add(new Days(dateLabelFormat.format(date1) + "\n明天", true));
				} else {
					listDay.add(new Days(dateLabelFormat.format(date1) + "\n明天", false));
				}
			}
		}
//		选 明天之后
		dayFormat = new SimpleDateFormat("MM月dd日\nEE");
		// Days 2 to 29 show the date and the weekday name, giving 30 days in all, with index 0
		// being today.
		for (int i = 2; i < 30; i++) {
			dayCalendar = Calendar.getInstance();
			dayCalendar.add(Calendar.DATE, i);
			date = dayCalendar.getTime();
			listDay.add(new Days(dayFormat.format(date), false));
		}

		// The adapters hold these same list objects, so the later clear and add calls appear after
		// notifyDataSetChanged.
		adapterDay = new ChoiceDayAdapter(listDay, getApplicationContext());
		adapterHour = new ChoiceHourAdapter(listHour, getApplicationContext());
		adapterMiunte = new ChoiceMinuteAdapter(listMiunte, getApplicationContext());
	}

	public void cancle(View v) {
		finish();
	}

	// 添加提醒事件，请求服务器 开始
	public void Add(View v) {
		// Checks the form in order and stops at the first problem with a toast: empty name, empty
		// time, a custom event without a source, then a weekday repeat with no days. Only with a
		// connected network does it call addSchedule.
		if(TextUtils.isEmpty(type.getText().toString())){
			Toast.makeText(getApplicationContext(), "任务名称处不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(time.getText().toString())){
			Toast.makeText(getApplicationContext(), "执行时间处不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isDefault==0&&TextUtils.isEmpty(source)){
			Toast.makeText(getApplicationContext(), "请选择资源", Toast.LENGTH_SHORT).show();
			return;
		}
		// A chosen source always makes the event custom, whatever isDefault was before.
		if(!source.isEmpty()){
			isDefault = 0;
		}
		// The period comes from the repeat label's exact text; a label from the weekday save, such
		// as 每周(星期一), matches none of these, so the one-week value set there remains. Week and
		// two-week values fit in an int (1,209,600,000 for two weeks), but thirty days is
		// 2,592,000,000, above the int range, hence the long literal.
		if(repeat.getText().toString().equals("永不")){
			repeatTimes = 0;
		}else if(repeat.getText().toString().equals("每天")){
			repeatTimes = 24*60*60*1000;
		}else if(repeat.getText().toString().equals("每周")){
			repeatTimes = 7*24*60*60*1000;
		}else if(repeat.getText().toString().equals("每两周")){
			repeatTimes = 7*24*60*60*1000*2;
		}else if(repeat.getText().toString().equals("每月")){
			repeatTimes = 30L*24*60*60*1000;
		}
		dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
		yearFormat = new SimpleDateFormat("yyyy");
		yearCalendar = Calendar.getInstance();
		yearCalendar.add(Calendar.YEAR, 0);
		// The picker only offers the next 30 days, so, for example, picking an 01月 day while the
		// current month is 12 adds one year.
		if (Integer.parseInt(selectedDatePart.substring(0, 2)) < yearCalendar.get(Calendar.MONTH) + 1) {
			yearCalendar.add(Calendar.YEAR, 1);
		}
		date4 = yearCalendar.getTime();
		// 将  年 ，选择日，时，分，转换为毫秒 
		try {
			// The year is the current one, or the next when the chosen month is earlier than this
			// month, joined with the "MM月dd日" date part and the hour
			// and minute labels, to fit the pattern above. If parsing fails, millionSeconds keeps
			// its previous value, which is 0 on first use.
			millionSeconds = dateTimeFormat.parse(yearFormat.format(date4) + "年" + selectedDatePart + selectedHourPart + selectedMinutePart)
					.getTime();
		} catch (ParseException e3) {
			e3.printStackTrace();
		}
		// Weekdays are renumbered 1 for Monday to 7 for Sunday to match SelectedDates.
		Calendar cal = Calendar.getInstance();  
        cal.setTimeInMillis(millionSeconds);  
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; 
        if(w==0){
        	w = 7;
        }
        repeatDateTimeMillis = "";
     // Each ticked weekday is placed at its day difference from the chosen time within the same
     // Monday-based week. Example: if the chosen time is a Wednesday (w=3) and 星期一 and 星期五 are
     // ticked, the offsets are -2 and +2 days, giving the Monday before and the Friday after. If
     // SelectedDates is still null or empty, the exception is swallowed and the string stays
     // empty.
     try{
        for(int i = 0;i<SelectedDates.size();i++){
        	
        	repeatDateTimeMillis+=(millionSeconds+((SelectedDates.get(i)-w)*(24*60*60*1000)))+",";
        }
        repeatDateTimeMillis=repeatDateTimeMillis.substring(0, repeatDateTimeMillis.length()-1);
        }catch(Exception e){}
		// An empty string here means a weekday repeat with no days ticked.
		if (isCustomDate && repeatDateTimeMillis.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择重复日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isOn) {
			state = 1;
		} else {
			state = 0;
		}

		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			addSchedule();
		} else {
			Toast.makeText(getApplicationContext(), "无法连接网络，请检查设置", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code decides the source kind; request codes are not checked. Codes 2 and
		// 4 carry an audio URL and set comeFrom to 0 and 1; code 3 carries a plan id, defaulting
		// to 1, and sets comeFrom to 2.
		if (resultCode == 2) {
			comeFrom=0;
			source = data.getStringExtra("voiceUrl");
			audioName = data.getStringExtra("audioName");
			tv_source.setText(audioName==null?"未知":audioName);
		} else if (resultCode == 3) {
			comeFrom=2;
			source = data.getIntExtra("planID", 1)+"";
			audioName = data.getStringExtra("name");
			tv_source.setText(audioName==null?"未知":audioName);
		}else if(resultCode == 4){
			comeFrom = 1;
			source = data.getStringExtra("voiceUrl");
			audioName = data.getStringExtra("audioName");
			tv_source.setText(audioName==null?"未知":audioName);
		}
	}

	/**
	 * Shows one popup for both the source choice and the weekday checklist; callers set willToDo
	 * first, since onItemClick reads it to tell the two apart.
	 */
	public void showAuditionInfo(BaseAdapter adapter,String title,boolean isShowExtra) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
		((TextView) contentView.findViewById(R.id.fs_tv_title)).setText(title);
		// Only the weekday checklist shows the cancle and save row, which onClick handles.
		if(isShowExtra){
			contentView.findViewById(R.id.ll_showExtra).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.cancle).setOnClickListener(this);
			contentView.findViewById(R.id.save).setOnClickListener(this);
		}
		LV_audition = (ListView) contentView.findViewById(R.id.fs_lv_listInfo);
		// The popup is 25/36 of the screen width; being focusable, with a background and outside
		// touches enabled, lets a tap outside close it. The window is dimmed to 0.7 alpha while it
		// is open.
		POP_audition = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), LayoutParams.WRAP_CONTENT);
		LV_audition.setAdapter(adapter);
		LV_audition.setOnItemClickListener(this);
		POP_audition.setFocusable(true);
		POP_audition.setBackgroundDrawable(new ColorDrawable());
		POP_audition.setOutsideTouchable(true);
		POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
		ViewUtil.setWindowAlpha(this, 0.7f);
		POP_audition.showAtLocation(controller, Gravity.CENTER, 0, 0);
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Source choice: the popup closes first, then rows 0 to 2 open a picker for a result; row
		// 3, 取消, only closes it.
		if(willToDo==2){
		POP_audition.dismiss();
		switch (position) {
		case 0:
			Intent intent = new Intent(AddScheduleActivity.this, BookShopActivityForSchedule.class);
			startActivityForResult(intent, 0);
			break;
		case 1:
			Intent intent2 = new Intent(AddScheduleActivity.this, UploadedResForScheduleActivity.class).putExtra("isFromSchedule", true);
			startActivityForResult(intent2, 1);
			break;
		case 2:
			Intent intent1 = new Intent(AddScheduleActivity.this, StudyPlanActivity.class).putExtra("isFromSchedule", true);
			startActivityForResult(intent1, 0);
		}
	}else if(willToDo==1){
		// Weekday checklist: a tap flips the row's tick and redraws; nothing is recorded until
		// save.
		CustomDate c = choiceDateList.get(position);
		if(c.isSelect()){
			c.setSelect(false);
		}else{
			c.setSelect(true);
		}
		baseAdapter.notifyDataSetChanged();
	}
	}
	/**
	 * Sends the form as name-value pairs through an async task. doTime is either the single chosen
	 * time or the comma-separated weekday times; in the second case groupId is the current time in
	 * seconds.
	 */
	private void addSchedule() {
		loading();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));// 终端ID
		list.add(new BasicNameValuePair("event", eventName));
		list.add(new BasicNameValuePair("note", ""));
		// Study-plan sources are sent as lesson: followed by the plan id; other sources are sent
		// as they are.
		if(comeFrom==2){
			list.add(new BasicNameValuePair("content", "lesson:"+source));
		}else{
			list.add(new BasicNameValuePair("content", source));
		}
		list.add(new BasicNameValuePair("period", repeatTimes+""));
		list.add(new BasicNameValuePair("type", "schedule"));
		if(isCustomDate){
			list.add(new BasicNameValuePair("doTime", repeatDateTimeMillis));
			list.add(new BasicNameValuePair("groupId", System.currentTimeMillis()/1000 + ""));//保存到了组
		}else{
			list.add(new BasicNameValuePair("doTime", millionSeconds+""));
		}
		list.add(new BasicNameValuePair("state", state+""));
		list.add(new BasicNameValuePair("isDef", isDefault+""));
		list.add(new BasicNameValuePair("eventCN", type.getText().toString()));
		list.add(new BasicNameValuePair("title", "init"));
		list.add(new BasicNameValuePair("description", audioName==null?"未知":audioName));
		list.add(new BasicNameValuePair("sid", "0"));
		
		NatureSimpleAsyncTask t = new NatureSimpleAsyncTask("https://schedule.example/wechat/api/saveDeviceSchedule", list, null, null);
		t.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask req, String result) {
			// The reply becomes a message for mHandler: EXCEPTION or an unreadable body gives 0,
			// success 1 gives 2 and calls sendMessage with schedule_update, and any other JSON
			// gives 4.
			if(result.equals("EXCEPTION")){
				mHandler.sendEmptyMessage(0);
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getInt("success")==1){
						mHandler.sendEmptyMessage(2);
						sendMessage("schedule_update");
					}else{
						mHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
				}
			}
			@Override public void onSending(NatureSimpleAsyncTask task) {}
			@Override public void onFail(NatureSimpleAsyncTask task, String failReason) {
				// A failed request ends the loading indicator here directly, since this path does
				// not go through mHandler.
				endloading();
				GlobalToast.showFailureToast(AddScheduleActivity.this, "添加失败，请检查网络");
			}
			@Override public void onCancel(NatureSimpleAsyncTask task) {}
		});
		t.execute();
	}



	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply ends the loading indicator first. Case 0 also closes the screen; case 4
			// keeps it open so the form can be sent again.
			endloading();
			switch (msg.what) {
			case 0:
				GlobalToast.showFailureToast(getApplicationContext(), "访问失败，请稍后再试", Toast.LENGTH_LONG);
				finish();
				break;

			case 2:
				GlobalToast.showSuccessToast(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
				// Started with isOne true: closes the screens the application tracks, opens the
				// calendar view and closes this one. Started from a study plan: registers this
				// screen so it closes with the tracked ones, then opens schedule management.
				// Otherwise it just closes.
				if (isOne) {
					QuasaraApplication.getInstance();
					QuasaraApplication.finishModifyScheduleActivity();
					Intent intent = new Intent(AddScheduleActivity.this, ShowCalendarViewActivity.class);
					startActivity(intent);
					finish();
				} else {
					/*
					 * 为了finish其他页面
					 */
					if (isFromStudyPlan) {
						QuasaraApplication.getInstance();
						QuasaraApplication.addModifyScheduleActivity(AddScheduleActivity.this);
						QuasaraApplication.getInstance();
						QuasaraApplication.finishModifyScheduleActivity();
						Intent intent = new Intent(AddScheduleActivity.this, ScheduleManageActivity.class);
						startActivity(intent);
					} else {
						finish();
					}
				}
				break;
			case 3:
				GlobalToast.showSuccessToast(getApplicationContext(), "添加成功", Toast.LENGTH_LONG);
				break;
			case 4:
				GlobalToast.showFailureToast(getApplicationContext(), "添加失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance gets its data here. from 1 sets an audio source the way result code 2
		// does; from 2 rereads the same extras as onCreate but fills only the task-name label, not
		// the source label.
		int code = intent.getIntExtra("from", -1);
		if (code == 1) {
			comeFrom = 0;
			source = intent.getStringExtra("voiceUrl");
			audioName = intent.getStringExtra("audioName");
			tv_source.setText(audioName==null?"未知":audioName);
		}else if(intent.getIntExtra("from", -1)==2){
			isOne = intent.getBooleanExtra("isOne", false);
			if (!isOne) {
				source = intent.getStringExtra("source");
				audioName = intent.getStringExtra("sourceNmae");
				isFromStudyPlan = intent.getBooleanExtra("isFromStudyPlan", false);
				comeFrom = intent.getIntExtra("comeFrom", -1);
				type.setText(audioName==null?"未知":audioName);
				eventName = audioName;
			}
		}
	}
}
