/*
 * Loads the courses a teacher can add and gives them to the view, grouped by initial letter. A
 * time-tag list is fetched first with RevisedAsyncTask, and the course request is subscribed only
 * when that list arrives and parses. Each course becomes a CourseScheduleModel tagged by
 * setGroupTag, the list is sorted by tag, and fences records where each tag's run starts. The view
 * then gets the courses, time tags and fences together on the main thread, or a failure page if a
 * request or parse fails.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import android.text.TextUtils;

import com.data.network.client.RetrofitHelper;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.courseGenerator.presentation.contract.AddCoursesNavContract;
import com.zenritec.chatui.model.TeacherCourseResponse;
import com.zenritec.chatui.model.TimeTagResponse;
import com.zenritec.chatui.presenter.concretes.ObtainCoursesNavPresenter;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.HanziToPinyin;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class AddCourseNavPresenter extends BasePresenter implements AddCoursesNavContract.IAddCoursesNavPresenter {
    private AddCoursesNavContract.IAddCoursesNavView mView;
    /**
     * Filled on the io thread inside doOnNext and read on the main thread in onNext; it is sorted
     * by tag once filled.
     */
    private List<CourseScheduleContract.CourseScheduleModel> courses;
    private int teacherId;
    private int gradeId;
    private List<TimeTagResponse.TimeTagModel> timeTags;
    /**
     * Maps each tag to the index of its first course in the sorted list. It stays null until a
     * course response with code 200 has been processed.
     */
    private Map<String,Integer> fences = null;
    /**
     * Stored in onSubscribe so cancel can dispose the course request.
     */
    private Disposable courseDisposable;


    public AddCourseNavPresenter(AddCoursesNavContract.IAddCoursesNavView mView,int teacherId,int gradeId) {
        courses = new ArrayList<>();
        this.mView = mView;
        this.teacherId = teacherId;
        this.gradeId = gradeId;
        mView.setPresenter(this);
    }

    public void obtainCourses(String teacherId){
        RetrofitHelper.getClient().create(TimeTagApi.class).timeTags("http://static.lessons.example/wechat/wechatImages/res/initTimeTag").subscribeOn(Schedulers.io());
        // Built here but not subscribed until the time tags are parsed, so the course request
        // starts only after them. subscribeOn runs the network call on the io scheduler.
        final Observable<TeacherCourseResponse> grabCourseData = RetrofitHelper.getClient().create(ObtainCoursesNavPresenter.TeacherCourseApi.class).courses("http://api.lessons.example/lesson/getClassRoomNormal", 1, Integer.parseInt(teacherId),1, 10000).subscribeOn(Schedulers.io());
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask("http://static.lessons.example/wechat/wechatImages/res/initTimeTag", null, null, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask ayncTask,String urlResult) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(urlResult);
                    Type type = new TypeToken<List<TimeTagResponse.TimeTagModel>>() {}.getType();
                    // If the body or its "data" array fails to parse, the fail page is shown and
                    // the method returns, so the course request never starts.
                    timeTags = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), type);

                }catch (Exception e) {
                    e.printStackTrace();
                    mView.displayFailPage("获取课程数据失败");
                    return ;
                }
                grabCourseData
                        .doOnNext(new Consumer<TeacherCourseResponse>() {
                            @Override
                            public void accept(TeacherCourseResponse teacherCourseResponse) throws Exception {
                                if(teacherCourseResponse.code == 200){
                                    List<CourseEntityWrapper.CourseEntity> courseEntities = teacherCourseResponse.data.list;
                                    CourseScheduleContract.CourseScheduleModel courseScheduleModel;
                                    for(int i=0;i<courseEntities.size();i++){
                                        CourseEntityWrapper.CourseEntity courseEntity = courseEntities.get(i);
                                        courseScheduleModel = new CourseScheduleContract.CourseScheduleModel(courseEntity.id, gradeId, 1, -1, courseEntity.className, courseEntity.cover, courseEntity.summary);
                                        setGroupTag(courseScheduleModel,courseEntity.className);
                                        courses.add(courseScheduleModel);
                                    }
                                    // In string order "#" comes before the letters, because '#'
                                    // sorts below 'A', so untagged courses come first.
                                    Collections.sort(courses, new Comparator<CourseScheduleContract.CourseScheduleModel>() {
                                        @Override
                                        public int compare(CourseScheduleContract.CourseScheduleModel lhs, CourseScheduleContract.CourseScheduleModel rhs){
                                            return lhs.tag.compareTo(rhs.tag);
                                        }
                                    });
                                    fences = new HashMap<String, Integer>();
                                    for (int i = 0; i < courses.size(); i++) {
                                        // Records only the first index of each run of equal tags;
                                        // after the sort, each tag forms a single run. For
                                        // example, tags #, A, A, C give {#=0, A=1, C=3}.
                                        if (i == 0 || !courses.get(i).tag.equals(courses.get(i - 1).tag)) {
                                            fences.put(courses.get(i).tag, i);
                                        }
                                    }
                                }else{
                                    throw new Exception("服务器异常,请稍后重试");
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<TeacherCourseResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                courseDisposable = d;
                            }

                            @Override
                            public void onNext(TeacherCourseResponse teacherCourseResponse) {
                                // Reads the courses and fences built in doOnNext. observeOn makes
                                // this run on the main thread, where the view can be updated.
                                mView.displayCourses(courses,timeTags,fences);

                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.displayFailPage("获取课程数据失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onSending(RevisedAsyncTask ayncTask) {
                // Shows the loading page while the time-tag request is in flight.
                mView.displayLoadingPage();
            }

            @Override
            public void onFail(RevisedAsyncTask ayncTask, String failreason) {
                // Handles a network failure of the time-tag request; the course request is never
                // subscribed in this case.
                mView.displayFailPage("请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask ayncTask) {
            }
        });
        revisedAsyncTask.execute();

    }

    /**
     * Sets tag to an upper-case letter A–Z taken from the first character of className, or leaves
     * it as "#". A Latin first letter is used directly, so "english" gives "E". Any other
     * character goes through HanziToPinyin, and the first letter of its pinyin is used if it is a
     * letter. A blank name, a failed lookup or a non-letter result keeps "#".
     */
    private void setGroupTag(CourseScheduleContract.CourseScheduleModel entity,String className){
        entity.tag = "#";
        //课程名首字母（汉字取拼音首字母）作为分组标签，取不到时为 #
        if (!TextUtils.isEmpty(className.trim())){
            // The first character comes from the untrimmed name; trim is used only for the blank
            // check.
            String tag = className.substring(0,1);
            if(tag.matches("[A-Z]")||tag.matches("[a-z]")){
                entity.tag = tag.toUpperCase();
            }else{
                try{
                    tag = HanziToPinyin.getInstance().get(tag).get(0).target.substring(0, 1).toUpperCase();
                    if(tag.matches("[A-Z]")||tag.matches("[a-z]")){
                        entity.tag = tag;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void start() {
        // Passes teacherId as text, which obtainCourses parses back with Integer.parseInt.
        obtainCourses(String.valueOf(teacherId));
    }

    @Override
    public void cancel() {
        // courseDisposable is null until the course subscription starts, and disposing it stops
        // delivery to the observer. The time-tag task is not affected here.
        if (courseDisposable != null) {
            courseDisposable.dispose();
        }
    }

    interface TimeTagApi{
        @GET
        public Observable<TimeTagResponse> timeTags(@Url String url);
    }
}
