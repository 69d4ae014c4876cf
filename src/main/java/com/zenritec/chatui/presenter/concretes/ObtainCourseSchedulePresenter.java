/*
 * Loads a student's joined classes and turns each one into a day-by-day course schedule for the
 * view. It also sends two other requests: one pushes a class-room command for the bound device and
 * one leaves a virtual class. A load runs as two chained requests. The behaviour list for the
 * bound device is fetched first, and on its success, its parse failure or its request failure the
 * class list request follows, so courses are shown with whatever behaviours are held at that
 * point. Each class entry in the response goes through group(), which appends to the shared
 * courseSchedules list; results, empty states and failures all go to the view given to the
 * constructor.
 */
package com.zenritec.chatui.presenter.concretes;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.BehaviourContract;
import com.zenritec.chatui.contract.StuCourseScheduleContract;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCourseSchedulePresenter extends BasePresenter implements StuCourseScheduleContract.IObtainCourseSchedulePresenter {
    /**
     * Set by editTask from the task parameters; the loading methods take the student id as an
     * argument rather than reading this field.
     */
    private String stuId;
    /**
     * Holds the running class list request so that cancel() can stop it; it is replaced on every
     * load.
     */
    private SimpleAsyncTask obtainCourseSchedulesTask;
    private StuCourseScheduleContract.IDisplayCourseSchedulesView mView;
    private StapleActivity mActivity;
    private SimpleAsyncTask obtainBehavioursTask;
    private SimpleAsyncTask quitVirtualGradeTask;
    /**
     * Behaviour items from the last successful behaviour response. It stays null until one
     * arrives, keeps its old value when a later request fails, and is passed to the view along
     * with the schedules.
     */
    private List<BehaviourContract.Behaviour> behaviours;


    /**
     * The view must be a StapleActivity, because it is cast here and later used as the context for
     * toasts; any other view type throws ClassCastException at construction.
     */
    public ObtainCourseSchedulePresenter(boolean isLoadTask, Map<String, String> taskParams, StuCourseScheduleContract.IDisplayCourseSchedulesView mView) {
        super(isLoadTask, taskParams);
        this.mView = mView;
        this.mActivity = (StapleActivity) mView;
    }

    /**
     * Only the three tasks kept in fields can be cancelled here; the request built in pushToRobot
     * is not stored.
     */
    @Override
    public void cancel() {
        if (obtainCourseSchedulesTask != null) {
            obtainCourseSchedulesTask.cancel();
        }
        if (obtainBehavioursTask != null) {
            obtainBehavioursTask.cancel();
        }
        if (quitVirtualGradeTask != null) {
            quitVirtualGradeTask.cancel();
        }
    }

    /**
     * Entry point for the first load: reads the student id under the "studentId" key of the task
     * parameters and starts a non-reload fetch, so no refresh toast is shown.
     */
    @Override
    public void editTask() {
        String stuId = taskParams.get("studentId");
        this.stuId = stuId;
        obtainCourseSchedules(stuId, false);
    }

    /**
     * Returns the first non-empty scheduleStartTime in list order, or null when no entry has one;
     * TextUtils.isEmpty treats null and the constructor's empty default alike. group() uses the
     * result as the open date when the class entry gives none.
     */
    private String getScheduleActiveDate(List<OriginalCourse> classInfos) {
        for (OriginalCourse courseInfo : classInfos) {
            if (TextUtils.isEmpty(courseInfo.scheduleStartTime) == false) {
                return courseInfo.scheduleStartTime;
            }
        }
        return null;
    }


    /**
     * First step of a load: asks for the behaviour items of the given device, then starts
     * obtainCourses with the same student id and reload flag from every outcome callback except
     * cancel. A cancelled behaviour request therefore never reaches the class list request.
     */
    private void obtainBehaviours(String stuId, String epalId, boolean isReload) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("epalId", epalId));
        SimpleAsyncTask obtainBehavioursTask = new SimpleAsyncTask(C.REST_API_BEHAVIOURS, parameters, null, mView);
        obtainBehavioursTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {


            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A success value other than 1 leaves behaviours unchanged, but the finally
                    // block still moves on to the class list.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Gson maps each element of data.items to a Behaviour; if parsing throws,
                        // the assignment never happens and the earlier list is kept.
                        behaviours = new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<BehaviourContract.Behaviour>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // courses are loaded whether or not the behaviours could be read
                    obtainCourses(stuId, isReload);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                obtainCourses(stuId, isReload);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        // execute() returns the task that the field keeps for cancel(); the local variable of the
        // same name only shadows the field while the listener is attached.
        this.obtainBehavioursTask = obtainBehavioursTask.execute();
    }

    /**
     * Second step of a load: asks for the student's joined classes, rebuilds courseSchedules from
     * the response, and hands the view the schedules, an empty page or a failure message. isReload
     * only decides whether a success toast is shown and whether the loaded flag is cleared on an
     * empty result.
     */
    private void obtainCourses(String stuId, boolean isReload) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("studentId", stuId));
        SimpleAsyncTask obtainCourseSchedulesTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/findJoinedClassCoursesIndexByStudentIdOptimization", params, null, mView);
        obtainCourseSchedulesTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                // The list is cleared before parsing, so a response that fails to parse leaves it
                // empty, while onFail keeps the schedules from the previous load.
                courseSchedules.clear();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        JSONArray coursesList = data.getJSONArray("coursesList");
                        if (coursesList.length() > 0) {
                            for (int i = 0; i < coursesList.length(); i++) {
                                JSONObject courseScheduleJSON = coursesList.getJSONObject(i);
                                int joinStauts = courseScheduleJSON.getInt("joinStatus");
                                String classOpenDate = courseScheduleJSON.getString("classOpenDate");
                                String activeDate = null;
                                List<OriginalCourse> courses = new Gson().fromJson(courseScheduleJSON.getJSONArray("coursesInfo").toString(), new TypeToken<List<OriginalCourse>>() {
                                }.getType());
                                // A class gets an open date here only when joinStatus is 1 and
                                // classOpenDate is non-empty. Otherwise null goes to group(),
                                // which then falls back to the first scheduleStartTime among the
                                // class's courses.
                                if (joinStauts == 1 && !TextUtils.isEmpty(classOpenDate)) {
                                    activeDate = classOpenDate;
                                }
                                String name = courseScheduleJSON.getString("coursesName");
                                // Each call to group() that returns normally appends exactly one
                                // CourseSchedule, so the list ends with one item per element of
                                // coursesList.
                                group(activeDate, courses, name);
                            }
                            if (courseSchedules.size() == 0) {
                                if (isReload) {
                                    setHasLoaded(false);
                                }
                                mView.displayLoadEmptyPage("没添加任何课堂");
                            } else {
                                if (isReload) {
                                    GlobalToast.showSuccessToast(mActivity, "刷新完成", Toast.LENGTH_SHORT);
                                }
                                mView.showContent();
                                mView.displayCourseSchedules(behaviours, courseSchedules);
                            }
                        } else {
                            if (isReload) {
                                setHasLoaded(false);
                            }
                            mView.displayLoadEmptyPage("没添加任何课堂");
                        }
                    } else {
                        // A success value other than 1 shows the server error message; parse
                        // errors and failed requests show the network message instead.
                        mView.displayLoadFailIndicator("服务器异常,请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // Marks the presenter as loaded after every response, whether it led to content,
                // an empty page or a failure.
                setHasLoaded(true);
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        this.obtainCourseSchedulesTask = obtainCourseSchedulesTask.execute();
    }

    /**
     * One class as shown in the view. error stays -1 for a built schedule. It is 1 when the class
     * had no course entries, 2 when no open date could be found, and 3 when the open date is after
     * today; in those cases only name and activeDate are set, courses stays empty and group stays
     * null.
     */
    public static class CourseSchedule {
        public List<Course> courses;
        /**
         * Course entries keyed by doDay, in ascending key order because group() fills a TreeMap.
         */
        public Map<Integer, List<OriginalCourse>> group;
        /**
         * Today's day number counted from the open date, where the open day itself is 1; it stays
         * 0 if a date cannot be parsed.
         */
        public int cursor;
        public int classGradesId;
        public int error;
        public String name;
        /**
         * The open date as passed to group(). It may be null even when a fallback schedule start
         * time was used to build the schedule.
         */
        public String activeDate;

        public CourseSchedule() {
            classGradesId = -1;
            courses = new ArrayList<Course>();
            this.cursor = 0;
            this.error = -1;
        }
    }

    private SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Date-only format used by getFutureDate for both parsing and output; every call shares this
     * one instance.
     */
    private SimpleDateFormat incompleteFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sorts by doDay descending, and by doSlot descending within a day, because each comparison
     * puts rhs before lhs. For example, days 1, 3, 2 sort as 3, 2, 1, so the first element is on
     * the latest day.
     */
    static class CourseComparator implements Comparator<Course> {
        @Override
        public int compare(Course lhs, Course rhs) {
            if (rhs.course.doDay == lhs.course.doDay) {
                return new Integer(rhs.course.doSlot).compareTo(new Integer(lhs.course.doSlot));
            } else {
                return new Integer(rhs.course.doDay).compareTo(new Integer(lhs.course.doDay));
            }

        }
    }

    /**
     * One course entry as Gson reads it from coursesInfo. doDay is the 1-based day number that
     * group() compares with the cursor, and a non-empty recordCompleteTime is what marks the entry
     * as done.
     */
    public static class OriginalCourse implements Serializable {
        public int id;
        public int doDay;
        public int doSlot;
        public int classRoomId;
        public int classGradesId;
        public String doTitle;
        public String recordCompleteTime;
        public String recordScore;
        public String scheduleStartTime;

        /**
         * Gson uses this no-arg constructor, so an entry without scheduleStartTime keeps the empty
         * string instead of null.
         */
        public OriginalCourse() {
            scheduleStartTime = "";
        }
    }

    /**
     * A course entry with its display status: 0 is done on an earlier day, 1 done today, 2 done on
     * a later day, 3 not done on an earlier day, 4 not done today, and 5 not done on a later day.
     * group() sets title only on the first entry of each run of equal doDay.
     */
    public static class Course implements Serializable {
        public int currentStatus;
        public OriginalCourse course;
        public String title;

        public Course(OriginalCourse course, int currentStatus) {
            title = null;
            this.course = course;
            this.currentStatus = currentStatus;
        }

    }

    /**
     * Public entry for both the first load and refreshes; the behaviour request is keyed by
     * QuasaraApplication.boundmachine, not by the student id.
     */
    @Override
    public void obtainCourseSchedules(String stuId, boolean isReload) {
        obtainBehaviours(stuId, QuasaraApplication.boundmachine, isReload);
    }

    /**
     * Result list shared by the two callbacks: obtainCourses clears it and group() appends to it,
     * and this same list object is passed to the view each time.
     */
    private List<CourseSchedule> courseSchedules = new ArrayList<CourseSchedule>();

    /**
     * Returns the date that lies past days after start, both in yyyy-MM-dd, or null when start
     * cannot be parsed. The offset is applied by setting DAY_OF_YEAR beyond its current value,
     * which the lenient Calendar rolls into the next month or year. group() passes doDay - 1, so
     * day 1 maps to the open date and day 4 to three days after it.
     */
    public String getFutureDate(String start, int past) {
        Calendar calendar = Calendar.getInstance();
        Date startDate = null;
        try {
            startDate = incompleteFormat.parse(start);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (startDate != null) {
            // Copies year, month and day through the Date getters; getYear counts from 1900, hence
            // the addition.
            calendar.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + past);
            Date today = calendar.getTime();
            String result = incompleteFormat.format(today);
            return result;
        }
        return null;
    }

    /**
     * Turns one class's course entries into a CourseSchedule and appends it. It works out today's
     * day number, keeps and classifies only the entries up to that day, and sorts them newest
     * first. While the class is still running, and either nothing has been reached yet or nothing
     * on the latest reached day is left undone, it prepends upcoming days until it has added one
     * with an unfinished course.
     */
    private void group(String classOpenDate, List<OriginalCourse> classInfos, String name) {
        CourseSchedule courseSchedule = new CourseSchedule();
        SimpleDateFormat simpleDateFomart = new SimpleDateFormat("yyyy-MM-dd");
        courseSchedule.activeDate = classOpenDate;
        // No course entries at all gives error 1.
        if ( classInfos == null || classInfos.size() == 0) {
            courseSchedule.name = name;
            courseSchedule.error = 1;
            courseSchedules.add(courseSchedule);
            return;
        } else {
            // Without an open date from the class entry, the first schedule start time is used;
            // with neither, the class gets error 2.
            if (TextUtils.isEmpty(classOpenDate)) {
                classOpenDate = getScheduleActiveDate(classInfos);
                if (TextUtils.isEmpty(classOpenDate)) {
                    courseSchedule.error = 2;
                    courseSchedule.name = name;
                    courseSchedules.add(courseSchedule);
                    return;
                }
            }
            // the class has not started yet
            if (simpleDateFomart.format(Calendar.getInstance().getTime()).compareTo(classOpenDate) < 0) {
                courseSchedule.name = name;
                courseSchedule.error = 3;
                courseSchedules.add(courseSchedule);
                return;
            }
            List<Course> missedCourses = new ArrayList<Course>();

            // Holds the largest doDay among the entries, the last scheduled day; with days 1 to 10
            // it is 10.
            int totalSlotNum = 0;
            for (OriginalCourse classInfo : classInfos) {
                totalSlotNum = Math.max(totalSlotNum, classInfo.doDay);
            }

            String todayStr = simpleDateFomart.format(Calendar.getInstance().getTime());
            //生成日程表部分

            try {
                // With the class opening two days before today, the difference is 2 and the cursor
                // is 3, so the open day counts as day 1; a parse failure leaves the cursor at 0.
                courseSchedule.cursor = getDateSpace(classOpenDate, todayStr) + 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // TreeMap keeps doDay keys ascending, which the walks over indexOfGroup below rely on
            // to move forward through the days.
            Map<Integer, List<OriginalCourse>> group = new TreeMap<Integer, List<OriginalCourse>>();
            List<Course> courses = new ArrayList<Course>();

            for (int i = 0; i < classInfos.size(); i++) {
                List<OriginalCourse> assetList = null;

                OriginalCourse asset = classInfos.get(i);
                if (group.containsKey(asset.doDay)) {
                    assetList = group.get(asset.doDay);
                    assetList.add(asset);
                } else {
                    assetList = new ArrayList<OriginalCourse>();
                    assetList.add(asset);
                    group.put(asset.doDay, assetList);
                }
                // Entries whose doDay is after the cursor are grouped but not classified here, so
                // courses holds only days already reached.
                if (TextUtils.isEmpty(asset.recordCompleteTime)) {
                    if (asset.doDay < courseSchedule.cursor) {
                        //3 is a past course without complete time
                        courses.add(new Course(asset, 3));
                    } else if (asset.doDay == courseSchedule.cursor) {
                        //4 is today unlearn course
                        courses.add(new Course(asset, 4));
                    }
                } else {
                    if (asset.doDay == courseSchedule.cursor) {
                        //1 is today learned course
                        courses.add(new Course(asset, 1));
                    } else if (asset.doDay < courseSchedule.cursor) {
                        //0 is learned course
                        courses.add(new Course(asset, 0));
                    }
                }
            }

            // After sorting, courses.get(0) lies on the latest reached day.
            Collections.sort(courses, new CourseComparator());
            courseSchedule.group = group;
            courseSchedule.classGradesId = classInfos.get(0).classGradesId;
            // courses and courseSchedule.courses are now the same list, so the prepends below and
            // the title loop at the end both change what the view will show.
            courseSchedule.courses = courses;
            courseSchedule.name = name;
            courseSchedules.add(courseSchedule);


            // Day numbers in ascending order, used to step from one day to the next.
            ArrayList<Integer> indexOfGroup = new ArrayList<Integer>(group.keySet());

            // Upcoming days are only added while today's day number is within the class's last
            // day; after that, the schedule ends with the days already reached.
            if (courseSchedule.cursor <= totalSlotNum) {
                // No entry falls on or before today, so the walk starts at the first day. It
                // prepends every entry of each day, done ones as 2 and undone ones as 5, and stops
                // after the first day that had an undone entry. With day 1 all done and day 2
                // holding one undone entry, both days are added and day 3 is not.
                if (courses.size() == 0) {
                    for (int iIndex = 0; iIndex < indexOfGroup.size(); iIndex++) {
                        Course currCourse;
                        if (courseSchedule.group.containsKey(indexOfGroup.get(iIndex))) {
                            List<OriginalCourse> courseInfos = courseSchedule.group.get(indexOfGroup.get(iIndex));
                            for (OriginalCourse courseInfo : courseInfos) {
                                if (!TextUtils.isEmpty(courseInfo.recordCompleteTime)) {
                                    //已学过的课
                                    currCourse = new Course(courseInfo, 2);

                                } else {
                                    currCourse = new Course(courseInfo, 5);
                                    missedCourses.add(currCourse);
                                }
                                // Inserting at index 0 puts later days in front, which matches the
                                // newest-first order of the sorted list.
                                courseSchedule.courses.add(0, currCourse);
                            }
                            if (missedCourses.size() > 0) {
                                break;
                            }
                        }
                    }
                } else {
                    int latestDoDay = courses.get(0).course.doDay;

                    //进度提醒
                    for (Course course : courses) {
                        if (course.course.doDay == latestDoDay) {
                            if (TextUtils.isEmpty(course.course.recordCompleteTime)) {
                                missedCourses.add(course);
                            }
                        }
                    }

                    if (missedCourses.size() == 0) {

                        //查空缺节数
                        int currCursor = indexOfGroup.indexOf(latestDoDay);

                        Course currCourse;
                        for (int iIndex = currCursor + 1; iIndex < indexOfGroup.size(); iIndex++) {
                            if (courseSchedule.group.containsKey(indexOfGroup.get(iIndex))) {
                                List<OriginalCourse> courseInfos = courseSchedule.group.get(indexOfGroup.get(iIndex));
                                for (OriginalCourse courseInfo : courseInfos) {
                                    if (!TextUtils.isEmpty(courseInfo.recordCompleteTime)) {
                                        //已学过的课
                                        currCourse = new Course(courseInfo, 2);

                                    } else {
                                        currCourse = new Course(courseInfo, 5);
                                        missedCourses.add(currCourse);
                                    }
                                    courseSchedule.courses.add(0, currCourse);
                                }
                                if (missedCourses.size() > 0) {
                                    break;
                                }
                            }

                        }

                    }
                }
            }
            // Gives a heading to the first entry and to every entry whose doDay differs from the
            // one before it: the today label when it is today's day, otherwise the date from
            // getFutureDate. classOpenDate may have been replaced by the fallback start time
            // above, and the headings then count from that date.
            Course lastCourse = null;
            for (int i = 0; i < courses.size(); i++) {
                Course currCourse = courses.get(i);
                if (null != lastCourse) {
                    if (currCourse.course.doDay != lastCourse.course.doDay) {
                        if (currCourse.course.doDay == courseSchedule.cursor) {
                            currCourse.title = "今天";
                        } else {
                            currCourse.title = getFutureDate(classOpenDate, (currCourse.course.doDay - 1));
                        }
                    }
                } else {
                    //最近一次
                    if (currCourse.course.doDay == courseSchedule.cursor) {
                        currCourse.title = "今天";
                    } else {
                        currCourse.title = getFutureDate(classOpenDate, (currCourse.course.doDay - 1));
                    }
                }
                lastCourse = currCourse;
            }
        }
    }

    @Override
    public void registerSendMessageManager() {
    }

    @Override
    public void unregisterSendMessageManager() {
    }


    /**
     * Records a class-room command on the server for the course's class room and the bound device,
     * with cmdDoStatus 0 and an empty groupId. A success value other than 1, a JSON error or a
     * failed request each show a failure toast.
     */
    @Override
    public void pushToRobot(final Course clickedCourse, final String originalCmd) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("classRoomId", clickedCourse.course.classRoomId + ""));
        params.add(new BasicNameValuePair("classRoomScript", originalCmd));
        params.add(new BasicNameValuePair("cmdDoStatus", 0 + ""));
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("groupId", ""));
        SimpleAsyncTask saveClassRoomPushTask = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveClassRoomPush", params, null, mView);

        saveClassRoomPushTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int id = data.getInt("id");

                        String finalCmd = originalCmd.substring(0, originalCmd.length() - 1) + ",\"pushid\":" + id + "}";
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onSending(SimpleAsyncTask task) {


            }


            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        saveClassRoomPushTask.execute();
    }

    /**
     * Leaves a virtual class for the student. An empty gradeId stops here with a failure toast and
     * sends nothing, and an empty gradeStatus is sent as -1. Only a success value of 1 reaches the
     * view, through onQuitVirtualGradeSuccessfully.
     */
    @Override
    public void quitVirtualGrade(String studentId, String gradeId, String gradeStatus) {

        if (TextUtils.isEmpty(gradeId)) {
            GlobalToast.showFailureToast(mActivity, "退出班级失败");
            return;
        }
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("studentId", studentId));
        parameters.add(new BasicNameValuePair("gradesId", gradeId));
        parameters.add(new BasicNameValuePair("gradesStatus", !TextUtils.isEmpty(gradeStatus) ? gradeStatus : "-1"));
        SimpleAsyncTask quitVirtualGradeTask = new SimpleAsyncTask(C.REST_API_QUIT_VIRTUAL_GRADE, parameters, null, mView);
        quitVirtualGradeTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        mView.onQuitVirtualGradeSuccessfully();
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        this.quitVirtualGradeTask = quitVirtualGradeTask.execute();
    }

    /**
     * 两个日期相差的天数
     */
    private int getDateSpace(String date1, String date2)
            throws ParseException {
        // Parses both dates as yyyy-MM-dd at local midnight and returns the whole days from date1
        // to date2, which is negative when date2 is earlier; group() only calls it once today is
        // not before the open date.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        calst.setTime(myFormatter.parse(date1));
        caled.setTime(myFormatter.parse(date2));
        // 得到两个日期相差的天数
        int days = ((int) (caled.getTime().getTime() / 1000) - (int) (calst
                .getTime().getTime() / 1000)) / 3600 / 24;
        // Milliseconds are cut to seconds and cast to int before subtracting, then divided down to
        // days with integer division, which drops any part of a day; two dates one day apart give
        // 86400 seconds and a result of 1.
        return days;
    }


}
