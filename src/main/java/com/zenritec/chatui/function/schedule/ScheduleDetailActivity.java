/*
 * Shows one device schedule entry from the Intent extras and lets the user change its time, repeat
 * rule, event type, playback source and on/off state before sending it to the server. onCreate
 * reads the extras and fills the labels, init builds the day, hour and minute lists that
 * initPopuWindow4 shows and the handler rebuilds, and onClick and onItemClick carry dialog and
 * popup choices back into shared fields. Both saving and deleting start in delete(), which works
 * out the time, period and weekday timestamps; deleteSchedule then posts a delete request.
 * mHandler either stops there (flag 1) or, when flag is 2, calls modifySchedule to post the edited
 * entry, so an edit is a delete followed by a save, in that order.
 */
package com.zenritec.chatui.function.schedule;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the click listener for the layout's rows and buttons and for the buttons inside each
 * dialog it inflates, and as the item listener of the popup list built by showAuditionInfo.
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView controller;
	private TextView isRepeat, type, Date;
	private LinearLayout back, close;
	/**
	 * onCreate reassigns it to the weekday, time or day-of-month pattern it needs before each use.
	 */
	private DateFormat formatter = new SimpleDateFormat("MM月dd日HH点mm分");
	private SimpleDateFormat dateTimeFormat, yearFormat, hourFormat,
			minuteFormat, dayFormat,dayWeekFormat;
	private Date date, date1 = null, date2 = null, date3 = null, date4;
	/**
	 * The schedule time in epoch milliseconds. onCreate replaces the starting value with the "时间"
	 * extra; delete() overwrites it with the parsed edited time, and it becomes the doTime sent on
	 * save and the base for the weekday timestamps.
	 */
	private long now = 1458583200000l;
	/**
	 * Hour and minute of the original time as "HH点mm分", e.g. "08点30分"; delete() parses it when no
	 * day was picked.
	 */
	private String time;
	private Calendar calendar = Calendar.getInstance(), dayCalendar, yearCalendar;
	private Calendar hourCalendar, minuteCalendar ,nearDayCalendar;
	private ConnectivityManager connectivityManager;
	/**
	 * Event key sent as both event and eventCN on save; starts from the "事项" extra and is replaced
	 * by the type list or the custom text dialog.
	 */
	private String s_type = "";
	/**
	 * Single schedule id sent as the delete id when the entry is not a weekly group; for groups
	 * the ids string is sent instead.
	 */
	private int id;
	private String sid; 
	/**
	 * Repeat period in milliseconds: 0 for never, or one, 7, 14 or 30 days; it is sent as period
	 * on save.
	 */
	private long repeatTime;
	/**
	 * Repeat label for a single entry; the starting text stays when the period matches none of the
	 * five known values, e.g. 3 days.
	 */
	private String repeat = "数据错误", content, voice = "";
	private String description;
	private TextView tv_source;
	private com.velnoro.util.NatureSimpleAsyncTask mSimpleAsyncTask;
	/**
	 * state is the on/off switch sent on save (1 on, 0 off); flag1 is sent as isDef.
	 */
	private int scheudleID, state, flag1;
	/**
	 * On/off value as received, kept apart from state so the record built after a delete uses the
	 * unedited value.
	 */
	private int defaultState;
	private ScheduleInfo schedule_info;
	private List<DefaultSchedule> listEvent;
	private DefaultEventAdapter defaultEventAdapter;
	private ListView listviewDay, listviewHour, listviewMiunte;
	private List<Days> listDay;
	private List<Hours> listHour;
	private List<Minutes> listMiunte;
	private ChoiceDayAdapter adapterDay;
	private ChoiceHourAdapter adapterHour;
	private ChoiceMinuteAdapter adapterMiunte;
	private TextView cancle, ok;
	/**
	 * Rows selected in the day, hour and minute lists; the row at each index is the one whose
	 * isTrue flag is set, and the pickers move the flag together with the index.
	 */
	private int dayIndex = 0, hourIndex = 0, minuteIndex = 0;
	private String dayText,hourText,minuteText;
	private PopupWindow POP_audition;
	private ListView LV_audition;
	/**
	 * hourRollover becomes 1 when the current minute is 40 or later, meaning today's first slot
	 * lies in the next hour; minuteOffset is how many minutes past now the first offered slot
	 * starts.
	 */
	private int hourRollover = 0, minuteOffset = 20;
	private BaseAdapter baseAdapter;
	/**
	 * comeFrom records where content came from: -1 unchanged, 0 and 1 from the audio screens, 2
	 * from a study plan, which makes modifySchedule prefix content with "lesson:".
	 */
	private int comeFrom = -1,roundedMinute,currentHour,currentMinute;
	/**
	 * 1 means the delete button, which only deletes; 2 means the save row, which deletes and then
	 * re-saves through modifySchedule.
	 */
	private int flag = 1;
	private long times;
	private String event,repeatStr;
	/**
	 * True when the entry was opened as a weekly group of weekdays read from repeatStr.
	 */
	private boolean isRepeatB;
	/**
	 * Comma-separated epoch milliseconds, one per selected weekday, sent as doTime for custom
	 * weekly rules.
	 */
	private String repeatDateTimeMillis="";
	private Timer timer = new Timer();

	/**
	 * Seven weekday checkboxes, Monday first; row i stands for weekday i+1 when confirmed.
	 */
	private ArrayList<CustomDate> choiceDateList=new ArrayList<CustomDate>();
	/**
	 * When true, modifySchedule sends the weekday timestamp list and a new groupId instead of a
	 * single doTime.
	 */
	private boolean isCustomDate=false;
	private EditText et;
	private Button quxiao, queding;
	private Dialog dialog;
	private Dialog dialog1;
	private Dialog dialog2;
	private Dialog dialog4;
	private ListView defaultSchedule;
	private int isDefault;
	/**
	 * onItemClick reads it to decide whether a tapped popup row opens a source screen or toggles a
	 * weekday checkbox.
	 */
	private int willToDo=1;// 2:show资源来源   1 show日期选择
	private int hourListFull;
	/**
	 * Reads the extras first because the labels built below depend on them: now and calendar start
	 * at the "时间" extra, and the repeat label comes either from the weekly group list or from the
	 * repeatTime period. init() then builds the picker lists used when the choiceDay row is
	 * tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		ids=intent.getStringExtra("ids");
		sid=intent.getStringExtra("sid");
		// The last character of ids is dropped, so a value such as "12,13," becomes "12,13" before
		// it is sent as the delete id.
		if(!TextUtils.isEmpty(ids)){
			ids=ids.substring(0, ids.length()-1);
		}
		description = intent.getStringExtra("description");
		s_type = intent.getStringExtra("事项");
		times = intent.getLongExtra("时间", 0);
		event = intent.getStringExtra("eventCN");
		now = times;
		calendar.setTimeInMillis(now);
		dateTimeFormat= new SimpleDateFormat("HH点mm分");
		time=dateTimeFormat.format(calendar.getTime());
		repeatTime = intent.getLongExtra("重复", 0);
		voice = intent.getStringExtra("提醒声音");
		content = intent.getStringExtra("播放资源");
		// Both start from the same extra, defaulting to 1 (on); only state changes when the switch
		// is tapped.
		state = defaultState=intent.getIntExtra("是否开启", 1);
		scheudleID = intent.getIntExtra("日程ID", 0);
		flag1 = intent.getIntExtra("flag", 0);
		isRepeatB=intent.getBooleanExtra("isRepeat", false);
		intent.getLongExtra("groupId", 1);
		repeatStr=intent.getStringExtra("repeatStr");

		setContentView(R.layout.schedule_detail);
		AutoLayoutConifg.getInstance().init(this);
		type = (TextView) findViewById(R.id.textView_sth);
		type.setText(event);
		Date = (TextView) findViewById(R.id.textView_date);
		isRepeat = (TextView) findViewById(R.id.textView_why);
		// Drops the last character the same way as ids, leaving a plain comma-separated list for
		// the split below and for repeatDateTimeMillis.
		if(!repeatStr.isEmpty()){
			repeatStr=repeatStr.substring(0, repeatStr.length()-1);
			repeatDateTimeMillis=repeatStr;
		}
		if (isRepeatB) {//每周
			String thisDate="";
			formatter = new SimpleDateFormat("E");
			// repeatStr is a comma-separated list of millisecond timestamps, one per weekday of
			// the group; each is shown as its weekday name and kept as the group's custom weekday
			// (Monday=1 … Sunday=7), so a save sends every day of the group again.
			String[] newRepeats=repeatStr.split(",");
			isCustomDate=true;
			SelectedDates=new ArrayList<Integer>();
			for(int i=0;i<newRepeats.length;i++){
				long doTime=Long.parseLong(newRepeats[i]);
				calendar.setTimeInMillis(doTime);
				thisDate=thisDate+formatter.format(calendar.getTime())+",";
				SelectedDates.add(calendar.get(Calendar.DAY_OF_WEEK)==1?7:calendar.get(Calendar.DAY_OF_WEEK)-1);
			}
			
			// Drops the trailing comma added after the last weekday name.
			thisDate=thisDate.substring(0, thisDate.length()-1);
			// Short weekday names are turned into the long names the custom weekday dialog uses,
			// so both paths show the same words.
			thisDate=thisDate.replace("周一", "星期一")
					.replace("周二", "星期二").replace("周三", "星期三")
					.replace("周四", "星期四").replace("周五", "星期五")
					.replace("周六", "星期六").replace("周日", "星期天");
			// The weekly label shows only the time of the original entry, since the days are
			// listed in brackets.
			calendar.setTimeInMillis(times);
			formatter = new SimpleDateFormat("HH点mm分");
			Date.setText(formatter.format(calendar.getTime()));
			isRepeat.setText("每周:" + "(" + thisDate + ")");
			// Seven days in milliseconds; a group is saved with a weekly period unless the user
			// picks another rule.
			repeatTime=604800000l;
		} else {
			String date = "";
			// Whole days come from integer division: 604800000 / 86400000 = 7 gives "每周" with the
			// weekday in brackets, and 30 days adds the day of the month instead. The prefix is
			// joined to time, so a weekly entry reads as the bracketed weekday followed by e.g.
			// "08点30分".
			if (repeatTime == 0) {
				repeat = "永不";
			} else if (repeatTime / (1000 * 60 * 60 * 24) == 1) {
				repeat = "每天";
			} else if (repeatTime / (1000 * 60 * 60 * 24) == 7) {
				formatter = new SimpleDateFormat("(E)");
				date = formatter.format(calendar.getTime());				
				repeat = "每周";
			} else if (repeatTime / (1000 * 60 * 60 * 24) == 14) {
				formatter = new SimpleDateFormat("(E)");
				date = formatter.format(calendar.getTime());	
				repeat = "每两周";
			} else if (repeatTime / (1000 * 60 * 60 * 24) == 30) {
				formatter = new SimpleDateFormat("dd日");
				date = formatter.format(calendar.getTime());
				repeat = "每月";
			}
			isRepeat.setText(repeat);
			Date.setText(date + time);
		}
		tv_source = (TextView) findViewById(R.id.text_type2);
		tv_source.setText(description);
		controller = (ImageView) findViewById(R.id.image_onoff3);
		controller.setOnClickListener(this);
		delete = (Button) findViewById(R.id.btn_del_st);
		delete.setOnClickListener(this);
		close = (LinearLayout) findViewById(R.id.ll_del);
		close.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.ll_back_detail);
		back.setOnClickListener(this);
		findViewById(R.id.RL_type).setOnClickListener(this);
		findViewById(R.id.RL_scdlType).setOnClickListener(this);
		findViewById(R.id.RL_source).setOnClickListener(this);
		// The switch image follows state: 1 shows on, any other value off.
		if (state == 1) {
			controller.setImageResource(R.drawable.schedule_on);
		}
		else{
			controller.setImageResource(R.drawable.schedule_off);
		}
		findViewById(R.id.choiceDay).setOnClickListener(this);
		init();
	}

	/**
	 * Inflates the three-column picker and attaches the adapters built in init. The lists and
	 * selected indexes are fields, so reopening the picker shows the rows and choice left by the
	 * last use. Its cancel and OK buttons reach onClick as tv_left and tv_right.
	 */
	private void initPopuWindow4(View v1) {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.choicedate, null);
		cancle = (TextView) view.findViewById(R.id.tv_left);
		ok = (TextView) view.findViewById(R.id.tv_right);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
		listviewDay = (ListView) view.findViewById(R.id.lv_day);
		listviewHour = (ListView) view.findViewById(R.id.lv_hour);
		listviewMiunte = (ListView) view.findViewById(R.id.lv_miunte);

		listviewDay.setAdapter(adapterDay);
		listviewHour.setAdapter(adapterHour);
		listviewMiunte.setAdapter(adapterMiunte);
		listviewDay
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Moves the selection flag from the old row to the new one. Today (index
						// 0) rebuilds hours and minutes from the current time (message 2); any
						// other day gets all 24 hours and six minute steps (message 1). The hour
						// and minute indexes go back to row 0, which each rebuild marks.
						listDay.get(dayIndex).isTrue = false;
						dayIndex = position;						
						hourIndex = 0;
						minuteIndex = 0;
						if(dayIndex!=0){
							listHour.clear();
							listMiunte.clear();
							handler.sendEmptyMessage(1);
						}
						else{
							listHour.clear();
							listMiunte.clear();
							handler.sendEmptyMessage(2);
						}
						listDay.get(dayIndex).isTrue = true;
						adapterDay.notifyDataSetChanged();
					}
				});
		listviewHour
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tapped hour rebuilds the minutes. On any day but today, or on today
						// past its first listed hour, all six steps apply (message 3); today's
						// first hour keeps only the steps still ahead of now (message 4). The
						// handler runs after this listener returns, so the cleared list stays
						// empty until the queued message fills it.
						listHour.get(hourIndex).isTrue = false;
						hourIndex = position;
						minuteIndex = 0;
						if(dayIndex!=0){							
							listMiunte.clear();
							handler.sendEmptyMessage(3);
						}
						else if(hourIndex!=0){
							listMiunte.clear();
							handler.sendEmptyMessage(3);
						}
						else{
							listMiunte.clear();
							handler.sendEmptyMessage(4);
						}
						// Row 0 is cleared too, so only the tapped row stays marked whichever row
						// the last rebuild marked.
						listHour.get(0).isTrue = false;
						listHour.get(hourIndex).isTrue = true;
						adapterHour.notifyDataSetChanged();
					}
				});
		listviewMiunte
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same flag move as the hour list; a minute tap triggers no rebuild.
						listMiunte.get(minuteIndex).isTrue = false;
						minuteIndex = position;
						listMiunte.get(0).isTrue = false;
						listMiunte.get(minuteIndex).isTrue = true;
						adapterMiunte.notifyDataSetChanged();
					}
				});
		// Kept in dialog4 so the OK and cancel cases in onClick can close it.
		dialog4=DialogUtil.showDialogAtBottom(this, view);
			dialog4.show();
	}

	/**
	 * Refills the hour and minute lists after a picker tap; callers clear the lists before
	 * sending. 1 builds a full day, 2 today's remaining slots, 3 all six minute steps, 4 today's
	 * remaining minutes only. Each rebuild marks row 0, matching the index reset done by the
	 * caller.
	 */
	private Handler handler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hours 00点 to 23点 with single digits padded, e.g. 8 becomes "08点"; minutes in steps
			// of ten from 0分.
			case 1:
				for (int i = 0; i <= 23; i++) {
					if(i<=9){
						if(i==0)
							listHour.add(new Hours("00点",true));
						else
							listHour.add(new Hours("0"+i+"点",false));
					}
					else
						listHour.add(new Hours(i+"点", false));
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
			// Same rules init uses for today; hourRollover is reset first because an earlier
			// rebuild may have left it at 1.
			case 2:
				hourRollover=0;
				minuteFormat=new SimpleDateFormat("mm");
				/*分钟*/
				minuteCalendar = Calendar.getInstance();
				minuteCalendar.add(Calendar.MINUTE, 0);
				date3 = minuteCalendar.getTime();
				currentMinute=Integer.parseInt(minuteFormat.format(date3));
				if(currentMinute>=50){
					listMiunte.add(new Minutes("10分"
							, true));
					listMiunte.add(new Minutes("20分"
							, false));
					listMiunte.add(new Minutes("30分"
							, false));
					listMiunte.add(new Minutes("40分"
							, false));
					listMiunte.add(new Minutes("50分"
							, false));
					hourRollover=1;
				}
				if(currentMinute>=40&&currentMinute<50){
					listMiunte.add(new Minutes("0分"
							, true));
					listMiunte.add(new Minutes("10分"
							, false));
					listMiunte.add(new Minutes("20分"
							, false));
					listMiunte.add(new Minutes("30分"
							, false));
					listMiunte.add(new Minutes("40分"
							, false));
					listMiunte.add(new Minutes("50分"
							, false));
					hourRollover=1;
				}
				else{
					for (int j = minuteOffset; j <= 59-currentMinute ; j +=10) {
						minuteCalendar = Calendar.getInstance();
						minuteCalendar.add(Calendar.MINUTE, j);
						date3 = minuteCalendar.getTime();
						roundedMinute=Integer.parseInt(minuteFormat.format(date3)) / 10 * 10;
						if(j==minuteOffset){
							listMiunte.add(new Minutes(roundedMinute + "分"
									, true));
						}else{
							listMiunte.add(new Minutes(roundedMinute + "分"
									, false));
						}

					}
				}
				/*小时*/
								hourFormat=new SimpleDateFormat("HH");
				hourCalendar = Calendar.getInstance();
				hourCalendar.add(Calendar.HOUR_OF_DAY, 0);
				date2 = hourCalendar.getTime();
				currentHour=Integer.parseInt(hourFormat.format(date2));
				// At 23:40 or later no slot is left today, so the whole day is listed and
				// hourListFull records it.
				if(hourRollover==1&&currentHour==23){
					for (int i = 0; i <= 23; i++) {
						if(i<=9){
							if(i==0)
								listHour.add(new Hours("00点",true));
							else
								listHour.add(new Hours("0"+i+"点",false));
						}
						else
							listHour.add(new Hours(i+"点", false));
					}
					hourListFull=1;
				}
				else if(hourRollover==1){
					for (int i = currentHour +1; i <= 23; i++) {
						if(i<=9){
							if(i==currentHour+1)
								listHour.add(new Hours("0"+i+"点",true));
							else
								listHour.add(new Hours("0"+i+"点",false));
						}
						else if(i==currentHour+1){
							listHour.add(new Hours(i + "点", true));
						}
						else
							listHour.add(new Hours(i + "点", false));
					}
				}
				else{		
					for (int i = hourRollover; i <= 23 -currentHour; i++) {
						hourCalendar = Calendar.getInstance();
						hourCalendar.add(Calendar.HOUR_OF_DAY, i);
						date2 = hourCalendar.getTime();
						if(i==0){
							listHour.add(new Hours(hourFormat.format(date2) + "点", true));
						}
						else
							listHour.add(new Hours(hourFormat.format(date2) + "点", false));						
					}
				}
				adapterMiunte.notifyDataSetChanged();
				adapterHour.notifyDataSetChanged();
				break;
				case 3:
					listMiunte.add(new Minutes("0分", true));
					listMiunte.add(new Minutes("10分", false));
					listMiunte.add(new Minutes("20分", false));
					listMiunte.add(new Minutes("30分", false));
					listMiunte.add(new Minutes("40分", false));
					listMiunte.add(new Minutes("50分", false));
					adapterMiunte.notifyDataSetChanged();
					break;
				// Rebuilds only today's minutes for today's first listed hour, with the same
				// thresholds as case 2; the hour list is left as it is.
				case 4:
					minuteFormat=new SimpleDateFormat("mm");
					/*分钟*/
					minuteCalendar = Calendar.getInstance();
					minuteCalendar.add(Calendar.MINUTE, 0);
					date3 = minuteCalendar.getTime();
					currentMinute=Integer.parseInt(minuteFormat.format(date3));

					if(currentMinute>=50){
						listMiunte.add(new Minutes("10分"
								, true));
						listMiunte.add(new Minutes("20分"
								, false));
						listMiunte.add(new Minutes("30分"
								, false));
						listMiunte.add(new Minutes("40分"
								, false));
						listMiunte.add(new Minutes("50分"
								, false));
						hourRollover=1;
					}
					if(currentMinute>=40&&currentMinute<50){
						listMiunte.add(new Minutes("0分"
								, true));
						listMiunte.add(new Minutes("10分"
								, false));
						listMiunte.add(new Minutes("20分"
								, false));
						listMiunte.add(new Minutes("30分"
								, false));
						listMiunte.add(new Minutes("40分"
								, false));
						listMiunte.add(new Minutes("50分"
								, false));
						hourRollover=1;
					}
					else{
						for (int j = minuteOffset; j <= 59-currentMinute ; j +=10) {
							minuteCalendar = Calendar.getInstance();
							minuteCalendar.add(Calendar.MINUTE, j);
							date3 = minuteCalendar.getTime();
							roundedMinute=Integer.parseInt(minuteFormat.format(date3)) / 10 * 10;
							if(j==minuteOffset){
								listMiunte.add(new Minutes(roundedMinute + "分"
										, true));
							}else{
								listMiunte.add(new Minutes(roundedMinute + "分"
										, false));
							}

						}
					}
					adapterMiunte.notifyDataSetChanged();
					break;
			}
		}
	};
	/**
	 * Fills the minute, hour and day lists from the current clock, then wraps them in adapters.
	 * The minute rules run first because they set hourRollover, which the hour and day rules read.
	 */
	public void init() {
		/*分钟*/
				listMiunte = new ArrayList<Minutes>();
		minuteFormat=new SimpleDateFormat("mm");
		minuteCalendar = Calendar.getInstance();
		minuteCalendar.add(Calendar.MINUTE, 0);
		date3 = minuteCalendar.getTime();
		currentMinute=Integer.parseInt(minuteFormat.format(date3));
		// At minute 50 or later the first slot is in the next hour, listed from 10分; from 40 to 49
		// the next hour starts at 0分. Both set hourRollover. Minute 50 or later also reaches the
		// else below, but its loop runs zero times because 59 minus the minute is under 20.
		if(currentMinute>=50){
			listMiunte.add(new Minutes("10分", true));
			listMiunte.add(new Minutes("20分", false));
			listMiunte.add(new Minutes("30分", false));
			listMiunte.add(new Minutes("40分", false));
			listMiunte.add(new Minutes("50分", false));
			hourRollover=1;
		}
		if(currentMinute>=40&&currentMinute<50){
			listMiunte.add(new Minutes("0分", true));
			listMiunte.add(new Minutes("10分", false));
			listMiunte.add(new Minutes("20分", false));
			listMiunte.add(new Minutes("30分", false));
			listMiunte.add(new Minutes("40分", false));
			listMiunte.add(new Minutes("50分", false));
			hourRollover=1;
		}
		else{
			// Offers slots 20 or more minutes ahead within this hour, rounded down to tens. At
			// minute 12: j=20 gives 32, shown as 30; j=30 gives 40; j=40 gives 50; j=50 exceeds 47
			// and stops, so the rows are 30, 40, 50. At minute 35 only 50 is offered.
			for (int j = minuteOffset; j <= 59-currentMinute ; j +=10) {
				minuteCalendar = Calendar.getInstance();
				minuteCalendar.add(Calendar.MINUTE, j);
				date3 = minuteCalendar.getTime();
				roundedMinute=Integer.parseInt(minuteFormat.format(date3)) / 10 * 10;
				if(j==minuteOffset){
					listMiunte.add(new Minutes(roundedMinute + "分", true));
				}else{
					listMiunte.add(new Minutes(roundedMinute + "分", false));
				}

			}
		}
		/*小时*/
			listHour = new ArrayList<Hours>();
		hourFormat=new SimpleDateFormat("HH");
		hourCalendar = Calendar.getInstance();
		hourCalendar.add(Calendar.HOUR_OF_DAY, 0);
		date2 = hourCalendar.getTime();
		currentHour=Integer.parseInt(hourFormat.format(date2));
		// With rollover at 23 o'clock nothing is left today, so all 24 hours are listed and
		// tomorrow is selected in the day list below.
		if(hourRollover==1&&currentHour==23){
			for (int i = 0; i <= 23; i++) {
				if(i<=9){
					if(i==0)
						listHour.add(new Hours("00点",true));
					else
						listHour.add(new Hours("0"+i+"点",false));
				}
				else
					listHour.add(new Hours(i+"点", false));
			}
		}
		else if(hourRollover==1&&currentHour!=23){
			// With rollover the hours start at the next one: at 14:45 the rows run 15点 to 23点,
			// with 15点 marked.
			for (int i = currentHour +1; i <= 23; i++) {
				if(i<=9){
					if(i==currentHour+1)
						listHour.add(new Hours("0"+i+"点",true));
					else
						listHour.add(new Hours("0"+i+"点",false));
				}
				else if(i==currentHour+1){
					listHour.add(new Hours(i + "点", true));
				}
				else
					listHour.add(new Hours(i + "点", false));
			}
		}
		else{		
		// Without rollover the hours run from now to 23: at 14:10, i goes 0 to 9 and gives 14点 to
		// 23点.
		for (int i = hourRollover; i <= 23 -currentHour; i++) {
			hourCalendar = Calendar.getInstance();
			hourCalendar.add(Calendar.HOUR_OF_DAY, i);
			date2 = hourCalendar.getTime();
			if(i==0){
				listHour.add(new Hours(hourFormat.format(date2) + "点", true));
			}
			else
				listHour.add(new Hours(hourFormat.format(date2) + "点", false));						
		}
		}
		/*天*/

		listDay = new ArrayList<Days>();
		dayFormat = new SimpleDateFormat("MM月dd日");
		// Today and tomorrow carry word labels; at 23:40 or later the selection moves to tomorrow
		// (dayIndex 1), matching the full-day hour list.
		for (int i = 0; i <=1; i++) {
			nearDayCalendar = Calendar.getInstance();
			nearDayCalendar.add(Calendar.DAY_OF_MONTH, i);
			date1 = nearDayCalendar.getTime();
			if(i==0){
			listDay.add(new Days(dayFormat.format(date1)+"\n"+"今天", true));
			}
			else{
				if(hourRollover==1&&currentHour==23){
				listDay.get(0).isTrue=false;
				dayIndex=1;
				listDay.add(new Days(dayFormat.format(date1)+"\n"+"明天", true));
				}
				else				
				listDay.add(new Days(dayFormat.format(date1)+"\n"+"明天", false));
			}
		}
		dayWeekFormat = new SimpleDateFormat("MM月dd日\nEE");
		// The remaining 28 days show the weekday, for 30 rows in all; tv_right keeps only the
		// first six characters, the "MM月dd日" part.
		for (int i = 2; i < 30; i++) {
			dayCalendar = Calendar.getInstance();
			dayCalendar.add(Calendar.DAY_OF_MONTH, i);
			date = dayCalendar.getTime();
			listDay.add(new Days(dayWeekFormat.format(date), false));
		}

		// The same list objects are later changed in place by clear and add, followed by
		// notifyDataSetChanged, rather than replaced.
		adapterDay = new ChoiceDayAdapter(listDay, getApplicationContext());
		adapterHour = new ChoiceHourAdapter(listHour, getApplicationContext());
		adapterMiunte = new ChoiceMinuteAdapter(listMiunte,
				getApplicationContext());
	}

	/**
	 * Most cases only record a choice in fields and labels; nothing is sent until delete() runs
	 * from the save row or the delete button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.fs_tv_td_left:
			POP_audition.dismiss();
			break;
		// Confirms the custom weekdays: the period becomes one week and SelectedDates gets 1 to 7
		// for the checked rows, Monday=1. With Monday and Wednesday checked the label reads
		// "每周(星期一,星期三)"; with none checked the label stays as it was.
		case R.id.fs_tv_td_right:
			this.repeatDateTimeMillis="";
			this.isCustomDate=true;
			this.repeatTime=1000 * 60 * 60 * 24 * 7;
			repeatDates="";
			SelectedDates=new ArrayList<Integer>();
			for(int i=0;i<choiceDateList.size();i++){
				if(choiceDateList.get(i).isSelect()){
					repeatDates+=choiceDateList.get(i).getName()+",";
					SelectedDates.add(i+1);
				}
			}
			if(!repeatDates.isEmpty()){
				repeatDates=repeatDates.substring(0, repeatDates.length()-1);
				isRepeat.setText("每周"+"("+repeatDates+")");
			}
			POP_audition.dismiss();
			break;
		case R.id.tv_left:
			dialog4.dismiss();
			break;
		// Builds the new time text from the three selections: the day's "MM月dd日" part, then e.g.
		// "08点" and "00分"; "0分" is padded so the minutes have two digits. delete() later parses
		// dayText, hourText and minuteText.
		case R.id.tv_right:			
			dayText=listDay.get(dayIndex).getDay();			
			dayText=dayText.substring(0, 6);
			hourText=listHour.get(hourIndex).getHour();
			minuteText=listMiunte.get(minuteIndex).getMinute();
			if(minuteText.equals("0分"))
				minuteText="00分";
			Date.setText(dayText+hourText+minuteText);
			dialog4.dismiss();			
			isModifyDate=true;
			break;
		case R.id.ll_back_detail:
			finish();

			break;
		case R.id.choiceDay:
			initPopuWindow4(v);
			break;
		case R.id.RL_scdlType:
			initPopupWindow2(v);
			break;
		// Opens the source list; rows 0 to 2 launch screens in onItemClick, and the last row only
		// closes the popup because no case matches it.
		case R.id.RL_source:
			willToDo=2;
			List<String> choiceItemList=new ArrayList<String>();
			choiceItemList.add("书院");
			choiceItemList.add("上传音频");
			choiceItemList.add("学习计划");
			choiceItemList.add("取消");
			showAuditionInfo(new BookInfoAuditionAdapter(this, choiceItemList),"请选择资源来源",false);
			break;
		// Only flips the local switch; the value is sent with the next save.
		case R.id.image_onoff3:
			if (state == 1) {
				controller.setImageResource(R.drawable.schedule_off);
				state = 0;
			} else {
				controller.setImageResource(R.drawable.schedule_on);
				state = 1;
			}
			break;
		// The save row: flag 2 makes a successful delete continue with modifySchedule.
		case R.id.ll_del:
			flag = 2;
			delete();
			break;
		// The delete button: flag 1 ends after the delete request.
		case R.id.btn_del_st:
			flag = 1;
			delete();
			break;
			
		
		case R.id.RL_type:
			initPopupWindow1();
			break;
		// Starts a fresh, unchecked weekday list each time, so earlier checks are not kept; the
		// popup's confirm button is fs_tv_td_right.
		case R.id.customDate:
			willToDo=1;
			dialog2.dismiss();
			choiceDateList=new ArrayList<CustomDate>();
			choiceDateList.add(new CustomDate(false, "星期一"));
			choiceDateList.add(new CustomDate(false, "星期二"));
			choiceDateList.add(new CustomDate(false, "星期三"));
			choiceDateList.add(new CustomDate(false, "星期四"));
			choiceDateList.add(new CustomDate(false, "星期五"));
			choiceDateList.add(new CustomDate(false, "星期六"));
			choiceDateList.add(new CustomDate(false, "星期天"));
			baseAdapter=new ChoiceDialogWithCheckBoxAdapter(this, choiceDateList);
			showAuditionInfo(baseAdapter,"请选择重复规律",true);
			break;
		// The fixed rules copy the tapped row's text into the label; delete() turns the label back
		// into a period by matching it against five fixed strings, and isCustomDate=false makes
		// the save send a single doTime.
		case R.id.everyDay:
			isCustomDate=false;
			dialog2.dismiss();
			isRepeat.setText(everyDay.getText().toString());
			break;
		case R.id.everyMonth:
			isCustomDate=false;
			dialog2.dismiss();
			isRepeat.setText(everyMonth.getText().toString());
			break;
		case R.id.everyWeek:
			isCustomDate=false;
			dialog2.dismiss();
			isRepeat.setText(everyWeek.getText().toString());
			break;
		case R.id.never:
			isCustomDate=false;
			dialog2.dismiss();
			isRepeat.setText(never.getText().toString());
			break;
		case R.id.twoWeek:
			isCustomDate=false;
			dialog2.dismiss();
			isRepeat.setText(twoWeek.getText().toString());
			break;
		// The typed text becomes both the label and the event key.
		case R.id.callpop_queding_button:
			dialog.dismiss();
			s_type=et.getText().toString();
			type.setText(et.getText().toString());
			break;
		case R.id.callpop_quxiao_button:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	private Button delete;
	/**
	 * Weekday numbers Monday=1 to Sunday=7 chosen for a custom weekly rule; null until the weekday
	 * dialog is confirmed or a weekly group is opened.
	 */
	private ArrayList<Integer> SelectedDates;

	/**
	 * Entry point for both the save row and the delete button: it works out now, repeatTime and
	 * repeatDateTimeMillis, then starts deleteSchedule if a network is connected.
	 */
	public void delete() {
		dateTimeFormat= new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
		yearFormat=new SimpleDateFormat("yyyy");
		yearCalendar = Calendar.getInstance();
		yearCalendar.add(Calendar.YEAR, 0);
		// The picker spans 30 days, so a picked month below the current month lies in the next
		// year: month 01 picked while the current month is 12 adds one year.
		if(dayText!=null&&Integer.parseInt(dayText.substring(0, 2))<yearCalendar.get(Calendar.MONTH)+1)
			yearCalendar.add(Calendar.YEAR, 1);
		date4= yearCalendar.getTime();
		try {
			// With a picked day the full "yyyy年MM月dd日HH点mm分" text is parsed. Without one the text
			// lacks the month and day the pattern expects, so parse throws ParseException, which
			// is only logged, and now keeps the time set in onCreate.
			if(dayText!=null&&hourText!=null&&hourText!=null)
				now = dateTimeFormat.parse(yearFormat.format(date4)+"年"+dayText+hourText+minuteText).getTime();
			else
				now= dateTimeFormat.parse(yearFormat.format(date4)+"年"+time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Maps a fixed label back to its period, e.g. "每两周" gives 1209600000 ms; the month needs
		// the long suffix because 2592000000 exceeds int. A custom "每周(...)" label matches none
		// and keeps the week period already set.
		if (isRepeat.getText().toString().equals("永不"))
			repeatTime = 0;
		else if (isRepeat.getText().toString().equals("每天"))
			repeatTime = 1000 * 60 * 60 * 24;
		else if (isRepeat.getText().toString().equals("每周"))
			repeatTime = 1000 * 60 * 60 * 24 * 7;
		else if (isRepeat.getText().toString().equals("每两周"))
			repeatTime = 1000 * 60 * 60 * 24 * 7*2;
		else if (isRepeat.getText().toString().equals("每月"))
			repeatTime = 1000 * 60 * 60 * 24 * 30l;
		// Stops before any request when the label still shows the prompt text.
		if(isRepeat.getText().toString().equals("是否重复")) {
			GlobalToast.showFailureToast(this,"请选择是否重复",Toast.LENGTH_SHORT);
			return;
		}
		// Weekday of now as Monday=1 to Sunday=7, the numbering SelectedDates uses.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		int i=c.get(Calendar.DAY_OF_WEEK)-1;
		if(i==0)i=7;
		// The list is built afresh on every save, so a save repeated after a failure sends each
		// day once; it is sent only for confirmed custom weekdays or an opened weekly group.
		// SelectedDates is null until then, and substring throws when nothing was appended. Both
		// land in the empty catch and leave the list empty.
		repeatDateTimeMillis="";
		try{
		for(int x=0;x<SelectedDates.size();x++){
			// Shifts now by whole days to each chosen weekday of the same Monday-to-Sunday week,
			// keeping the time of day: with now on Wednesday (i=3), Monday gives now minus 2 days
			// and Friday now plus 2 days.
			repeatDateTimeMillis+=now+(86400000*(SelectedDates.get(x)-i))+",";
		}
		repeatDateTimeMillis=repeatDateTimeMillis.substring(0, repeatDateTimeMillis.length()-1);
		}
		catch(Exception e){
		}
		// Without a connected network only a toast is shown and nothing is sent.
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			deleteSchedule();
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"无法连接网络，请检查设置", Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Back finishes the activity; the key is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Text dialog for a custom event type; its buttons reach onClick as callpop_queding_button and
	 * callpop_quxiao_button, and the EditText's parent is made visible before showing.
	 */
	public void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_layout,
				null);
		quxiao = (Button) view.findViewById(R.id.callpop_quxiao_button);
		queding = (Button) view.findViewById(R.id.callpop_queding_button);
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
		et = (EditText) view.findViewById(R.id.et);
		((View) et.getParent()).setVisibility(View.VISIBLE);
		dialog=DialogUtil.showDialogAtCenter(this, view);
			dialog.show();
	}
	/**
	 * Lists the application's default schedule map as event choices under a "+自定义" row at position
	 * 0, so map entries start at position 1. Up to six rows are sized to the row count times the
	 * item height from default_schedule_item; longer lists get half the screen height.
	 */
	private void initPopupWindow1() {

			View view = LayoutInflater.from(this).inflate(
					R.layout.default_schedule, null);
			defaultSchedule = (ListView) view.findViewById(R.id.lv);
			listEvent = new ArrayList<DefaultSchedule>();
			if (QuasaraApplication.getInstance().defaultSchedule == null || QuasaraApplication.getInstance().defaultSchedule.size() == 0) {

			} else {
				Set<String> keys = QuasaraApplication.getInstance().defaultSchedule.keySet();
				for (String s : keys)
					listEvent.add(new DefaultSchedule(s, QuasaraApplication.getInstance().defaultSchedule.get(s)));
			}
			listEvent.add(0, new DefaultSchedule("", "+自定义"));
				defaultEventAdapter = new DefaultEventAdapter(this, listEvent);
				defaultSchedule.setAdapter(defaultEventAdapter);

			LinearLayout.LayoutParams params = null;
			if (listEvent.size() <= 6) {
				TextView tv_scheduleEvent = (TextView) LayoutInflater.from(this)
						.inflate(R.layout.default_schedule_item, null)
						.findViewById(R.id.tv_scheduleEvent);

				LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) tv_scheduleEvent.getLayoutParams();
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, listEvent.size()
						* param1.height);

			} else {
				params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewUtil.getScreenHeight() / 2);
			}
			defaultSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Row 0 opens the free-text dialog; other rows show getChineseEvent and store
					// getEnglishEvent as the event key.
					if (position == 0) {
						dialog1.dismiss();
						initPopupWindow();
						isDefault=0;
					} else {
						dialog1.dismiss();
						type.setText(listEvent.get(position).getChineseEvent());
						s_type = listEvent.get(position).getEnglishEvent();
						isDefault = 1;
					}
				}
			});
			defaultSchedule.setLayoutParams(params);
			dialog1=DialogUtil.showDialogAtBottom(this, view);
				dialog1.show();

	}
	/**
	 * Repeat-rule dialog; each of its six rows is handled in onClick, which closes dialog2.
	 */
	private void initPopupWindow2(View v1) {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.isrepeat, null);
		never = (TextView) view.findViewById(R.id.never);
		everyDay = (TextView) view.findViewById(R.id.everyDay);
		everyWeek = (TextView) view.findViewById(R.id.everyWeek);
		twoWeek = (TextView) view.findViewById(R.id.twoWeek);
		everyMonth = (TextView) view.findViewById(R.id.everyMonth);
		customDate = (TextView) view.findViewById(R.id.customDate);
		never.setOnClickListener(this);
		everyDay.setOnClickListener(this);
		everyWeek.setOnClickListener(this);
		twoWeek.setOnClickListener(this);
		everyMonth.setOnClickListener(this);
		customDate.setOnClickListener(this);
		dialog2=DialogUtil.showDialogAtBottom(this, view);
			dialog2.show();
	}
	private TextView never, everyDay, everyWeek,twoWeek,everyMonth,customDate;
	
	/**
	 * The result code alone tells which screen answered, whatever the request code: 2 and 4 return
	 * an audio URL and name, 3 a study plan id that modifySchedule sends as "lesson:" plus the id.
	 * A missing name shows "未知".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) { 
			comeFrom = 0;
			content = data.getStringExtra("voiceUrl");
			description = data.getStringExtra("audioName");
			tv_source.setText(description != null ? description : "未知");
		}
		if (resultCode == 3) {//从学习计划回来  
			comeFrom = 2;
			int id = data.getIntExtra("planID", 1);
			content =id+"";
			description = data.getStringExtra("name");
			tv_source.setText(description != null ? description : "未知");
		}
		if (resultCode == 4) {
			comeFrom = 1;
			content = data.getStringExtra("voiceUrl");
			description = data.getStringExtra("audioName");
			tv_source.setText(description != null ? description : "未知");
		}
	}

	/**
	 * Posts the delete request with one id, or the ids of a weekly group. The reply is read as
	 * JSON with an integer success field; a reply containing "EXCEPTION" or failing to parse
	 * counts as an error. Results go to mHandler: 5 continues with modifySchedule when flag is 2,
	 * 2 ends a plain delete, 1 and 6 report a refused request, 0 an error.
	 */
	private void deleteSchedule() {
			loading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if(!isRepeatB)
				params.add(new BasicNameValuePair("id", id + ""));
			else
				params.add(new BasicNameValuePair("id", ids));
		mSimpleAsyncTask = new NatureSimpleAsyncTask(
				"https://app.example/wechat/api/deleteDeviceSchedule", params, null, null);
		mSimpleAsyncTask
				.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
					@Override
					public void onSuccess(
							com.velnoro.util.NatureSimpleAsyncTask mSimpleAsyncTask,
							String content) {
						if (content.contains("EXCEPTION")) {
							mHandler.sendEmptyMessage(0);
						} else {// service connect success
							try {
								JSONObject jsonObject = new JSONObject(content);
								int success = jsonObject.getInt("success");
								if (success == 1) {
									if (flag == 2) {
										mHandler.sendEmptyMessage(5);
									} else {
										mHandler.sendEmptyMessage(2);
										// Records the entry as received, with its original time
										// and on/off value, and passes "schedule_update" to
										// sendMessage.
										schedule_info = new ScheduleInfo(s_type, voice,
												ScheduleDetailActivity.this.content,
												repeatTime, "schedule", times,
												scheudleID, defaultState, flag1);
										
										 sendMessage("schedule_update");
										
									}
								} else {// fail
									if (flag == 2) {
										mHandler.sendEmptyMessage(6);
									} else {
										mHandler.sendEmptyMessage(1);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(0);
							}
						}

					}

					@Override
					public void onSending(
							com.velnoro.util.NatureSimpleAsyncTask task) {
					}

					@Override
					public void onFail(
							com.velnoro.util.NatureSimpleAsyncTask task,
							String failreason) {
						// A transport failure clears the loading state here because no message
						// reaches mHandler.
						endloading();
						GlobalToast.showFailureToast(ScheduleDetailActivity.this, "添加失败，请检查网络");
					}

					@Override
					public void onCancel(
							com.velnoro.util.NatureSimpleAsyncTask task) {

					}
				});
		mSimpleAsyncTask.execute();
	}

	/**
	 * Every message first clears the loading state begun by deleteSchedule or modifySchedule; case
	 * 5 then starts a new request, which shows it again. Cases 2 and 3 call
	 * finishModifyScheduleActivity on the application, open the calendar view and finish; 0 and 6
	 * finish after a toast; 1 and 4 only show a toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			endloading();
			switch (msg.what) {
			case 0:
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败,请稍后重试", Toast.LENGTH_LONG);
				finish();
				break;
			case 1:
				GlobalToast.showFailureToast(getApplicationContext(), "删除失败", Toast.LENGTH_LONG);
				break;
			case 2:
				GlobalToast.showSuccessToast(getApplicationContext(), "删除成功", Toast.LENGTH_LONG);
				QuasaraApplication.getInstance().finishModifyScheduleActivity();
				Intent intent = new Intent(ScheduleDetailActivity.this,
						ShowCalendarViewActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:
				GlobalToast.showSuccessToast(getApplicationContext(), "修改成功", Toast.LENGTH_LONG);
				QuasaraApplication.getInstance().finishModifyScheduleActivity();
				Intent intent2 = new Intent(ScheduleDetailActivity.this,
						ShowCalendarViewActivity.class);
				startActivity(intent2);
				finish();
				break;
			case 4:
				GlobalToast.showFailureToast(getApplicationContext(), "修改失败", Toast.LENGTH_LONG);
				break;
			case 5:
				modifySchedule();
				break;
			case 6:
				GlobalToast.showFailureToast(getApplicationContext(), "操作失败,请稍后重试", Toast.LENGTH_LONG);
				finish();
				break;
			}
		}
	};
	
	private NatureSimpleAsyncTask mSimpleAsyncTask1;
	/**
	 * Posts the edited entry as a new schedule: event key, note, period, content, one time or the
	 * weekday times, on/off state, isDef, the title from the launching intent, description and
	 * sid, plus the bound device as epalId. On success mHandler gets 3 and "schedule_update" is
	 * passed to sendMessage; a refusal gives 4 and a bad reply 0.
	 */
	private void modifySchedule() {
		new ScheduleInfo(s_type, voice, content,
				repeatTime, "schedule", now, scheudleID, state, flag1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
		params.add(new BasicNameValuePair("event", s_type));

		params.add(new BasicNameValuePair("note", voice));
		params.add(new BasicNameValuePair("period", repeatTime + ""));
		params.add(new BasicNameValuePair("type", "schedule"));
		// Study-plan content is sent as "lesson:" plus the plan id; audio content is sent as
		// received.
		if (comeFrom == 2)
			params.add(new BasicNameValuePair("content", "lesson:" + content));
		else
			params.add(new BasicNameValuePair("content", content));
		// A confirmed custom week, or an opened weekly group left on its weekdays, sends the
		// comma-separated timestamps plus one groupId, the current time in seconds, for the whole
		// list. Any other rule sends the single time now.
		if(isRepeatB){
			if(!isCustomDate)
				params.add(new BasicNameValuePair("doTime", now + ""));
			else{
				params.add(new BasicNameValuePair("doTime", repeatDateTimeMillis));
				params.add(new BasicNameValuePair("groupId", System.currentTimeMillis() / 1000+""));
			}
		}
		else{
			if(isCustomDate){
				params.add(new BasicNameValuePair("doTime", repeatDateTimeMillis));
				params.add(new BasicNameValuePair("groupId", System.currentTimeMillis() / 1000+""));
			}
			else
				params.add(new BasicNameValuePair("doTime", now + ""));
		}
		// Sends the switch as edited, unlike the record built after the delete, which uses
		// defaultState.
		params.add(new BasicNameValuePair("state", state + ""));
		params.add(new BasicNameValuePair("isDef", flag1+""));
		params.add(new BasicNameValuePair("eventCN", s_type));
		params.add(new BasicNameValuePair("title", getIntent().getStringExtra("title")));
		params.add(new BasicNameValuePair("description", description));
		params.add(new BasicNameValuePair("sid", sid));
			loading();
		mSimpleAsyncTask1 = new NatureSimpleAsyncTask(
				"https://app.example/wechat/api/saveDeviceSchedule", params, null, null);
		mSimpleAsyncTask1
				.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
					@Override
					public void onSuccess(
							com.velnoro.util.NatureSimpleAsyncTask mSimpleAsyncTask,
							String content) {
						if (content.contains("EXCEPTION")) {
							mHandler.sendEmptyMessage(0);
						} else {// service connect success
							try {
								JSONObject jsonObject = new JSONObject(content);
								int success = jsonObject.getInt("success");
								if (success == 1) {
									mHandler.sendEmptyMessage(3);
									schedule_info = new ScheduleInfo(s_type, voice,
											ScheduleDetailActivity.this.content,
											repeatTime, "schedule", now, scheudleID,
											state, flag1);
									sendMessage("schedule_update");
								} else {// fail
									mHandler.sendEmptyMessage(4);
								}
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(0);
							}
						}
					}

					@Override
					public void onSending(
							com.velnoro.util.NatureSimpleAsyncTask task) {
					}

					@Override
					public void onFail(
							com.velnoro.util.NatureSimpleAsyncTask task,
							String failreason) {
						endloading();
						GlobalToast.showFailureToast(ScheduleDetailActivity.this, "添加失败，请检查网络");
					}

					@Override
					public void onCancel(
							com.velnoro.util.NatureSimpleAsyncTask task) {

					}
				});
		mSimpleAsyncTask1.execute();

	}
	private boolean isModifyDate;
	private String ids;
	
	/**
	 * Shows a list popup centred on the screen at 25/36 of the screen width, with rows going to
	 * onItemClick. isShowExtra adds the title bar whose cancel and confirm buttons reach onClick,
	 * used for weekday choice. The window is dimmed to 0.7 alpha while it shows.
	 */
	public void showAuditionInfo(BaseAdapter baseAdapter,String title,boolean isShowExtra) {
		View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list,
				null);
		((TextView) view.findViewById(R.id.fs_tv_title)).setText(title);
		if (isShowExtra) {
			view.findViewById(R.id.fs_rl_dialog_title).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.fs_tv_td_left).setOnClickListener(this);
			view.findViewById(R.id.fs_tv_td_right).setOnClickListener(this);
		}
		LV_audition = (ListView) view.findViewById(R.id.fs_ac_lv);
		POP_audition = new PopupWindow(view, Math.round(ViewUtil
				.getScreenWidth() * 25 / 36f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LV_audition.setAdapter(baseAdapter);
		LV_audition.setOnItemClickListener(this);
		POP_audition.setFocusable(true);
		POP_audition.setBackgroundDrawable(new ColorDrawable());
		POP_audition.setOutsideTouchable(true);
		POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
		ViewUtil.setWindowAlpha(this, 0.7f);
		POP_audition.showAtLocation(controller, Gravity.CENTER, 0, 0);
	}
	/**
	 * Branches on willToDo because the same item listener serves both popups.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if(willToDo==2){
			POP_audition.dismiss();
			// Rows 0 to 2 open the book shop, uploaded audio or study plan screen for a result;
			// the answer arrives in onActivityResult by result code.
			switch (position) {
				case 0:
					Intent intent=new Intent(this, BookShopActivityForSchedule.class);
					startActivityForResult(intent, 0);
					break;
				case 1:
					startActivityForResult(new Intent(this,
							UploadedResForScheduleActivity.class).putExtra("isFromSchedule", true), 1);
					break;
				case 2:
					startActivityForResult(new Intent(this,
							StudyPlanActivity.class).putExtra("isFromSchedule", true), 0);
					break;
			}
		}
		else if(willToDo==1){
			// Toggles the tapped weekday in place; nothing is applied until the confirm button.
			CustomDate mcustomDate = choiceDateList.get(position);
			if (mcustomDate.isSelect()) {
				mcustomDate.setSelect(false);
			} else {
				mcustomDate.setSelect(true);
			}
			baseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Comma-joined names of the confirmed weekdays, used only for the label.
	 */
	private String repeatDates;
}
