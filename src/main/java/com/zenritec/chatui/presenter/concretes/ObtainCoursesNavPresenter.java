/*
 * Loads the courses a teacher can add to a classroom schedule and shows them grouped under initial
 * letters, and also filters an already loaded list locally. Loading runs in two chained requests:
 * editTask reads the teacher, grade and classroom ids from taskParams and calls obtainCourses.
 * obtainCourses fetches the time tags first, and only when that list is non-empty does it start
 * the Retrofit course request. The course request turns each course into a schedule model, sorts
 * the models by letter tag and records where each letter group starts. cancel stops whichever of
 * the two requests is still held.
 */
package com.zenritec.chatui.presenter.concretes;

import android.text.TextUtils;

import com.data.network.client.RetrofitHelper;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.AddCoursesNavContract;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.model.TeacherCourseResponse;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.HanziToPinyin;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class ObtainCoursesNavPresenter extends BasePresenter implements AddCoursesNavContract.IObtainCoursesNavPresenter {
    private AddCoursesNavContract.IDisplayCoursesNavView mView;
    /**
     * Only read in obtainCourseList: when non-null, course ids listed here as strings are left out
     * of the result.
     */
    private List<String> courseIds;
    private RevisedAsyncTask obtainCourseOnLineTasks;
    private Disposable courseListDisposable;
    private List<CourseScheduleContract.CourseScheduleModel> courses = new ArrayList<>();
    /**
     * Filled by obtainCourses before obtainCourseList runs. The first entry supplies the time tag
     * for the filtered branch, which is why an empty list stops the chain.
     */
    private List<ManageCourseSchedulesPresenter.TimeTag> timeTags;

    public ObtainCoursesNavPresenter(AddCoursesNavContract.IDisplayCoursesNavView mView, boolean isLoadTask, Map<String, String> taskParams) {
        super(isLoadTask, taskParams);
        this.mView = mView;
    }

    @Override
    public void cancel() {
        // Both handles may be set, because the time-tag task and the course subscription run one
        // after the other.
        if (obtainCourseOnLineTasks != null) obtainCourseOnLineTasks.cancel();
        if (courseListDisposable != null) courseListDisposable.dispose();
    }

    @Override
    public void editTask() {
        String teacherId = taskParams.get("teacherId");
        String gradeId = taskParams.get("gradeId");
        String classRoomId = taskParams.get("classRoomId");
        obtainCourses(classRoomId,gradeId, teacherId);
    }

    //POST请求 参数:new,classTeacherId,pageNumber,pageSize
    public interface TeacherCourseApi{
        @FormUrlEncoded
        @POST
        Observable<TeacherCourseResponse> courses(@Url String url, @Field("new") int isNew, @Field("classTeacherId") int teacherId, @Field("pageNumber") int pageNumber, @Field("pageSize") int pageSize);
    }

    private void obtainCourseList(String classRoomId, String gradeId, String teacherId){
        // teacherId is parsed with Integer.parseInt, both for the request and for every model. The
        // request asks for page 1 with a page size of 100000, so the whole list comes back in one
        // response.
        TeacherCourseApi teacherCourseApi = RetrofitHelper.getClient().create(TeacherCourseApi.class);
        Observable<TargetCourseList> observable = teacherCourseApi
                .courses("http://server.example/lesson/getClassRoomNormal", 1,  Integer.parseInt(teacherId), 1, 100000)
                .flatMap(new Function<TeacherCourseResponse, ObservableSource<TargetCourseList>>() {
                    @Override
                    public ObservableSource<TargetCourseList> apply(TeacherCourseResponse teacherCourseResponse) throws Exception {
                        // A code other than 200 and an empty or null list both become errors, so
                        // onError shows the server message or the no-courses text instead of an
                        // empty list.
                        if (teacherCourseResponse.code == 200){
                            if (teacherCourseResponse.data.list == null || teacherCourseResponse.data.list.size() == 0) {
                                return Observable.error(new Throwable("没找到相关课程"));
                            }
                            // Replaces the field with a fresh list on the io thread, so repeated
                            // loads never add onto older results.
                            courses = new ArrayList<>();
                            List<CourseEntityWrapper.CourseEntity> lis = teacherCourseResponse.data.list;
                            for(int i = 0; i < lis.size();i++){
                                CourseEntityWrapper.CourseEntity course = lis.get(i);
                                if (courseIds != null) {
                                    if (!courseIds.contains(course.id+"")) {
                                        // Courses whose id is in courseIds are skipped. The rest
                                        // take the first time tag's id, while the unfiltered
                                        // branch below uses a fixed 300.
                                        CourseScheduleContract.CourseScheduleModel courseSchedule = new CourseScheduleContract.CourseScheduleModel(course.id, Integer.parseInt(gradeId), 1, timeTags.get(0).id, course.className, course.cover, course.summary);
                                        courseSchedule.teacherId = Integer.parseInt(teacherId);
                                        setGroupTag(courseSchedule, course.className);
                                        courses.add(courseSchedule);
                                    }
                                }else{
                                    CourseScheduleContract.CourseScheduleModel courseSchedule = new CourseScheduleContract.CourseScheduleModel(course.id, Integer.parseInt(gradeId), 1, 300, course.className, course.cover, course.summary);
                                    courseSchedule.teacherId = Integer.parseInt(teacherId);
                                    setGroupTag(courseSchedule, course.className);
                                    courses.add(courseSchedule);
                                }
                            }
                            // Tags are plain strings compared with compareTo, so "#" (0x23) sorts
                            // before the letters A–Z.
                            Collections.sort(courses, new Comparator<CourseScheduleContract.CourseScheduleModel>() {
                                @Override
                                public int compare(CourseScheduleContract.CourseScheduleModel lhs, CourseScheduleContract.CourseScheduleModel rhs) {
                                    return lhs.tag.compareTo(rhs.tag);
                                }
                            });
                            // Maps each tag to the index of its first course in the sorted list.
                            // For example, tags B, #, A, A sort to #, A, A, B and give {#:0, A:1,
                            // B:3}, which lets the view jump to a letter section.
                            Map<String, Integer> fences = new HashMap<>();
                            for (int i = 0; i < courses.size(); i++) {
                                if (i == 0 || !courses.get(i).tag.equals(courses.get(i - 1).tag)) {
                                    fences.put(courses.get(i).tag, i);
                                }
                            }
                            return Observable.just(new TargetCourseList(courses, timeTags, fences));
                        }else return Observable.error(new Throwable(teacherCourseResponse.msg));
                    }
                });
        // The request and the mapping run on the io scheduler, and the view callbacks run on the
        // Android main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TargetCourseList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored so that cancel can dispose of the in-flight
                        // request.
                        courseListDisposable = d;
                    }

                    @Override
                    public void onNext(TargetCourseList targetCourseList) {
                        mView.showContent();
                        mView.displayCourses(targetCourseList.courses, targetCourseList.timeTags, targetCourseList.fences);
                        setHasLoaded(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures surface as IOException and get the check-network
                        // message. Any other error, including those built in flatMap, shows its
                        // own message or an empty string.
                        if (e instanceof IOException){
                            mView.displayLoadFailIndicator("请检查网络是否可用");
                        }else{
                            mView.displayLoadFailIndicator(!TextUtils.isEmpty(e.getMessage())?e.getMessage():"");
                        }
                        // hasLoaded is set on success and on failure alike, so the load is treated
                        // as finished either way.
                        setHasLoaded(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    public void obtainCourses(String classRoomId, String gradeId, String teacherId) {
        // Fetches the time tags with no parameters. The response body must be a JSON object whose
        // "data" array Gson maps into the TimeTag list.
        RevisedAsyncTask servieTask = new RevisedAsyncTask("http://source.example/wechat/wechatImages/res/initTimeTag", null
                , null, mView);
        servieTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String rawStr) {
                try {
                    JSONObject jsonObject = new JSONObject(rawStr);
                    JSONArray array = jsonObject.getJSONArray("data");
                    timeTags = new Gson().fromJson(array.toString(), new TypeToken<List<ManageCourseSchedulesPresenter.TimeTag>>() {
                    }.getType());
                    // The course list is requested only after time tags exist, since
                    // obtainCourseList reads timeTags.get(0).
                    if (timeTags != null && timeTags.size() > 0) {
                        obtainCourseList(classRoomId, gradeId, teacherId);
                    } else {
                        mView.displayLoadFailIndicator("获取资源失败");
                        setHasLoaded(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
                }
            }
            @Override
            public void onSending(RevisedAsyncTask task) {
            }
            @Override
            public void onFail(RevisedAsyncTask task, String res) {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }
            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        // Kept so that cancel can stop the time-tag request.
        obtainCourseOnLineTasks = servieTask;
        servieTask.execute();
    }
    /**
     * Sets the tag to the uppercase first letter of the name. A first character that is not A–Z or
     * a–z goes through HanziToPinyin, and the first letter of its pinyin is used. Blank names, and
     * characters that yield no letter or throw, keep "#".
     */
    private void setGroupTag(CourseScheduleContract.CourseScheduleModel lesson, String name) {
        lesson.tag = "#";
        if (!TextUtils.isEmpty(name.trim())) {
            String com = name.substring(0, 1);

            if (com.matches("[A-Z]") || com.matches("[a-z]")) {
                lesson.tag = com.toUpperCase();
            } else {
                try {
                    // The Token list is read at index 0. An empty list throws, which the catch
                    // turns into the default "#".
                    ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(com);
                    HanziToPinyin.Token token = tokens.get(0);
                    String cc = token.target.substring(0, 1).toUpperCase();
                    if (cc.matches("[A-Z]") || cc.matches("[a-z]")) {
                        lesson.tag = cc;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }
    /**
     * Carries the sorted models, the time tags and the letter-to-first-index map from the mapping
     * step to onNext in a single emission.
     */
    public class TargetCourseList{
        public List<CourseScheduleContract.CourseScheduleModel> courses;
        public Map<String, Integer> fences;
        public List<ManageCourseSchedulesPresenter.TimeTag> timeTags;
        public TargetCourseList(List<CourseScheduleContract.CourseScheduleModel> courses,List<ManageCourseSchedulesPresenter.TimeTag> timeTags,Map<String, Integer> fences){
            this.courses = courses;
            this.timeTags = timeTags;
            this.fences = fences;
        }
    }

    @Override
    public void searchCoursesInLocal(List<CourseScheduleContract.CourseScheduleModel> originData, String inputStr) {
        // Null or empty source data does nothing: no view call and no toast.
        if (originData != null && originData.size() > 0) {
            List<CourseScheduleContract.CourseScheduleModel> targetData = new ArrayList<>();
            for (int i = 0; i < originData.size(); i++) {
                CourseScheduleContract.CourseScheduleModel model = originData.get(i);
                // A case-sensitive substring match on doTitle. An empty inputStr matches every
                // model, because indexOf("") returns 0.
                if (model.doTitle.indexOf(inputStr) != -1) {
                    targetData.add(model);
                }
            }
            if (targetData.size() > 0) {
                mView.onSeachCoursesSuccess(targetData);
            } else {
                // With no matches only a failure toast is shown, and the view keeps its current
                // list.
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "没找到相关课程");
            }
        }
    }
}
