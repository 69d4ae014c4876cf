/*
 * Provides a screen that lists a student's class timetables and lets the user change the weekdays
 * each one meets on. The list arrives from the caller as a serialized "tableEntities" extra and
 * becomes the adapter's backing data. Tapping a row's modify control opens WeekDayRuleWindow for
 * that entry. Its confirm callback calls saveWeekDayRule, which posts the entry's existing time
 * rules plus the new week mask to the server. On a success reply it updates the entry in place,
 * redraws the list and marks the result as RESULT_OK so the caller can reload its timetables.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow.WeekDayRuleWindow;
import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditWeekdayRuleActivity extends BaseActivity {
    private List<TimeTableEntity> timeTables = new ArrayList<>();
    private WeekDayRuleWindow weekDayRuleWindow;
    /**
     * Index i of a seven-character week mask maps to weekdays[i], with index 0 being Sunday, so
     * the mask "1000001" selects Sunday and Saturday.
     */
    private String[] weekdays = new String []{"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
    private MyBaseAdapter<TimeTableEntity> classGradesAdapter;
    private ListView lv_content;
    /**
     * Set only after a save the server accepts; the back button then returns RESULT_OK so the
     * opening screen knows its data changed.
     */
    private boolean shouldRefreshTimeTables=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_time_tag_rule);
        final List userEntity = (List) getIntent().getSerializableExtra("EXTRA");
        TextView   tv_title               = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改上课日期");

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldRefreshTimeTables){
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        // The adapter is built on this list, so a successful save that edits an entry's fields
        // shows up after notifyDataSetChanged without reloading.
        timeTables = (List<TimeTableEntity>) getIntent().getSerializableExtra("tableEntities");
        weekDayRuleWindow = new WeekDayRuleWindow(this);
        // The window's boolean is turned into 1 or 0 to match the int isTeacherDefault field. The
        // window is dismissed straight away because the save runs asynchronously and reports its
        // own outcome by toast.
        weekDayRuleWindow.setOnConfirmBrnClickListener(new WeekDayRuleWindow.OnConfirmBrnClickListener() {
            @Override
            public void onConfirmBtnClick(TimeTableEntity timeTableEntity,boolean isTeacherDefault,String weekDayRule) {
                saveWeekDayRule(timeTableEntity,isTeacherDefault?1:0,weekDayRule);
                weekDayRuleWindow.dismiss();
            }
        });
        lv_content = (ListView) findViewById(R.id.lv_content);
        classGradesAdapter = new MyBaseAdapter<TimeTableEntity>(timeTables) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                TimeTableEntity timeTableEntity = getItem(position);
                // Rows use the item_timetag_rule layout, so they reuse the holder type declared in
                // EditTimeTagRuleActivity for the same four views.
                EditTimeTagRuleActivity.TimeTagViewHolder holder;
                if(convertView==null){
                    convertView = LayoutInflater.from(EditWeekdayRuleActivity.this).inflate(R.layout.item_timetag_rule,parent,false);
                    holder = new EditTimeTagRuleActivity.TimeTagViewHolder();
                    holder.tv_iconText =  convertView.findViewById(R.id.tv_iconText);
                    holder.tv_modifyNav   =  convertView.findViewById(R.id.tv_modifyNav);
                    holder.tv_period  = convertView.findViewById(R.id.tv_period);
                    holder.tv_title  = convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holder);
                }else{
                    holder = (EditTimeTagRuleActivity.TimeTagViewHolder) convertView.getTag();
                }
                String title = "";
                // The icon shows only the first character of the grade name; with no name the icon
                // is blank and the title falls back to "N/A".
                if (!TextUtils.isEmpty(timeTableEntity.gradeName)){
                    holder.tv_iconText.setText(timeTableEntity.gradeName.substring(0,1));
                    title += timeTableEntity.gradeName;
                }else {
                    holder.tv_iconText.setText("");
                    title += "N/A";
                }
                holder.tv_title.setText(title);
                // The listener is set again on every bind, so a recycled row opens the window for
                // the entry now at this position and not the one it first showed.
                holder.tv_modifyNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeTableEntity tableEntity = getItem(position);
                        weekDayRuleWindow.display(getWindow().getDecorView(),tableEntity);
                    }
                });
                String periodWeekRule = "";
                // A nonzero isTeacherDefault ignores the stored week and displays all seven days.
                if (timeTableEntity.isTeacherDefault==0){
                    periodWeekRule = getWeekDayRule(timeTableEntity.week);
                }else {
                    periodWeekRule = getWeekDayRule("1111111");
                }
                holder.tv_period.setText("上课规则:"+(!TextUtils.isEmpty(periodWeekRule)?periodWeekRule:"未知"));

                return convertView;
            }


        };

        lv_content.setAdapter(classGradesAdapter);

    }

    /**
     * Walks the mask one character at a time and collects the weekday name for each "1", each
     * followed by "、". It then strips the shared "星期" prefix, adds "每周" and drops the trailing
     * separator. For example, "0100010" gives "星期一、星期五、", then "一、五、", and finally "每周一、五".
     */
    private String getWeekDayRule(String value){
        StringBuffer day = new StringBuffer();
        for (int i = 0; i < value.length(); i++){
            if (value.substring(i,i+1).equals("1")){
                day.append(weekdays[i]+"、");
            }
        }
        String week = day.toString();
        if (!TextUtils.isEmpty(week)){
            week = week.replace("星期","");
            week = "每周"+week.substring(0,week.length()-1);
            return week;
        }
        // No "1" in the mask yields null, which the row text shows as "未知".
        return null;
    }

    /**
     * Builds the "rule" parameter as JSON text by hand, one object per rule holding its time tags
     * and sort value. A rule with sort 1 and one tag of id 5 and time "08:00" becomes
     * [{"data":[{"id":5,"time":"08:00"}],"sort":1}]. Commas are added only between items, never
     * after the last one.
     */
    private void saveWeekDayRule(final TimeTableEntity timeTableEntity,final int isTeacherDefault, final String weekDayRule){
        List<NameValuePair> postParameters = new ArrayList<>();
        {
            List<TimeTableEntity.Rule>   rules      = timeTableEntity.rule;
            List<ManageCourseSchedulesPresenter.TimeTag> timeTags;

            // With no rules the method shows a failure toast and returns before any request is
            // built or sent.
            if (rules!=null&&rules.size()!=0){
                StringBuffer buffer = new StringBuffer();
                buffer.append("[");
                for (int i = 0; i < timeTableEntity.rule.size(); i++) {
                    TimeTableEntity.Rule rule = timeTableEntity.rule.get(i) ;
                    timeTags = rule.data;
                    buffer.append("{");
                    buffer.append("\"data\":[");
                    for (int j = 0;j<timeTags.size();j++){
                        ManageCourseSchedulesPresenter.TimeTag timeTag = timeTags.get(j);
                        buffer.append("{");
                        buffer.append("\"id\":"+timeTag.id);
                        buffer.append(",\"time\":\""+timeTag.time+"\"");
                        buffer.append("}");
                        if (j!=timeTags.size()-1){
                            buffer.append(",");
                        }
                    }
                    buffer.append("]");
                    buffer.append(",\"sort\":"+rule.sort);
                    buffer.append("}");
                    if (i!=timeTableEntity.rule.size()-1){
                        buffer.append(",");
                    }
                }
                buffer.append("]");
                // An id of zero is left out of the request rather than sent as "0".
                if(timeTableEntity.id!=0){
                    postParameters.add(new BasicNameValuePair("id", ""+timeTableEntity.id));
                }
                postParameters.add(new BasicNameValuePair("classGradesId", ""+timeTableEntity.classGradesId));
                postParameters.add(new BasicNameValuePair("studentId", ""+timeTableEntity.studentId));
                postParameters.add(new BasicNameValuePair("rule",buffer.toString()));
                postParameters.add(new BasicNameValuePair("isTeacherDefault", ""+isTeacherDefault));
                postParameters.add(new BasicNameValuePair("week", weekDayRule));
            }else {
                GlobalToast.showFailureToast(this,"修改失败");
                return;
            }

        }
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveStudyRule",postParameters,null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String result) {
                endloading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The local entry is changed only after the server replies with success 1, so
                    // a rejected or unparsable reply leaves the displayed rule as it was.
                    if (jsonObject.getInt("success")==1){
                        GlobalToast.showSuccessToast(EditWeekdayRuleActivity.this,"修改成功");
                        shouldRefreshTimeTables = true;
                        setResult(RESULT_OK);
                        timeTableEntity.week=weekDayRule;
                        timeTableEntity.isTeacherDefault=isTeacherDefault;
                        classGradesAdapter.notifyDataSetChanged();
                    }else {
                        GlobalToast.showFailureToast(EditWeekdayRuleActivity.this, "服务器异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(EditWeekdayRuleActivity.this,    "请检查网络是否可用");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(EditWeekdayRuleActivity.this,    "请检查网络是否可用");
            }
            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }


    /**
     * A plain pair of a weekday label and a rule string, both set once in the constructor.
     */
    public static class WeekDayRule{
        public String weekDay;
        public String rule;
        public WeekDayRule(String weekDay, String rule) {
            this.weekDay = weekDay;
            this.rule = rule;
        }
    }
}
