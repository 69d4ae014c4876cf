/*
 * Loads the courses a student has added, using two chained requests. editTask reads classStudentId
 * and fetches the course script types, and only a successful reply starts the bound-courses
 * request. Returned courses are appended to an accumulated list, regrouped by teacher name, shown,
 * and handed to AddedCoursesManager. Each handled outcome of either request ends with
 * setHasLoaded(true), and reload resets the list and page for a fresh load. pushToRobot is
 * separate: it posts one course command and, on success, opens SendCommandActivity.
 */
package com.zenritec.chatui.presenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.ObtainAddedCoursesContract;
import com.zenritec.chatui.discover.courseOnLine.AddedCoursesManager;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ObtainAddedCoursePresenter extends BasePresenter implements ObtainAddedCoursesContract.IObtainAddedCoursesPresenter {

    /**
     * Starts at 1 and is incremented after each non-empty load. Only reload sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * Accumulates across loads and is cleared only by reload, so two successful loads without a
     * reload append the same courses twice.
     */
    private List<CourseOnLineModel> courses;
    private ObtainAddedCoursesContract.IDisplayAddedCoursesView mView;
    private StapleActivity mActivity;
    /**
     * Scratch map reused by groupingCourse, keyed by teacherName; it is cleared at the start of
     * each grouping.
     */
    private Map<String, List<CourseOnLineModel>> temp = new HashMap<>();
    /**
     * The same instance is returned by every groupingCourse call, and its contents are replaced on
     * each regroup.
     */
    public List<GroupedCoursesModel> groupedCourses = new ArrayList<>();
    private SimpleAsyncTask obtainCoursesOnLineTask;
    private SimpleAsyncTask gatherCourseScriptTypeTask;
    private SimpleAsyncTask quitCourseTask;

    public ObtainAddedCoursePresenter(ObtainAddedCoursesContract.IDisplayAddedCoursesView mView, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        this.taskParams = taskParams;
        this.mView = mView;
        courses = new ArrayList<>();
        // The view must also be a StapleActivity, or construction throws ClassCastException.
        // mActivity is the context for pushToRobot's toasts and navigation.
        mActivity = (StapleActivity) mView;
    }

    @Override
    public void cancel() {
        // Each task field is assigned only when its request starts, so a field that was never
        // started is still null and is skipped.
        if (obtainCoursesOnLineTask != null) {
            obtainCoursesOnLineTask.cancel();
        }
        if (gatherCourseScriptTypeTask != null) {
            gatherCourseScriptTypeTask.cancel();
        }
        if (quitCourseTask != null) {
            quitCourseTask.cancel();
        }
    }

    /**
     * One teacher's courses. The list is the same one held in temp, not a copy.
     */
    public static class GroupedCoursesModel {
        public String teacherName;
        public List<CourseOnLineModel> courses;

        public GroupedCoursesModel(String teacherName, List<CourseOnLineModel> courses) {
            this.teacherName = teacherName;
            this.courses = courses;
        }
    }

    @Override
    public void editTask() {
        // Stored in a field so that the script-type callback can pass it to obtainAddedCourses.
        stuId = taskParams.get("classStudentId");
        gatherCourseScriptType();
    }

    /**
     * Sends no parameters. A reply with success 1 stores the script types and then chains to the
     * courses request. Any other outcome shows the fail indicator and marks loading finished
     * without fetching courses.
     */
    private void gatherCourseScriptType() {
        SimpleAsyncTask scriptTypeTask = new SimpleAsyncTask(C.REST_API_COURSE_SCRIPT_TYPE, null, null);
        scriptTypeTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String fetchedDatas) {
                try {
                    JSONObject courseScriptCmd = new JSONObject(fetchedDatas);
                    // Only a success value of exactly 1 counts. Anything else shows the
                    // server-error text, while parse errors fall into the catch and show the
                    // network text.
                    if (courseScriptCmd.getInt("success") == 1) {
                        // The parsed list is only stored in courseScriptTypes; nothing else in
                        // this class reads it.
                        courseScriptTypes = new Gson().fromJson(courseScriptCmd.getJSONArray("data").toString(), new TypeToken<ArrayList<CourseScriptType>>() {
                        }.getType());

                        obtainAddedCourses(stuId);

                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        setHasLoaded(true);
                    }
                } catch (Exception e) {
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failInfo) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        // execute's return value is kept so that cancel can stop this request.
        gatherCourseScriptTypeTask = scriptTypeTask.execute();

    }

    /**
     * Example: courses A(t1), B(t2), C(t1) give temp {t1:[A,C], t2:[B]} and two groups. Within a
     * group, courses keep input order. The group order follows HashMap iteration, not the order of
     * the input, and a null teacherName forms its own group.
     */
    private List<GroupedCoursesModel> groupingCourse(List<CourseOnLineModel> courses) {
        temp.clear();
        for (CourseOnLineModel course : courses) {
            if (temp.containsKey(course.teacherName)) {
                temp.get(course.teacherName).add(course);
            } else {
                List<CourseOnLineModel> lnCourse = new ArrayList<>();
                lnCourse.add(course);
                temp.put(course.teacherName, lnCourse);
            }
        }

        Set<String> keys = temp.keySet();
        // With no courses the previous groups are left in place and returned; the only caller
        // passes a non-empty list.
        if (keys != null && keys.size() > 0) {
            groupedCourses.clear();
            for (String key : keys) {
                GroupedCoursesModel gcm = new GroupedCoursesModel(key, temp.get(key));
                groupedCourses.add(gcm);
            }
        }
        return groupedCourses;
    }

    /**
     * Posts classStudentId to the bound-courses endpoint. The task is kept in
     * obtainCoursesOnLineTask for cancel.
     */
    public void obtainAddedCourses(String stuId) {

        List<NameValuePair> obtainCoursesOnLinePrams = new ArrayList<>();
        obtainCoursesOnLinePrams.add(new BasicNameValuePair("classStudentId", stuId));
        SimpleAsyncTask coursesTask = new SimpleAsyncTask(C.REST_API_BINDED_COURSES, obtainCoursesOnLinePrams, null, mView);
        coursesTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String fetchedDatas) {
                try {
                    Gson gson = new Gson();
                    // The reply is parsed as a BasicModel wrapper whose success flag and data list
                    // drive the branches below.
                    BasicModel<List<CourseOnLineModel>> fetchedModels = gson.fromJson(fetchedDatas, new TypeToken<BasicModel<List<CourseOnLineModel>>>() {
                    }.getType());
                    if (fetchedModels.success == 1) {
                        List<CourseOnLineModel> datas = fetchedModels.data;
                        // A null or empty data list shows the empty page and leaves courses and
                        // currentPage unchanged.
                        if (datas != null && datas.size() > 0) {
                            mView.showContent();
                            courses.addAll(datas);
                            // The whole accumulated list is regrouped, not only the new page.
                            mView.displayGroupedCourses(groupingCourse(courses));
                            // The manager receives the full accumulated list after each non-empty
                            // load.
                            AddedCoursesManager.getInstance().update(courses);
                            currentPage++;
                        } else {
                            mView.displayLoadEmptyPage();
                        }
                    } else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // This runs after the success, empty, server-error and JsonSyntaxException paths
                // alike.
                setHasLoaded(true);
            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failInfo) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        obtainCoursesOnLineTask = coursesTask.execute();
    }

    @Override
    public void reload() {
        setHasLoaded(false);
        currentPage = 1;
        courses.clear();
    }

    @Override
    public void pushToRobot(CourseOnLineModel courseOnLineModel, String originalCmd) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("classRoomId", courseOnLineModel.id + ""));
        params.add(new BasicNameValuePair("classRoomScript", originalCmd));
        params.add(new BasicNameValuePair("cmdDoStatus", "0"));
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("groupId", ""));
        SimpleAsyncTask pushToRobot = new SimpleAsyncTask("https://api.example/wechat/api/saveClassRoomPush", params, null, mView);
        pushToRobot.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String fetchedDatas) {
                try {
                    JSONObject jsonObject = new JSONObject(fetchedDatas);
                    if (jsonObject.getInt("success") == 1) {
                        // The value is discarded, but getJSONObject and getInt throw when data or
                        // id is absent. That sends control to the catch, so navigation happens
                        // only when the reply carries data.id.
                        jsonObject.getJSONObject("data").getInt("id");
                        // Opens the send-command screen with the same command text and a
                        // scene-transition bundle built from mActivity.
                        SendCommandActivity.Companion.navigate(mActivity, null, originalCmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));
                    } else {
                        GlobalToast.showFailureToast(mActivity, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failInfo) {
                GlobalToast.showFailureToast(mActivity, "请检查网络是否可用", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });

        pushToRobot.execute();
    }

    @Override
    public void registerSendMessageManager() {
    }

    @Override
    public void unregisterSendMessageManager() {
    }

    /**
     * Set by editTask and read inside the script-type success callback.
     */
    private String stuId;
    /**
     * Filled from the script-type reply before the courses request is made.
     */
    private ArrayList<CourseScriptType> courseScriptTypes;

    /**
     * Parcelable holder for one script type. writeToParcel and the Parcel constructor must keep
     * the same field order (createTime, id, name), or values are read into the wrong fields.
     */
    public static class CourseScriptType implements Parcelable {
        public String createTime;
        public int id;
        public String name;
        public static final Parcelable.Creator<CourseScriptType> CREATOR = new Parcelable.Creator<CourseScriptType>() {
            @Override
            public CourseScriptType[] newArray(int size) {
                return new CourseScriptType[size];
            }

            @Override
            public CourseScriptType createFromParcel(Parcel in) {
                return new CourseScriptType(in);
            }
        };

        /**
         * Gson needs this no-argument constructor when it builds instances from the script-type
         * JSON.
         */
        public CourseScriptType() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createTime);
            dest.writeInt(id);
            dest.writeString(name);
        }

        public CourseScriptType(Parcel in) {
            this.createTime = in.readString();
            this.id = in.readInt();
            this.name = in.readString();
        }
    }

}
