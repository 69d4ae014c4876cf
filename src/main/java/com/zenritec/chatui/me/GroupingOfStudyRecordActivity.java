/*
 * Shows a student's study records for one class, grouped into sessions, and in some modes the
 * teacher's comment on the course with its score, date, stars and a playable voice reply. onCreate
 * reads the launch extras and either fetches the comment first through obtainCommentMsg or goes
 * straight to obtainItem. obtainCommentMsg starts obtainItem after both success and failure, but
 * not after a Back-key cancel. obtainItem loads an id-to-name map of script types and then calls
 * obtainData, which fetches the finished script records by classCourseId, splits them into groups
 * and fills the list; if that yields no group, obtainData2 retries by classGradeId. The fields
 * classInfos, map, serializableMap, params and hasCommentMsg are shared by these steps, so their
 * order matters: hasCommentMsg must be set before the list step decides whether to show the assess
 * panel.
 */
package com.zenritec.chatui.me;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper.PlayCallBack;
import com.zenritec.chatui.discover.courseOnLine.MediaPlayerHelper.Status;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.StarRatingBar;
import com.velnoro.constant.C;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.util.NatureSimpleAsyncTask.onHttpAckListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the assess button registered in onCreate; list rows and the
 * voice bar use their own anonymous listeners.
 */
