/*
 * Shows one student's study records for a class grade as a list of rows, each with a completion
 * time, a title and a star rating derived from the score. onCreate reads the student and grade ids
 * from the launching intent, then obtainStudyRecord sends them in a single request. On success the
 * parsed records are sorted and bound through initAdapter. While the request runs, a
 * non-cancelable loading state is shown and a back-key listener can cancel it; each callback
 * outcome clears that listener. Tapping a row opens LearningLogActivity with that row's ids, the
 * student and grade ids, and whether commenting is allowed.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.model.StudyRecordModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 学生的学习记录列表
 */
public class StudyRecordDetailActivity extends StapleActivity {

    private ListView listView;
    private View emptyView;
    private MyBaseAdapter<StudyRecordModel> baseAdapter;
    private String studentId;
    private String classGradeId;
    /**
     * Null until the first successful response. initAdapter sorts this same list object in place,
     * so a click position and a row position refer to the same record.
     */
    private List<StudyRecordModel> list;
    /**
     * Handle returned by execute; the back-key listener uses it to cancel the request in flight.
     */
    private SimpleAsyncTask studyRecordTask;
    /**
     * Stays true when the intent has no "belongToMe" extra; it is forwarded to the log screen as
     * "commentEnable".
     */
    private boolean belongToMe = true;
    private String studentName;


