/*
 * Loads course categories in two chained requests and gives the view both a per-category grouping
 * and one flat list of every course. editTask first fetches the course script types with
 * SimpleAsyncTask. Only when that succeeds does obtainExhibitedCourses run the course-list call
 * through Retrofit and RxJava, subscribing on an io thread and observing on the Android main
 * thread. The course list is rebuilt into Item and CourseOnLineModel objects, serialized to a file
 * under external storage, and then displayed. Each failure and each course-list result calls
 * setHasLoaded(true); a successful type fetch leaves that call to the second stage.
 */
package com.zenritec.chatui.presenter;

import android.app.Activity;
import android.os.Environment;

import com.data.network.api.ExhibitedCourseApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ExhibitedResponse;
import com.data.network.model.Model;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.contract.ObtainExhibitedCoursesContract;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.utils.AppUtils;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObtainExhibitedCoursesPresenter extends BasePresenter implements ObtainExhibitedCoursesContract.IObtainExhibitedCoursesPresenter {
    private ObtainExhibitedCoursesContract.IDisplayExhibitedCoursesView mView;
    /**
     * Keeps the Activity used when the serialized courses are written; isLoadTask and taskParams
     * go to BasePresenter.
     */
    public ObtainExhibitedCoursesPresenter(ObtainExhibitedCoursesContract.IDisplayExhibitedCoursesView mView, boolean isLoadTask, Map<String, String> taskParams,Activity activity) {
        super(isLoadTask, taskParams);
        this.mView = mView;
        this.activity=activity;
    }

    /**
     * Filled by the first request and returned by getCourseScriptTypes; it stays null if that
     * request does not succeed.
     */
    private ArrayList<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes;
    /**
     * Set in onSubscribe and cleared in cancel, so a second cancel call finds null and disposes
     * nothing.
     */
    private Disposable mCourseListDisposable;
    @Override
    public void cancel() {
        if (mCourseListDisposable != null) {
            mCourseListDisposable.dispose();
            mCourseListDisposable = null;
        }
    }

    @Override
    public void editTask() {
        gatherCourseScriptType();
    }
    /**
     * Sends no parameters. A success value of 1 parses the "data" array into courseScriptTypes and
     * then starts the course-list request; any other outcome shows a failure and marks loading as
     * done.
     */
    private void gatherCourseScriptType() {
        SimpleAsyncTask task=new SimpleAsyncTask(C.REST_API_COURSE_SCRIPT_TYPE,null,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    final JSONObject jsonObject=new JSONObject(json);
                    if (jsonObject.getInt("success")==1){
                        JSONArray data=jsonObject.getJSONArray("data");
                        courseScriptTypes=new Gson().fromJson(data.toString(),new
                                TypeToken<ArrayList<ObtainAddedCoursePresenter.CourseScriptType>>(){}.getType());
                        // Chained here so the course list is requested only once the script types
                        // are available.
                        obtainExhibitedCourses();
                    }
                    else {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        setHasLoaded(true);
                    }

                } catch (Exception e) {
                    // Any exception, such as a missing "success" key or malformed JSON, is shown
                    // as a network failure.
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
                }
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
        task.execute();
    }
    /**
     * Evaluated once, when the presenter is created, from the external storage root plus a fixed
     * folder name; the course file is written under this path.
     */
    private final String localPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/ExampleApp/";
    private Activity activity;
    public void obtainExhibitedCourses() {
        RetrofitHelper.getClient().create(ExhibitedCourseApi.class).courseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Model<ExhibitedResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that cancel() can dispose the subscription before the response
                        // arrives.
                        mCourseListDisposable = d;
                    }

                    @Override
                    public void onNext(Model<ExhibitedResponse> exhibitedResponseModel) {
                        // Only code 200 counts as success, and the category list must also be
                        // non-empty for content to be shown.
                        if(exhibitedResponseModel.code==200){
                            if(exhibitedResponseModel.data.categorys.size()>0){
                                List<Item>list=new ArrayList<>();
                                List<CourseOnLineModel>allCourses=new ArrayList<>();
                                // Each category becomes one Item. For example, two categories with
                                // 3 and 0 classrooms give two Items, the second with null courses,
                                // and allCourses ends up holding 3 courses.
                                for (int i=0;i<exhibitedResponseModel.data.categorys.size();i++){
                                    ExhibitedResponse.Item src_Item=exhibitedResponseModel.data.categorys.get(i);
                                    Item item=new Item();
                                    item.name=src_Item.categoryName;
                                    item.categoryId=src_Item.id;
                                    List<ExhibitedResponse.ClassRoom>classRooms=src_Item.classRooms;
                                    if (classRooms!=null && classRooms.size()>0){
                                        item.courses=new ArrayList<CourseOnLineModel>();
                                        for (int j=0;j<src_Item.classRooms.size();j++){
                                            ExhibitedResponse.ClassRoom src_classRoom=src_Item.classRooms.get(j);
                                            CourseOnLineModel courseOnLineModel=new CourseOnLineModel();
                                            // Every course is tagged with the name of the category
                                            // it came from.
                                            String tag=item.name;
                                            courseOnLineModel.className=src_classRoom.className;
                                            courseOnLineModel.cover=src_classRoom.cover;
                                            // createTime and teacherId are stored as text through
                                            // String.valueOf.
                                            courseOnLineModel.createTime=String.valueOf(src_classRoom.createTime);
                                            courseOnLineModel.groupId=src_classRoom.groupId;
                                            courseOnLineModel.id=src_classRoom.id;
                                            courseOnLineModel.summary=src_classRoom.summary;
                                            courseOnLineModel.teacherId=String.valueOf(src_classRoom.teacherId);
                                            courseOnLineModel.teacherName=src_classRoom.teacherName;
                                            courseOnLineModel.tag=tag;
                                            item.courses.add(courseOnLineModel);
                                        }
                                        // Courses are copied into allCourses only after a
                                        // category's inner loop finishes, so categories without
                                        // classrooms add nothing to the flat list.
                                        allCourses.addAll(item.courses);
                                    }else {
                                        item.courses=null;
                                    }
                                    list.add(item);
                                }
                                try {
                                    // Serializes the flat course list and passes it with the name
                                    // "course" and localPath to be written. An IOException is only
                                    // logged, and the view is still updated.
                                    String serializeStr = QuasaraApplication.getInstance().serializeList(allCourses);
                                    AppUtils.creatDirsFiles(serializeStr, localPath,"course",activity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                mView.showContent();
                                mView.displayExhibitedCourses(list,allCourses);
                            }else {
                                mView.displayLoadEmptyPage("没找到课程");
                            }
                        }else {
                            mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        }
                        // Runs after every branch, so the loaded flag is set whether content, an
                        // empty page or a failure was shown.
                        setHasLoaded(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println();
                        mView.displayLoadFailIndicator("请检查网络是否可用");
                        setHasLoaded(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public ArrayList<ObtainAddedCoursePresenter.CourseScriptType> getCourseScriptTypes() {
        return courseScriptTypes;
    }

    /**
     * One category as the view receives it: categoryId and name are copied from the response, and
     * courses is null when the category has no classrooms.
     */
    public static class Item{
        public int categoryId=0;
        public String name;
        public List<CourseOnLineModel> courses;
    }
}