public class GroupingOfStudyRecordActivity extends BaseActivity implements OnClickListener{
    private ListView listView;
    private String classRoomId;
    /**
     * One entry per grouped session, built by obtainData or obtainData2 and shown by
     * GroupingOfStudyRecordAdapter. Entries are only ever appended, and a row position indexes
     * straight into this list when a row is tapped.
     */
    private List<ItemClassInfo> classInfos;
    private GroupingOfStudyRecordAdapter adapter;
    private String studentId;
    private String from;
    /**
     * Script type id to name, filled by obtainItem from the type list response; a repeated id
     * keeps the last name read.
     */
    private Map<Integer,String> map;
    private View emptyView;
    /**
     * Key for the comment request and the first record request, and also forwarded to
     * AssessActivity.
     */
    private String classCourseId;
    /**
     * Read only in the 0x60000000 mode and forwarded to AssessActivity; distinct from
     * classGradeId, which keys the fallback record query in obtainData2.
     */
    private String classGradesId;
    private String classGradeId;
    private String teacherId;
    private TextView tv_courseName;
    private String courseName;
    /**
     * Audio source of the teacher's reply. It is null until a comment response or an assessment
     * result supplies it, and the play handler reads it at click time, so a tap plays whatever
     * value it holds then.
     */
    private String replyVoice=null;
    private TextView tv_date;
    private TextView tv_score;
    private LinearLayout ll_replayAudioNav;
    private RelativeLayout rl_assess;
    private TextView courseName_;
    /**
     * Created only when a reply voice exists and stays null otherwise, which is why onStop and
     * onDestroy test it before use.
     */
    private MediaPlayerHelper meadiaHelper;
    private ImageView iv_status;
    private StarRatingBar rb_starRatinBar;
    /**
     * -1 when the launch intent carries no mode. onCreate switches on the masked 0x60000000 bits,
     * while later code compares the whole value with 1<<30 or 0x60000000, so bits outside that
     * mask make those exact comparisons false.
     */
    private int mode;
    /**
     * Defaults to true when the extra is absent; it controls the assess panel and the comment
     * block and is forwarded to CheckStudentListActivity.
     */
    private boolean belongToMe=true;
    /**
     * Wraps map so it can travel as an Intent extra; null until obtainItem succeeds.
     */
    private SerializableMap serializableMap;
    /**
     * Each request method assigns a new list here, replacing the list of the request before it.
     */
    private List<NameValuePair> params;
    private String studentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list);
        AutoLayoutConifg.getInstance().init(this);
        // The ids below are read as strings and are null when an extra is missing; they are passed
        // on to the requests as they are.
        Intent intent=getIntent();
        classRoomId=intent.getStringExtra("classRoomId");
        from=intent.getStringExtra("from");
        studentId=intent.getStringExtra("studentId");
        classGradeId=intent.getStringExtra("classGradeId");
        intent.getFloatExtra("commentGrade",-2.0f);
        belongToMe = intent.getBooleanExtra("belongToMe",true);
		classCourseId = intent.getStringExtra("classCourseId");
        studentName=intent.getStringExtra("studentName");

        configSideBar("返回","学习记录");
        listView=(ListView) findViewById(R.id.group_lv);
        // The empty view reads "no study records yet"; after setEmptyView the ListView shows it
        // whenever there is no adapter or the adapter is empty, so it also covers the time before
        // loading ends.
        emptyView=findViewById(R.id.emptyView);
        ((TextView)emptyView.findViewById(R.id.content)).setText("暂无学习记录");
        rl_assess=(RelativeLayout) findViewById(R.id.rl_assess);
        findViewById(R.id.assess_bt).setOnClickListener(this);

        listView.setEmptyView(emptyView);
		classInfos=new ArrayList<ItemClassInfo>();
		
		// A tapped row opens CheckStudentListActivity with that group's display list and the
		// type-name map; the position matches classInfos because the adapter is built over that
		// same list.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(GroupingOfStudyRecordActivity.this,CheckStudentListActivity.class);
				intent.putExtra("classRoomId",classRoomId);
				intent.putExtra("from",from);
				// The cast relies on the group's list being serializable; the lists built by
				// obtainData and obtainData2 are ArrayList instances.
				intent.putExtra("list",(Serializable) classInfos.get(position).getList());
				// Rows only exist after obtainItem has succeeded, because obtainData runs from its
				// success path, so serializableMap is set by the time any row can be tapped.
				intent.putExtra("map",serializableMap);
				intent.putExtra("belongToMe",belongToMe);
                intent.putExtra("studentName",studentName);
				startActivity(intent);
			}
		});
        List<ConversationInfo> t_infos=new ArrayList<ConversationInfo>();
        // An absent mode gives -1, which skips the comment block and starts the record chain
        // directly.
        mode = intent.getIntExtra("mode", -1);
        
        if (mode!=-1) {
			// The mask keeps only bits 29 and 30. 1610612736 equals 0x60000000 and 1073741824
			// equals 1<<30, so the two cases match those masked values.
			switch (mode & 0x60000000) {
			// There is no break here: this case reads the teacher and grade extras needed by
			// AssessActivity and then falls through into the comment setup shared with the 1<<30
			// case.
			case 1610612736:// 评价模式
				teacherId = intent.getStringExtra("teacherId");
				classGradesId = intent.getStringExtra("classGradesId");
			case 1073741824:
				tv_courseName = (TextView)findViewById(R.id.courseName_);
				// A missing or empty course name shows the placeholder word for course in all
				// three places it is written.
				courseName = getIntent().getStringExtra("courseName");
				tv_courseName.setText(TextUtils.isEmpty(courseName)?"课程":courseName);
				((TextView)findViewById(R.id.content_)).setText(TextUtils.isEmpty(courseName)?"课程":courseName);
				tv_date = (TextView) findViewById(R.id.tv_date);
				tv_score = (TextView) findViewById(R.id.tv_score);
				ll_replayAudioNav = (LinearLayout)findViewById(R.id.ll_myvoice_audio_nav);
				iv_status = (ImageView) findViewById(R.id.iv_myvoice_status);
				rb_starRatinBar = (StarRatingBar) findViewById(R.id.rb_starRatinBar);
				courseName_ = (TextView) findViewById(R.id.courseName);
                // The course title outside the comment block is shown here only for someone else's
                // record; for the owner it starts hidden, and obtainCommentMsg may reveal it
                // later.
                if (!belongToMe) {
                    courseName_.setVisibility(View.VISIBLE);
                    courseName_.setText(TextUtils.isEmpty(courseName)?"课程":courseName);
                }else {
                    courseName_.setText(TextUtils.isEmpty(courseName)?"课程":courseName);
                    courseName_.setVisibility(View.GONE);
                }
                // The comment request starts obtainItem itself when it finishes, so this branch
                // does not call obtainItem.
                obtainCommentMsg(mode);
				break;
			}
        }else {
            obtainItem();
        }
       
    }
    /**
     * Kept as a field so the Back-key handler can cancel the running request.
     */
    NatureSimpleAsyncTask obtainCommentMsg;
    /**
     * Set by the comment response and read later by the list step to decide whether the assess
     * panel appears; it stays false if the request fails, is cancelled or returns no entries.
     */
    private boolean hasCommentMsg=false;
    /**
     * Fetches the teacher's comment for this course and student and fills the score, date, stars
     * and reply voice from it. The mode argument is compared exactly against 1<<30 and 0x60000000,
     * not masked.
     */
    private void obtainCommentMsg(final int mode) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("classCourseId", classCourseId));
        params.add(new BasicNameValuePair("studentId", studentId));
        // Page 1 with a page size of 100000 asks for all entries in one response.
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("pageSize", "100000"));
        obtainCommentMsg = new NatureSimpleAsyncTask(C.REST_API_COURSE_REPLY, params, null);
        obtainCommentMsg.setonHttpAckListener(new onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A success value other than 1 leaves the comment block as the layout set it
                    // and goes straight on to obtainItem.
                    if (jsonObject.getInt("success") == 1) {
                        findViewById(R.id.ll_g).setVisibility(View.VISIBLE);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length()>0){
                            hasCommentMsg=true;
                            // Only the first data entry is read; any later entries are ignored.
                            JSONObject jsonObject1 = dataArray.getJSONObject(0);
                            // getString throws when a key is missing, which skips the rest of this
                            // block through the outer catch but still reaches obtainItem.
                            String teacherScore = jsonObject1.getString("teacherScore");
                            String commentDate = jsonObject1.getString("commentDate");
                            replyVoice = jsonObject1.getString("teacherSound");
                            // effectiveDate is parsed as yyyy-MM-dd HH:mm:ss in the device's
                            // default time zone. With mode exactly 1<<30, a date still in the
                            // future hides the comment block and shows the course title, and a
                            // date already passed keeps the block visible; for example a date one
                            // hour ahead hides it. Other modes ignore the comparison.
                            String effectiveDate = jsonObject1.getString("effectiveDate");
                            if (!TextUtils.isEmpty(effectiveDate)){
                                try {
                                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date parse = simpleDateFormat.parse(effectiveDate);
                                    long finishTime = parse.getTime();
                                    long l = System.currentTimeMillis();
                                    if (finishTime>l){
                                        if(mode == (1<<30)){
                                            findViewById(R.id.ll_g).setVisibility(View.GONE);
                                            courseName_.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        if(mode == (1<<30)) {
                                            findViewById(R.id.ll_g).setVisibility(View.VISIBLE);
                                        }
                                    }
                                }catch (Exception e){
                                    courseName_.setVisibility(View.VISIBLE);
                                }
                            }
                            // With a reply voice, the player callback maps PREPARE to the loading
                            // icon, PLAY to the stop icon and every other status to the play icon.
                            if (!TextUtils.isEmpty(replyVoice)){//老师有回复
                                ll_replayAudioNav.setVisibility(View.VISIBLE);
                                meadiaHelper = new MediaPlayerHelper(new PlayCallBack() {
                                    @Override
                                    public void onStatusChange(Status status) {
                                        if (status==Status.PREPARE) {
                                            iv_status.setImageResource(R.drawable.ic_loading);
                                        }else if (status==Status.PLAY) {
                                            iv_status.setImageResource(R.drawable.stop);

                                        }else {
                                            iv_status.setImageResource(R.drawable.play);
                                        }
                                    }
                                });
                                ll_replayAudioNav.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap toggles playback: it stops while playing or
                                        // preparing, and otherwise plays replyVoice through a new
                                        // MusicBean.
                                        if (meadiaHelper.getCurrentStatus()==Status.PLAY||meadiaHelper.getCurrentStatus()==Status.PREPARE) {
                                            meadiaHelper.stop();
                                        }else {
                                            meadiaHelper.play(new MusicBean(replyVoice));
                                        }
                                    }
                                });
                            }
                            // An empty date shows "comment time: none" and an empty score shows 0,
                            // but the star bar parses teacherScore directly, so an empty or
                            // non-numeric score throws after the two text fields are set and the
                            // outer catch swallows it.
                            tv_date.setText(TextUtils.isEmpty(commentDate)?"评论时间:无":commentDate);
                            tv_score.setText(TextUtils.isEmpty(teacherScore)?"0":teacherScore);
                            rb_starRatinBar.setProgress(getCommentGrade(Float.parseFloat(teacherScore)));					
                            
    					}else {
    				        // With no entries the comment block is hidden in both branches;
    				        // outside the exact 0x60000000 mode the course title is shown in its
    				        // place.
    				        hasCommentMsg=false;
    						if (mode==0x60000000) {//评价模式隐藏
                                findViewById(R.id.ll_g).setVisibility(View.GONE);
    						}else {
                                findViewById(R.id.ll_g).setVisibility(View.GONE);
                                courseName_.setVisibility(View.VISIBLE);
    						}
    					}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try, so the record chain starts whether the comment parsed,
                // failed to parse or reported no success.
                obtainItem();
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
                // Starts the loading state and installs a key listener so that the first press of
                // Back cancels this request, ends loading and shows the failure toast. Since
                // onCancel is empty, a cancelled comment request does not continue to obtainItem.
                loadingNoCancel();
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A repeat count of 0 reacts only to the first event of a held key;
                        // returning true consumes it, and other keys pass through.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
                            obtainCommentMsg.cancel(true);
                            endloading();
                            GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                // A failed comment request still starts the record chain, so the list loads
                // without the comment.
                endloading();
                obtainItem();
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        obtainCommentMsg.execute();
    }


    private NatureSimpleAsyncTask obtainItem;
    /**
     * Loads the script-type names with an empty parameter list, stores them in map and
     * serializableMap, then starts obtainData. A non-1 success, a parse error or a failed request
     * ends loading with the failure toast and stops the chain.
     */
    private void obtainItem(){
        params = new ArrayList<>();
        obtainItem = new NatureSimpleAsyncTask("https://wechat.service.example/wechat/api/findClassScriptTypes", params, null,
                null);
        obtainItem.setonHttpAckListener(new onHttpAckListener() {

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String response) {
                try {
                    JSONObject JSONObj = new JSONObject(response);
                    if (JSONObj.getInt("success") == 1) {
                        final JSONArray JSONArry = JSONObj.getJSONArray("data");
                        // A fresh map on each call; keys come from each entry's id and values from
                        // its name.
                        map=new HashMap<Integer, String>();
                        for (int i = 0; i < JSONArry.length(); i++) {
                            JSONObject t_JSONObj = JSONArry.getJSONObject(i);
                            int id=t_JSONObj.getInt("id");
                            String name=t_JSONObj.getString("name");
                            map.put(id, name);
                        }
                        serializableMap=new SerializableMap();
                        serializableMap.setMap(map);
                        // obtainData starts only after the map exists, so every row tapped later
                        // has a map to pass along.
                        obtainData();
                    }
                    else {
                        endloading();
                        GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
                loadingNoCancel();
				setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
                            // Cancelling here stops the chain; obtainData is never started for
                            // this load.
                            obtainItem.cancel(true);
							endloading();
                            GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
							return true;
						}
						return false;
					}
				});
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        obtainItem.execute();
    }
    
    /**
     * Fallback record query, called only from obtainData when it produced no group. It uses the
     * same endpoint and grouping, but is keyed by classGradeId instead of classCourseId, and it
     * installs the adapter even when the result is still empty.
     */
    private void obtainData2() {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("classRoomId", classRoomId));
        // epalId is sent only when mode is exactly 1<<30, taken from
        // QuasaraApplication.boundmachine at the time of the call.
        if(mode == (1<<30)){
            params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        }
        params.add(new BasicNameValuePair("studentId", studentId));
        params.add(new BasicNameValuePair("classGradeId", classGradeId));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("pageSize", "100000"));
        obtainData = new NatureSimpleAsyncTask("https://wechat.service.example/wechat/api/findClassRoomDoneScript", params,
                null, null);
        obtainData.setonHttpAckListener(new onHttpAckListener() {

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String response) {
                // Loading ends before parsing; a parse failure then only shows the toast.
                endloading();
                try {

                    Gson gson=new Gson();
                    Type type=new TypeToken<ConversationInfoResponse>(){}.getType();
                    ConversationInfoResponse datas=gson.fromJson(response, type);
                    List<ConversationInfo> t_infos=new ArrayList<ConversationInfo>();
                    t_infos=Arrays.asList(datas.getData());
                    // Sorts the data array in place through the Arrays.asList view, using
                    // ConversationInfo's own ordering; the grouping below relies on that order.
                    Collections.sort(t_infos);
                    List<ConversationInfo> t_item=new ArrayList<ConversationInfo>();
                    List<ConversationInfo> t_item2=new ArrayList<ConversationInfo>();
                    List<ConversationInfo> t_item3=null;
                    List<ConversationInfo> t_item4=null;
                    int size = t_infos.size();
                    // Same grouping as in obtainData: each record with sort 0 after the first
                    // closes the current group.
                    for(int i=0;i < size;i++)
                    {
                        ConversationInfo conversationInfo= t_infos.get(i);
                        int sort = conversationInfo.getSort();
                        if (sort==0) {
                            if (i==0) {
                                //i=0的时候什么都不用做

                            }else {
                                ItemClassInfo classInfo=new ItemClassInfo();
                            String t_createTime;
                            String t_time4CreateTime;
                            int count = t_item2.size();
                            boolean isOver=false;
                            if (count!=0){
                                t_time4CreateTime = t_item2.get(count-1).getCreateTime();
                                t_createTime = t_time4CreateTime;

                                //判断是否下课了
                                String classScriptContent = t_item2.get(count - 1).getClassScriptContent();
                                if (classScriptContent.startsWith("finish")){
                                    isOver=true;
                                }

                            }else {
                                t_time4CreateTime = "无日期数据";
                                t_createTime = t_time4CreateTime;
                            }
                            classInfo.setCreateTime(t_createTime);
                            classInfo.setList(t_item);
                            classInfo.setOver(isOver);

                            classInfos.add(classInfo);
                            t_item=new ArrayList<ConversationInfo>();
                            t_item2=new ArrayList<ConversationInfo>();
                            }
                        }
                        int t_classScriptTypeId = conversationInfo.getClassScriptTypeId();
                        String t_reply = conversationInfo.getReply();
                        String t_feedback = conversationInfo.getFeedback();
                        int t_id = conversationInfo.getId();
                        String srcUrl="";
                        try{
                            String t_content = conversationInfo.getClassScriptContent().replace("finish:","");
                            JSONObject jsonObject=new JSONObject(t_content);
                            srcUrl = jsonObject.getString("srcUrl");
                        }catch (Exception e){
                        }


                        ConversationInfo item=new ConversationInfo();
                        item.setChatType(3);
                        item.setClassScriptTypeId(t_classScriptTypeId);
                        item.setSrcUrl(srcUrl);
                        t_item.add(item);
                        t_item2.add(conversationInfo);
                        t_item3=t_item2;
                        if (!TextUtils.isEmpty(t_reply)) {//老师发消息
                            if (TextUtils.isEmpty(t_feedback)) {//学生没反馈
                                conversationInfo.setChatType(1);
                                t_item.add(conversationInfo);
                            }else {//学生反馈
                                conversationInfo.setChatType(0);
                                t_item.add(conversationInfo);

                                ConversationInfo t_conversationInfo=new ConversationInfo();
                                t_conversationInfo.setChatType(2);
                                t_conversationInfo.setId(t_id);
                                t_conversationInfo.setFeedback(t_feedback);
                                t_item.add(t_conversationInfo);
                            }
                        }
                        t_item4=t_item;

                    }
                    // Flushes the final group; both references are non-null only when the loop ran
                    // at least once.
                    if (t_item3!=null&&t_item4!=null) {
                        ItemClassInfo classInfo=new ItemClassInfo();
                        String t_createTime;
                        String t_time4CreateTime;
                        int count = t_item3.size();
                        boolean isOver = false;
                        //判断是否下课了
                        if (count != 0) {
                            t_time4CreateTime = t_item3.get(count - 1).getCreateTime();
                            t_createTime = t_time4CreateTime;
                            String classScriptContent = t_item3.get(count - 1).getClassScriptContent();
                            if (classScriptContent.startsWith("finish")){//下课了
                                isOver = true;
                            }
                        } else {
                            t_time4CreateTime = "无日期数据";
                            t_createTime = t_time4CreateTime;
                        }
                        classInfo.setCreateTime(t_createTime);
                        classInfo.setList(t_item4);
                        classInfo.setOver(isOver);
                        classInfos.add(classInfo);
                    }
                    // Same assess-panel rule as in obtainData; here it runs even when classInfos
                    // is empty, and the size check below then hides the panel.
                    if (belongToMe && mode == 0x60000000 && !hasCommentMsg) {
                        rl_assess.setVisibility(View.VISIBLE);
                    }else{
                        rl_assess.setVisibility(View.GONE);
                    }
                    if (classInfos.size() ==0) {
                        rl_assess.setVisibility(View.GONE);
                    }
                    // The adapter is set even with no groups, so the ListView falls back to the
                    // empty view.
                    adapter=new GroupingOfStudyRecordAdapter(classInfos,GroupingOfStudyRecordActivity.this);
                    listView.setAdapter(adapter);
                    // Makes the empty view's text visible once loading is done, whatever the
                    // result.
                    emptyView.findViewById(R.id.content).setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
                loadingNoCancel();
				setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
                            obtainData.cancel(true);
							endloading();
                            GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
							return true;
						}
						return false;
					}
				});
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        obtainData.execute();
    }

    private NatureSimpleAsyncTask obtainData;
	/**
	 * Main record query keyed by classCourseId. On success it turns the sorted records into
	 * grouped rows in classInfos and installs the adapter, or hands over to obtainData2 when no
	 * group results.
	 */
	private void obtainData() {
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("classRoomId", classRoomId));
		if (mode == (1 << 30)) {
			params.add(new BasicNameValuePair("epalId",
					QuasaraApplication.boundmachine));
		}
		params.add(new BasicNameValuePair("studentId", studentId));
		params.add(new BasicNameValuePair("classCourseId", classCourseId));
		params.add(new BasicNameValuePair("page", "1"));
		params.add(new BasicNameValuePair("pageSize", "100000"));
		obtainData = new NatureSimpleAsyncTask("https://wechat.service.example/wechat/api/findClassRoomDoneScript", params,
				null, null);
		obtainData.setonHttpAckListener(new onHttpAckListener() {

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String response) {
				endloading();
				try {

					Gson gson = new Gson();
					Type type = new TypeToken<ConversationInfoResponse>() {
					}.getType();
					// Gson maps the whole response onto ConversationInfoResponse; a missing data
					// array makes Arrays.asList throw, which ends in the failure toast.
					ConversationInfoResponse datas = gson.fromJson(response, type);
					List<ConversationInfo> t_infos = new ArrayList<ConversationInfo>();
					t_infos = Arrays.asList(datas.getData());
					Collections.sort(t_infos);
					
					// t_item gathers the display entries of the current group and t_item2 its raw
					// records; after the loop, t_item4 and t_item3 point at the last group's two
					// lists for the final flush.
					List<ConversationInfo> t_item=new ArrayList<ConversationInfo>();
					List<ConversationInfo> t_item2=new ArrayList<ConversationInfo>();
					int size = t_infos.size();
					List<ConversationInfo> t_item3=null;
					List<ConversationInfo> t_item4=null;
					for(int i=0;i < size;i++)
                    {
                        ConversationInfo conversationInfo= t_infos.get(i);
                        int sort = conversationInfo.getSort();
                        // A record with sort 0 starts a new group; at index 0 there is nothing to
                        // close yet. Example: records with sorts 0,1,2,0,1 in that order give two
                        // groups, of three records and two records.
                        if (sort==0) {
                            if (i==0) {
                                //i=0的时候什么都不用做

                            }else {
                                ItemClassInfo classInfo=new ItemClassInfo();
                                String t_createTime;
                                String t_time4CreateTime;
                                // Every earlier iteration added a record to t_item2, so here it
                                // holds at least the previous one, and its last entry gives the
                                // group's time and finish state.
                                int count = t_item2.size();
                                boolean isOver=false;
                                if (count!=0){
                                    t_time4CreateTime = t_item2.get(count-1).getCreateTime();
                                    t_createTime = t_time4CreateTime;

                                    //判断是否下课了
                                    String classScriptContent = t_item2.get(count - 1).getClassScriptContent();
                                    // A group counts as over when the content of its last raw
                                    // record starts with "finish".
                                    if (classScriptContent.startsWith("finish")){
                                        isOver=true;
                                    }

                                }else {
                                    t_time4CreateTime = "无日期数据";
                                    t_createTime = t_time4CreateTime;
                                }
                                classInfo.setCreateTime(t_createTime);
                                classInfo.setList(t_item);
                                classInfo.setOver(isOver);

                                // The closed group is appended, and new lists are created so that
                                // later records do not change it.
                                classInfos.add(classInfo);
                                t_item=new ArrayList<ConversationInfo>();
                                t_item2=new ArrayList<ConversationInfo>();
                            }
                        }
                        int t_classScriptTypeId = conversationInfo.getClassScriptTypeId();
                        String t_reply = conversationInfo.getReply();
                        String t_feedback = conversationInfo.getFeedback();
                        int t_id = conversationInfo.getId();
                        // srcUrl stays empty when the content is missing, is not JSON after
                        // removing the "finish:" prefix, or has no srcUrl key; the exception is
                        // discarded.
                        String srcUrl="";
                        try{
                            String t_content = conversationInfo.getClassScriptContent().replace("finish:","");
                            JSONObject jsonObject=new JSONObject(t_content);
                            srcUrl = jsonObject.getString("srcUrl");
                        }catch (Exception e){

                        }

                        // Every record first yields a new chatType 3 entry carrying its script
                        // type id and srcUrl.
                        ConversationInfo item=new ConversationInfo();
                        item.setChatType(3);
                        item.setClassScriptTypeId(t_classScriptTypeId);
                        item.setSrcUrl(srcUrl);
                        t_item.add(item);
                        // The raw record goes to t_item2 for the time and finish checks; t_item3
                        // is reassigned after the add, so it follows the current group even right
                        // after a reset.
                        t_item2.add(conversationInfo);
                        t_item3=t_item2;
                        // A record with a teacher reply adds more entries: without student
                        // feedback the record itself as chatType 1; with feedback the record as
                        // chatType 0 followed by a new chatType 2 entry holding its id and
                        // feedback. One record thus yields one, two or three display entries.
                        if (!TextUtils.isEmpty(t_reply)) {
                            if (TextUtils.isEmpty(t_feedback)) {
                                conversationInfo.setChatType(1);
                                t_item.add(conversationInfo);
                            }else {
                                conversationInfo.setChatType(0);
                                t_item.add(conversationInfo);

                                ConversationInfo t_conversationInfo=new ConversationInfo();
                                t_conversationInfo.setChatType(2);
                                t_conversationInfo.setId(t_id);
                                t_conversationInfo.setFeedback(t_feedback);
                                t_item.add(t_conversationInfo);
                            }
                        }
                        t_item4=t_item;
                    }


					// The last group has no later sort 0 record to close it, so it is flushed
					// here; both references are null only when the response held no records.
					if (t_item3!=null&&t_item4!=null) {
						ItemClassInfo classInfo=new ItemClassInfo();
						String t_createTime;
						String t_time4CreateTime;
						int count = t_item3.size();
						boolean isOver = false;
						//判断是否下课了
						if (count != 0) {
							t_time4CreateTime = t_item3.get(count - 1).getCreateTime();
							t_createTime = t_time4CreateTime;
							String classScriptContent = t_item3.get(count - 1).getClassScriptContent();
							if (classScriptContent.startsWith("finish")){//下课了
								isOver = true;
							}
						} else {
							t_time4CreateTime = "无日期数据";
							t_createTime = t_time4CreateTime;
						}
						classInfo.setCreateTime(t_createTime);
						classInfo.setList(t_item4);
						classInfo.setOver(isOver);

						classInfos.add(classInfo);
					}
					// With no groups the fallback query starts and this handler returns before the
					// assess panel or adapter are touched; obtainData2 then handles the display.
					if (classInfos.size()==0) {
                        obtainData2();
						return;
					}else {
						endloading();
					}
					// The assess panel appears only for the owner, with mode exactly 0x60000000,
					// when obtainCommentMsg found no comment; hasCommentMsg is settled because
					// this request starts only after that one has finished.
					if (belongToMe && mode == 0x60000000 && !hasCommentMsg) {
                        rl_assess.setVisibility(View.VISIBLE);
                    }else{
                        rl_assess.setVisibility(View.GONE);
                    }
					if (classInfos.size() ==0) {
						rl_assess.setVisibility(View.GONE);
					}
					// A new adapter is built over the shared classInfos on each load.
					adapter = new GroupingOfStudyRecordAdapter(classInfos, GroupingOfStudyRecordActivity.this);
					listView.setAdapter(adapter);
                    emptyView.findViewById(R.id.content).setVisibility(View.VISIBLE);

				} catch (Exception e) {
					// A parse error ends loading and shows the failure toast without setting an
					// adapter.
					endloading();
					e.printStackTrace();
					GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
				loadingNoCancel();
				setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
                            obtainData.cancel(true);
							endloading();
                            GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
							return true;
						}
						return false;
					}
				});
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				endloading();
                GlobalToast.showFailureToast(GroupingOfStudyRecordActivity.this, "获取学习记录失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {

			}
		});
		obtainData.execute();
	}

    @Override
    protected void onStop() {
        super.onStop();
        if( meadiaHelper != null){
            meadiaHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(meadiaHelper != null){
            meadiaHelper.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assess_bt:
                Intent intent=new Intent(this,AssessActivity.class);
                intent.putExtra("courseName", courseName);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("classGradesId", classGradesId);
                intent.putExtra("studentId", studentId);
		        intent.putExtra("classCourseId", classCourseId);
                startActivityForResult(intent, 1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {//评价模式成功
            if (mode==0x60000000) {//评价模式
                // The comment block is shown for the owner and hidden otherwise, and the assess
                // panel is hidden in both cases.
                if (belongToMe) {
                    findViewById(R.id.ll_g).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.ll_g).setVisibility(View.GONE);
                }
                rl_assess.setVisibility(View.GONE);
                // Reads teacherScore, replyTime and replyVoice from the result; data must be
                // non-null and teacherScore must parse as a float, as nothing here catches a
                // failure.
                String teacherScore = data.getStringExtra("teacherScore");
                String commentDate = data.getStringExtra("replyTime");
                replyVoice=data.getStringExtra("replyVoice");

                if (!TextUtils.isEmpty(replyVoice)){//老师有回复
                    ll_replayAudioNav.setVisibility(View.VISIBLE);
                    // Same player callback and tap toggle as in obtainCommentMsg, built over the
                    // new replyVoice.
                    meadiaHelper = new MediaPlayerHelper(new PlayCallBack() {
                        @Override
                        public void onStatusChange(Status status) {
                            if (status==Status.PREPARE) {
                                iv_status.setImageResource(R.drawable.ic_loading);
                            }else if (status==Status.PLAY) {
                                iv_status.setImageResource(R.drawable.stop);

                            }else {
                                iv_status.setImageResource(R.drawable.play);
                            }
                        }
                    });
                    ll_replayAudioNav.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (meadiaHelper.getCurrentStatus()==Status.PLAY||meadiaHelper.getCurrentStatus()==Status.PREPARE) {
                                meadiaHelper.stop();
                            }else {
                                meadiaHelper.play(new MusicBean(replyVoice));
                            }
                        }
                    });
                }
                tv_date.setText(TextUtils.isEmpty(commentDate)?"评论时间:无":commentDate);
                tv_score.setText(TextUtils.isEmpty(teacherScore)?"0":teacherScore);
                rb_starRatinBar.setProgress(getCommentGrade(Float.parseFloat(teacherScore)));
            }
        }
    }

    /**
     * Maps a score to the star bar value. -1 is tested first, so it gives 5 although it is below
     * 40; any other score below 40 gives 2; the rest scale to five, for example 80 gives 80/100*5
     * = 4.0, 100 gives 5.0 and 120 gives 6.0.
     */
    private float getCommentGrade(float score) {
		if (score==-1) {
			return 5;
		}else if (score<40) {
			return 2;
		}
		return score/100*5;
	}
}