    @Override
    public View createContentView() {
        // contentView is inherited from StapleActivity; this method builds it and returns it.
        contentView = LayoutInflater.from(this).inflate(R.layout.study_record_detail_layout, null);
        listView = (ListView) contentView.findViewById(R.id.listview);
        emptyView = contentView.findViewById(R.id.fail_include);
        ((TextView)emptyView.findViewById(R.id.retry_btn)).setText("暂无学习记录");
        ((TextView)emptyView.findViewById(R.id.retry_btn)).setBackgroundColor(Color.parseColor("#f7f7f5"));
        // The ListView shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent intent = new Intent(StudyRecordDetailActivity.this,LearningLogActivity.class);
                // Ids arrive from the JSON response as strings and are parsed here, so a
                // non-numeric value throws NumberFormatException when the row is tapped.
                intent.putExtra("classRoomId",Integer.parseInt(list.get(position).classRoomId));
                intent.putExtra("studentId",Integer.parseInt(studentId));
                // epalId is passed through unchanged from this activity's own launching intent.
                intent.putExtra("epalId",getIntent().getStringExtra("epalId"));
                intent.putExtra("courseName",list.get(position).doTitle);
                intent.putExtra("classCourseId",Integer.parseInt(list.get(position).classCourseId));
                intent.putExtra("classGradeId",Integer.parseInt(classGradeId));
                intent.putExtra("commentEnable",belongToMe);
                startActivity(intent);
            }
        });
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // These extras must be read before obtainStudyRecord runs, because the request parameters
        // use studentId and classGradeId.
        studentId = intent.getStringExtra("studentId");
        classGradeId = intent.getStringExtra("classGradeId");
        studentName = intent.getStringExtra("studentName");
        // When no student name was supplied, the title falls back to a generic "study records"
        // title.
        if(!TextUtils.isEmpty(studentName)){
            configSideBar(studentName+"的学习记录", "返回");
        }else{
            configSideBar("学习记录", "返回");
        }
        intent.getStringExtra("teacherId");
        belongToMe = intent.getBooleanExtra("belongToMe", true);
        showContent();
        obtainStudyRecord();
    }

    private void obtainStudyRecord() {
        List<NameValuePair> param=new ArrayList<NameValuePair>();
        // Page 1 with a page size of 10000 fetches the records in a single call; no further pages
        // are requested.
        param.add(new BasicNameValuePair("page", "1"));
        param.add(new BasicNameValuePair("pageSize", "10000"));
        param.add(new BasicNameValuePair("studentId", studentId));
        param.add(new BasicNameValuePair("classGradesId", classGradeId));
        SimpleAsyncTask task = new SimpleAsyncTask("https://service.example/wechat/api/findClassCourseRecordsByStudentIdAndGradesId", param, null, null);
        // The listener is attached before execute, so no callback can be missed.
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(SimpleAsyncTask task, String content) {
                // Loading ends before parsing, so the indicator also disappears when parsing
                // throws.
                endLoading();
                try {
                    JSONObject JSONObj = new JSONObject(content);
                    int success=JSONObj.getInt("success");
                    // Only success == 1 fills the list. success == 0 shows a failure toast, and
                    // any other value leaves the screen as it is.
                    if(success == 1) {
                        list = new ArrayList<StudyRecordModel>();
                        JSONArray jsonArray = JSONObj.getJSONObject("data").getJSONArray("items");
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item =jsonArray.getJSONObject(i);
                            StudyRecordModel studyRecordModel = new StudyRecordModel();
                            // getString and getInt throw on a missing key, so one malformed item
                            // aborts the whole list and falls into the catch below, which shows a
                            // failure toast.
                            studyRecordModel.completeTime = item.getString("completeTime");
                            studyRecordModel.doTitle  = item.getString("doTitle");
                            studyRecordModel.score = item.getInt("score");
                            studyRecordModel.classRoomId = item.getString("classRoomId");
                            studyRecordModel.id = item.getString("id");
                            studyRecordModel.classGradesId = item.getString("classGradesId");
                            studyRecordModel.classCourseId = item.getString("classCourseId");
                            list.add(studyRecordModel);
                        }
                        initAdapter(list);
                    } else if(success == 0) {
                        GlobalToast.showFailureToast(StudyRecordDetailActivity.this, "获取数据失败",Toast.LENGTH_SHORT );
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(StudyRecordDetailActivity.this, "获取数据失败",Toast.LENGTH_SHORT );
                }
                // Runs after both the parse path and the catch, so later back presses are no
                // longer intercepted.
                StudyRecordDetailActivity.this.setOnKeyListener(null );
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                loadingNoCancel();
                StudyRecordDetailActivity.this.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A repeat count of 0 reacts only to the first event of a press, not to
                        // auto-repeats while the key is held.
                        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            studyRecordTask.cancel(true);
                            endLoading();
                            GlobalToast.showFailureToast(StudyRecordDetailActivity.this, "获取数据失败",Toast.LENGTH_SHORT );
                            // Consuming the back key keeps the activity open after the request has
                            // been cancelled and the failure toast shown.
                            return true ;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // The listener is cleared first, so a back press after the failure is handled
                // normally.
                StudyRecordDetailActivity.this.setOnKeyListener(null );
                endLoading();
                GlobalToast.showFailureToast(StudyRecordDetailActivity.this, "获取数据失败",Toast.LENGTH_SHORT );

            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                //nothing need to do
            }
        });
        studyRecordTask = task.execute();
    }

    private void initAdapter(List<StudyRecordModel> list) {
        // Sorts newest first by comparing completeTime strings lexicographically in reverse. This
        // matches chronological order only when every time uses the same fixed-width format.
        Collections.sort(list, new Comparator<StudyRecordModel>() {

            @Override
            public int compare(StudyRecordModel lhs, StudyRecordModel rhs) {
                return rhs.completeTime.compareTo(lhs.completeTime);
            }
        });
        baseAdapter = new MyBaseAdapter<StudyRecordModel>(list) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final StudyRecordModel  studyRecordModel = list.get(position);
                ViewHolder viewHolder;
                // Child views are inflated and looked up only for a new row; a recycled row reuses
                // the ViewHolder stored in its tag.
                if(convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(StudyRecordDetailActivity.this).inflate(R.layout.study_record_item, null);
                    viewHolder.completeTime = (TextView)convertView.findViewById(R.id.complete_time);
                    viewHolder.doTitle = (TextView)convertView.findViewById(R.id.course_name);
                    viewHolder.star1 = (ImageView)convertView.findViewById(R.id.star1);
                    viewHolder.star2 = (ImageView)convertView.findViewById(R.id.star2);
                    viewHolder.star3 = (ImageView)convertView.findViewById(R.id.star3);
                    viewHolder.star4 = (ImageView)convertView.findViewById(R.id.star4);
                    viewHolder.star5 = (ImageView)convertView.findViewById(R.id.star5);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }

                viewHolder.completeTime.setText(studyRecordModel.completeTime);
                viewHolder.doTitle.setText(studyRecordModel.doTitle);
                // Example: a score of 75 gives grade 4, so stars one to four are selected and star
                // five is unselected.
                int grade = getCommentGrade(studyRecordModel.score);
                
                // Each branch sets all five stars, because a recycled row still shows the images
                // of the row it last displayed.
                if(grade == 1) {
                    viewHolder.star1.setImageResource(R.drawable.star_selected);
                    viewHolder.star2.setImageResource(R.drawable.star_unselected);
                    viewHolder.star3.setImageResource(R.drawable.star_unselected);
                    viewHolder.star4.setImageResource(R.drawable.star_unselected);
                    viewHolder.star5.setImageResource(R.drawable.star_unselected);
                } else if(grade == 2) {
                    viewHolder.star1.setImageResource(R.drawable.star_selected);
                    viewHolder.star2.setImageResource(R.drawable.star_selected);
                    viewHolder.star3.setImageResource(R.drawable.star_unselected);
                    viewHolder.star4.setImageResource(R.drawable.star_unselected);
                    viewHolder.star5.setImageResource(R.drawable.star_unselected);
                } else if(grade == 3) {
                    viewHolder.star1.setImageResource(R.drawable.star_selected);
                    viewHolder.star2.setImageResource(R.drawable.star_selected);
                    viewHolder.star3.setImageResource(R.drawable.star_selected);
                    viewHolder.star4.setImageResource(R.drawable.star_unselected);
                    viewHolder.star5.setImageResource(R.drawable.star_unselected);
                }  else if(grade == 4) {
                    viewHolder.star1.setImageResource(R.drawable.star_selected);
                    viewHolder.star2.setImageResource(R.drawable.star_selected);
                    viewHolder.star3.setImageResource(R.drawable.star_selected);
                    viewHolder.star4.setImageResource(R.drawable.star_selected);
                    viewHolder.star5.setImageResource(R.drawable.star_unselected);
                }  else if(grade == 5) {
                    viewHolder.star1.setImageResource(R.drawable.star_selected);
                    viewHolder.star2.setImageResource(R.drawable.star_selected);
                    viewHolder.star3.setImageResource(R.drawable.star_selected);
                    viewHolder.star4.setImageResource(R.drawable.star_selected);
                    viewHolder.star5.setImageResource(R.drawable.star_selected);
                }

                return convertView;
            }
        };
        listView.setAdapter(baseAdapter);
        // Reveals the empty view's label once data has been bound, so an empty item list shows the
        // no-records text set in createContentView.
        emptyView.findViewById(R.id.retry_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Maps a score to a star count: below 40 gives 2, 40 to 59 gives 3, 60 to 79 gives 4, and 80
     * or more gives 5. For example, 39 gives 2 and 40 gives 3.
     */
    private int getCommentGrade(int score) {
        if(score < 40) {
            return 2;
        } else if(score >= 40 && score < 60) {
            return 3;
        } else if(score >= 60 && score < 80) {
            return 4;
        } else if(score >= 80) {
            return 5;
        } else {
            return 1;
        }
    }
    
    /**
     * Holds one row's child views and is stored as the row view's tag, so findViewById runs once
     * per inflated row.
     */
    class ViewHolder {
        TextView completeTime;
        TextView doTitle;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
    }
}
