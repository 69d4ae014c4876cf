/*
 * Lists study records for a bound robot as a grouped list whose rows each hold a nested ListView
 * of MyClass entries with a computed progress. onCreate requires QuasaraApplication.boundmachine.
 * obtainMyCourse then sends memberId and epalId to a web endpoint and parses the reply into
 * CourseProgressResponse. It averages curClass per MyClass and shows the result through
 * courseListAdapter. showpopupwindow offers the known robots, read from the application's
 * robotList or rebuilt from shared preferences. Picking a robot relabels the title and calls
 * obtainMyCourse again. The list field and the isFirst flag are shared between the loader and the
 * adapter.
 */
package com.zenritec.chatui.discover;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.json.JSONObject;

public class MyCoursesListActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_courses;
    private View emptyView;
    private RelativeLayout rl_switchBindedAccount;
    private ListView listView;
    private TextView tv;
    /**
     * Stays true until a robot is picked in the popup. Together with the adapter check, it decides
     * between attaching and notifying the outer adapter.
     */
    private boolean isFirst = true;
    /**
     * Rebuilt on each successful load and read by courseListAdapter, which is attached only after
     * this is set.
     */
    private List<ChildCourse> list;
    private int choiceId;
    private List<Integer> listProgress;
    private List<NameValuePair> params;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_list);
        AutoLayoutConifg.getInstance().init(this);
        // Without a bound robot the screen stops here, before any view lookups or requests.
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            showSimpleTip("确定","请先绑定机器人",new onFinishActionListener());
            return;
        }
        lv_courses = (ListView) findViewById(R.id.lv_courses);
        emptyView = findViewById(R.id.ll_empty_view);
        TextView tipView = (TextView) emptyView.findViewById(R.id.tv_common_empty_tip);
        tipView.setText("暂无学习记录");
        // The empty view shows while no adapter is attached or the list is empty, so it stays
        // visible until the first load fills rows.
        lv_courses.setEmptyView(emptyView);
        findViewById(R.id.back_btn).setOnClickListener(this);
        rl_switchBindedAccount = (RelativeLayout) findViewById(R.id.rl_switchBindedAccount);
        tv = (TextView) findViewById(R.id.tv);
        tv.setText(QuasaraApplication.getInstance().getRemarks(QuasaraApplication.boundmachine) + "的学习记录");

        obtainMyCourse(QuasaraApplication.boundmachine);


    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.back_btn) {
            finish();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. The argument is not read.
     */
    public void show(View v) {
        showpopupwindow();
    }

    public void showpopupwindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_lay, null);
        PopupWindow p = new PopupWindow();
        // 选择列表
        listView = (ListView) view.findViewById(R.id.listView);

        final  List<EpalInfo> robotList = new ArrayList<>();


        // Fallback when no robot map is loaded: rebuilds it from the user's shared preferences
        // under epalList, with a lone "~" as the default.
        if (QuasaraApplication.getInstance().robotList == null) {
            String oldBoundRobot = getSharedPreferences(QuasaraApplication.getInstance().getUserName(), Activity.MODE_PRIVATE).getString("epalList", "~");
            Map<String,EpalInfo> newMap = new HashMap<>();
            // Requires at least one "~" and more than the default. For "~a~b" the split gives "",
            // "a" and "b", and the empty piece is skipped below. A single id with no "~" yields no
            // robots.
            if(!(oldBoundRobot.equals("~"))&&oldBoundRobot.contains("~")){
                String[] robots = oldBoundRobot.split("~");
                for(int i=0;i<robots.length;i++){
                    String robotId = robots[i];
                    if(!TextUtils.isEmpty(robotId)){
                        EpalInfo epalInfo =  new EpalInfo();
                        // Rebuilt entries get the fixed type eggy and bound flag 1, since the
                        // stored string holds only ids.
                        epalInfo.setDeviceType("eggy");
                        epalInfo.setEpalId(robotId);
                        epalInfo.setIsbind(1);
                        newMap.put(robotId,epalInfo);
                        robotList.add(epalInfo);
                    }
                }
            }
            // The map is saved even when empty. A failure in modifyRobotList is printed, and the
            // popup still opens.
            QuasaraApplication.getInstance().saveRobotList(newMap);
            //更新robotList
            try {
                QuasaraApplication.getInstance().modifyRobotList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Row order follows the map's key iteration order.
            Map<String , EpalInfo> map = QuasaraApplication.getInstance().robotList;
            Set<String> set = QuasaraApplication.getInstance().robotList.keySet();
            for(String key:set){
                robotList.add(map.get(key));
            }
        }





        final ChoiceDouDouAdapter douAdapter = new ChoiceDouDouAdapter(robotList, this);
        /**
         *选中之前绑定的账号
         */
        if(!TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            for(int i=0;i<robotList.size();i++){
                if(QuasaraApplication.boundmachine.equals(robotList.get(i).getEpalId())){
                    douAdapter.setPosition(i);
                    break;
                }
            }
        }

        listView.setAdapter(douAdapter);
        // Read now, so the header must already be laid out. Before layout this width is 0.
        int lv_width = rl_switchBindedAccount.getWidth();
        // 监听popupwindow中的listView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick relabels the title with that robot's remark, moves the mark and closes
                // the popup. It then clears isFirst and reloads the records for that robot.
                choiceId = position;
                tv.setText(QuasaraApplication.getInstance().getRemarks(robotList.get(choiceId).getEpalId()) + "的学习记录");
                douAdapter.setPosition(choiceId);
                douAdapter.notifyDataSetChanged();
                p.dismiss();
                isFirst = false;
                obtainMyCourse(robotList.get(choiceId).getEpalId());
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A non-null background, together with outside-touchable and focusable, lets a tap outside
        // close the popup.
        p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.setContentView(view);
        // The popup is 1.2 times the header width and shifted left by 15% of it. A 500px header
        // gives a 600px popup moved 75px left.
        p.setWidth((int) (lv_width * 1.2));
        p.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        p.setOutsideTouchable(true);
        p.setFocusable(true);
        int x = (int) (rl_switchBindedAccount.getWidth() * 0.3 / 2);
        int y = rl_switchBindedAccount.getBottom();
        p.showAsDropDown(rl_switchBindedAccount, -x, 0);

    }

    class ViewHolder {
        ListView listView;
        TextView textView;
    }

    /**
     * getItem returns null and getItemId returns 0, so rows are told apart only by position.
     * getCount reads list, which must be set before this adapter is attached.
     */
    private BaseAdapter courseListAdapter = new BaseAdapter() {
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MyCoursesListActivity.this).inflate(R.layout.my_class_item, parent, false);
                viewHolder.listView = (ListView) convertView.findViewById(R.id.lv_childCourses);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_courseTile);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position).getCatName());
            // A new ChildClassAdapter is made on every bind from that group's MyClass array, so
            // recycled rows never keep an old group's children.
            ChildClassAdapter childClassAdapter = new ChildClassAdapter(list.get(position).getCatCourse(), MyCoursesListActivity.this, -1, "");
            viewHolder.listView.setAdapter(childClassAdapter);
            return convertView;
        }
    };

    /**
     * Shows loading, then sends memberId and the given robot id. onSuccess and onFail both end
     * loading.
     */
    private void obtainMyCourse(final String eaplId) {
        loading();
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
        params.add(new BasicNameValuePair("epalId", eaplId));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://wechat.example/wechat/api/searchCourseSchedulesByEpalId", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String ack) {
                endloading();
                // An empty reply is treated like a network failure.
                if (TextUtils.isEmpty(ack)) {
                    GlobalToast.showFailureToast(MyCoursesListActivity.this,"访问失败，请检查网络");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(ack);
                    // A success value of 1 means data was returned. Any other value shows the
                    // empty state.
                    if (jo.getInt("success") == 1) {
                        // A fresh list replaces the old one. The adapter reads the field, so it
                        // sees the new rows on the next notify.
                        list = new ArrayList<ChildCourse>();
                        Gson gson = new Gson();
                        Type type = new TypeToken<CourseProgressResponse>() {
                        }.getType();
                        // The whole reply body is parsed into CourseProgressResponse. A malformed body throws
                        // and falls through to the network-failure toast.
                        CourseProgressResponse listss = gson.fromJson(ack, type);
                        List<ChildCourse> childCourse = listss.getData();
                        for (ChildCourse child : childCourse) {
                            /**
                             * 子课程
                             */
                            int curclass = 0;
                            listProgress = new ArrayList<Integer>();
                            MyClass[] classSubCourse = child.getCatCourse();
                            for (int i = 0; i < classSubCourse.length; i++) {
                                /**
                                 * 子课程
                                 */
                                final MyClass subcourse = classSubCourse[i];
                                /**
                                 * 课程
                                 */
                                CourseSchedule[] subCourses = subcourse.getChildCourseList();
                                /**
                                 * 课时
                                 */
                                for (int j = 0; j < subCourses.length; j++) {
                                    // Every schedule's curClass is added up.
                                    curclass = curclass + subCourses[j].getCurClass();
                                }
                                // Progress is the integer average of curClass over the schedules.
                                // For example, 30, 45 and 50 give 125 / 3 = 41, stored as 41.0. No
                                // schedules gives 0.
                                if (subCourses.length != 0) {
                                    subcourse.setProgress(curclass / subCourses.length);
                                } else {
                                    subcourse.setProgress(0l);
                                }
                                // Reset so the next MyClass sums from zero.
                                curclass = 0;
                            }

                            // Each group is added only after all its MyClass progress values are
                            // set.
                            list.add(child);
                        }

                        // The first successful load attaches the adapter. Later loads only notify
                        // once the adapter is attached.
                        if (isFirst || lv_courses.getAdapter() == null) {
                            lv_courses.setAdapter(courseListAdapter);
                        } else {
                            courseListAdapter.notifyDataSetChanged();
                        }
                        // The tip view inside the empty view is made visible. The empty view
                        // itself only shows when the list has no rows.
                        emptyView.findViewById(R.id.tv_common_empty_tip).setVisibility(View.VISIBLE);
                    } else {
                        //登陆账号没有购买课程的情况进行提示
                        lv_courses.setVisibility(View.GONE);
                        // The list is hidden above, so only the empty view's tip remains.
                        emptyView.findViewById(R.id.tv_common_empty_tip).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception in parsing, such as a missing success key or a malformed body,
                    // ends here with the same toast. Loading was already ended above.
                    GlobalToast.showFailureToast(MyCoursesListActivity.this,"访问失败，请检查网络");
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String s) {
                endloading();
                // Request failures give the same message as an empty reply.
                GlobalToast.showFailureToast(MyCoursesListActivity.this,"访问失败，请检查网络");
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        // Starts the request. Results arrive through the listener set above.
        task.execute();
    }


}
