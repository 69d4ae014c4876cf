/*
 * Loads a teacher's courses through GetCourseUseCase, merges them with the local
 * PrepareLessonDBHelper cache, groups them by ten-day periods of each month and hands the groups
 * to the view. It also runs keyword searches and flips a course's status. The constructor
 * registers the presenter with the view and builds both use cases over one shared
 * CourseDataSource. start and reloadCourses both go through fetchCourse, whose merged list feeds
 * group. fetchCourseByKeyWord takes the groups the view already holds, so that search hits can
 * reuse those same model objects. Result and failure callbacks check mView.isActive before
 * updating the view, and failures reach the view as numeric codes.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import android.text.TextUtils;

import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.usecase.GetCourseUseCase;
import com.zenritec.chatui.courseGenerator.domain.usecase.ModifyCourseStatusUseCase;
import com.zenritec.chatui.courseGenerator.model.CourseDataSource;
import com.zenritec.chatui.courseGenerator.presentation.contract.CourseListContract;
import com.zenritec.chatui.courseGenerator.presentation.converter.CourseConverter;
import com.zenritec.chatui.courseGenerator.presentation.model.GroupedCourseModel;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CourseListPresenter extends BasePresenter implements CourseListContract.ICourseListPresenter {

    private CourseListContract.ICourseListView mView;
    private int teacherId ;
    /**
     * Page number sent by fetchCourse. It starts at 1 and nothing in this class changes it.
     */
    private int currentPage = 1;
    private GetCourseUseCase getCourseUseCase;
    private ModifyCourseStatusUseCase modifyCourseStatusUseCase;

    public CourseListPresenter(CourseListContract.ICourseListView view,int teacherId) {
        this.mView = view;
        mView.setPresenter(this);
        this.teacherId = teacherId;
        // A single data source instance backs both use cases.
        CourseDataSource mDataResource = new CourseDataSource();
        getCourseUseCase = new GetCourseUseCase(mDataResource);
        this.modifyCourseStatusUseCase = new ModifyCourseStatusUseCase(mDataResource);
    }

    @Override
    public void start() {
        fetchCourse(teacherId);
    }

    @Override
    public void cancel() {

    }

    /**
     * Requests every course of the given teacher, then merges the result with the local cache
     * before grouping. The local merge runs inside onSuccess, so the view only gets models that
     * carry a local row id and templet.
     */
    public void fetchCourse(int classTeacherId) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("new", "1"));
        requestParameters.add(new UseCase.RequestParameter("classTeacherId", String.valueOf(classTeacherId)));
        requestParameters.add(new UseCase.RequestParameter("pageNumber", String.valueOf(currentPage)));
        // With page 1 and a page size of 10000, one request is meant to return the whole list.
        requestParameters.add(new UseCase.RequestParameter("pageSize", "10000"));
        getCourseUseCase.interact(requestParameters, new GetCourseUseCase.GetCourseCallBack() {
            @Override
            public void onStart() {
                mView.onLoadingCourse();
            }

            @Override
            public void onFail(String msg) {
                if (mView.isActive()) {
                    // Only these three messages are mapped to codes: 1001 for network, 1000 for
                    // server error and 1002 for nothing found. Any other message gives the view no
                    // failure callback, so it stays in its loading state.
                    switch (msg) {
                        case "请检查网络是否可用":
                            mView.onLoadCourseFail(1001);
                            break;
                        case "服务器异常,请稍后重试":
                            mView.onLoadCourseFail(1000);
                            break;
                        case "没找到相关信息":
                            mView.onLoadCourseFail(1002);
                            break;
                    }
                }
            }

            @Override
            public void onSuccess(CourseEntityWrapper data) {
                if (mView.isActive()) {
                    List<CourseEntityWrapper.CourseEntity> courseEntities = data.courseEntities;
                    if(courseEntities!=null&&courseEntities.size()>0){
                        //这里做课程信息的本地缓存
                        // 1：查询本地缓存数据
                        List<PrepareLessonResultModel> localCourses = PrepareLessonDBHelper.getInstance().query(String.valueOf(classTeacherId));
                        // 2：远程课程数据转换为本地课程数据
                        List<PrepareLessonResultModel> remoteCourseModels = CourseConverter.convertToPreparedLesssons(data.courseEntities);
                        // 3：将远程有而本地无的数据缓存到本地
                        for (int i = 0; i < remoteCourseModels.size(); i++) {
                            // Each remote course is matched against the cached rows. The match is
                            // by service_id alone.
                            PrepareLessonResultModel remoteCourse = remoteCourseModels.get(i);
                            //在本地缓存中查询是否存在该课程缓存,存在->不缓存；不存在->缓存
                            boolean left2CacheLocal = false;
                            // Linear scan of the cached rows. If several local rows share a
                            // service_id, the first one wins.
                            for (int j = 0; j < localCourses.size(); j++) {
                                PrepareLessonResultModel localCourse = localCourses.get(j);
                                if (localCourse.service_id.equals(remoteCourse.service_id)) {
                                    // Keeping the local row id and templet lets the view address
                                    // the existing database row instead of a new one.
                                    remoteCourse.app_db_id = localCourse.app_db_id;
                                    remoteCourse.templet = localCourse.templet;
                                    left2CacheLocal = true;
                                    break;
                                }
                            }
                            if (!left2CacheLocal) {//本地缓存中不存在指定的课程数据,则缓存到本地
                                // Newly inserted courses get the database row id and templet
                                // 0. Courses already cached take the row id and templet of their
                                // local row.
                                long pid = PrepareLessonDBHelper.getInstance().insert(remoteCourse);
                                remoteCourse.templet = 0;
                                // The row id returned by insert is narrowed to int.
                                remoteCourse.app_db_id = (int) pid;
                            }
                        }
                        if (mView.isActive()) {
                            // The list passed to group holds every remote course, whether it was
                            // already cached or newly inserted.
                            mView.onLoadCourseSuccess(group(remoteCourseModels));
                        }
                    }else{
                        // A successful reply with a null or empty list is reported as code 1002,
                        // the same code as a not-found failure.
                        mView.onLoadCourseFail(1002);
                    }
                }
            }
        });

    }

    /**
     * Buckets courses by the first 10 days, days 11 to 20, or days 21 to 31 of their creation
     * month. Keys are built as year-month plus "_01", "_02" or "_03". The result lists the newest
     * bucket first, and each bucket lists its newest course first. An empty or null input returns
     * an empty list.
     */
    private List<GroupedCourseModel> group(List<PrepareLessonResultModel> o) {
        List<GroupedCourseModel> mGroupedCourses = new ArrayList<>();
        if (o != null && o.size() > 0) {
            Map<String, List<PrepareLessonResultModel>> map = new TreeMap<>();
            for (PrepareLessonResultModel src : o) {
                String year_month_part = null;
                String service_createTime = src.service_createTime;
                // A value of "{}" is treated as having no time, and the current time is used in
                // its place, so that course lands in the current period.
                if (service_createTime.equals("{}")) {
                    service_createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                }
                // Assumes the "yyyy-MM-dd HH:mm:ss" layout: characters 0 to 7 give the year-month,
                // and 8 to 10 give the day. For example, day "15" gives int_day 15, which falls in
                // part "02".
                String year_month = service_createTime.substring(0, 7);
                String day = service_createTime.substring(8, 10);
                int int_day = Integer.parseInt(day);
                if (int_day >= 1 && int_day <= 10) {
                    year_month_part = year_month + "_" + "01";
                } else if (int_day > 10 && int_day <= 20) {
                    year_month_part = year_month + "_" + "02";
                } else if (int_day > 20 && int_day <= 31) {
                    year_month_part = year_month + "_" + "03";
                }
                // Courses that share a key are collected into one list.
                if (map.containsKey(year_month_part)) {
                    map.get(year_month_part).add(src);
                } else {
                    List<PrepareLessonResultModel> temp = new ArrayList<>();
                    temp.add(src);
                    map.put(year_month_part, temp);
                }
            }
            if (map.size() > 0) {
                Set<Map.Entry<String, List<PrepareLessonResultModel>>> entrySet = map.entrySet();
                Iterator<Map.Entry<String, List<PrepareLessonResultModel>>> iterator = entrySet.iterator();
                // TreeMap iterates keys in ascending order. Inserting each group at index 0
                // reverses that order, so the latest period ends up first.
                while (iterator.hasNext()) {
                    Map.Entry<String, List<PrepareLessonResultModel>> next = iterator.next();
                    String key = next.getKey();
                    String part = key.substring(key.lastIndexOf("_") + 1, key.length());
                    // Part "03" keeps this default label, the last ten days. "01" maps to the
                    // first ten days and "02" to the middle ten.
                    String appendString = "下旬";
                    switch (part) {
                        case "01":
                            appendString = "上旬";
                            break;
                        case "02":
                            appendString = "中旬";
                            break;
                    }
                    List<PrepareLessonResultModel> valueList = next.getValue();
                    // Negating compareTo sorts in descending string order. That is newest first
                    // only while every time uses the same fixed-width layout.
                    Collections.sort(valueList, new Comparator<PrepareLessonResultModel>() {
                        @Override
                        public int compare(PrepareLessonResultModel o1, PrepareLessonResultModel o2) {
                            // An empty time compares equal to anything.
                            if (TextUtils.isEmpty(o1.service_createTime) || TextUtils.isEmpty(o2.service_createTime)) {
                                return 0;
                            } else {
                                int flag = o1.service_createTime.compareTo(o2.service_createTime);
                                return -flag;
                            }

                        }
                    });
                    // The title is the year-month followed by the period label.
                    mGroupedCourses.add(0, new GroupedCourseModel(key.substring(0, 7) + appendString, valueList));
                }
            }
        }
        return mGroupedCourses;
    }

    @Override
    public void fetchCourseByKeyWord(int classTeacherId, String keyWord, List<GroupedCourseModel> groupedCourses) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("classTeacherId", String.valueOf(classTeacherId)));
        requestParameters.add(new UseCase.RequestParameter("name", keyWord));
        requestParameters.add(new UseCase.RequestParameter("pageNumber", String.valueOf(1)));
        requestParameters.add(new UseCase.RequestParameter("pageSize", "10000"));
        getCourseUseCase.interact(requestParameters, new GetCourseUseCase.GetCourseCallBack() {
            @Override
            public void onStart() {
                mView.onStartRetrievingCourse();
            }

            @Override
            public void onFail(String msg) {
                if (mView.isActive()) {
                    switch (msg) {
                        case "请检查网络是否可用":
                            mView.onRetrieveCourseFail(1001);
                            break;
                        case "服务器异常,请稍后重试":
                            mView.onRetrieveCourseFail(1000);
                            break;
                        case "没找到相关信息":
                            mView.onRetrieveCourseFail(1002);
                            break;
                    }
                }
            }

            @Override
            public void onSuccess(CourseEntityWrapper data) {
                if (mView.isActive()) {
                    List<CourseEntityWrapper.CourseEntity> courseEntities = data.courseEntities;
                    if(courseEntities!=null&&courseEntities.size()>0) {
                        List<CourseEntityWrapper.CourseEntity> temp = data.courseEntities;
                        List<PrepareLessonResultModel> searched = CourseConverter.convertToPreparedLesssons(temp);
                        for (int i = 0; i < searched.size(); i++) {
                            GroupedCourseModel groupedCourseModel_outter;
                            // Scans every group and every course in it for each hit. The replaced
                            // flag stops the group loop once the inner loop has found a match.
                            for (int j = 0; j < groupedCourses.size(); j++) {
                                groupedCourseModel_outter = groupedCourses.get(j);
                                boolean replaced = false;
                                for (int k = 0; k < groupedCourseModel_outter.courseModels.size(); k++) {
                                    PrepareLessonResultModel resultModel_inner = groupedCourseModel_outter.courseModels.get(k);
                                    PrepareLessonResultModel resultModel_searched = searched.get(i);
                                    if (resultModel_inner.service_id.equals(resultModel_searched.service_id)) {
                                        searched.set(i, resultModel_inner);
                                        replaced = true;
                                        break;
                                    }
                                }
                                if (replaced) {
                                    break;
                                }
                            }
                        }
                        // Unlike fetchCourse, search results are neither written to the local
                        // cache nor grouped.
                        mView.onRetrieveCourseSuccess(searched);

                    }else{
                        mView.onRetrieveCourseFail(1002);
                    }
                }


            }
        });
    }

    @Override
    public void modifyCourseStatus(final PrepareLessonResultModel model) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("id", model.service_id));
        int originStatus = Integer.parseInt(model.service_status);
        // A status of 1 is sent as "0", and any other numeric status is sent as "1".
        requestParameters.add(new UseCase.RequestParameter("auditingStatus", originStatus == 1 ? "0" : "1"));
        modifyCourseStatusUseCase.interact(requestParameters, new ModifyCourseStatusUseCase.ModifyCourseStatusCallBack() {
            @Override
            public void onStart() {
                mView.onStartModifyingCourseStatus();
            }

            @Override
            public void onFail(String msg) {
                if (mView.isActive()) {
                    // Failures here are reported through onLoadCourseFail, using the same three
                    // codes as loading.
                    switch (msg) {
                        case "请检查网络是否可用":
                            mView.onLoadCourseFail(1001);
                            break;
                        case "服务器异常,请稍后重试":
                            mView.onLoadCourseFail(1000);
                            break;
                        case "没找到相关信息":
                            mView.onLoadCourseFail(1002);
                            break;
                    }
                }
            }

            @Override
            public void onSuccess() {
                if (mView.isActive()) {
                    int originStatus = Integer.parseInt(model.service_status);
                    // Repeats the flip on the caller's model. That model is the shared instance,
                    // so the grouped and searched lists both see the change.
                    model.service_status = String.valueOf(originStatus == 1 ? "0" : "1");//修改原有课程model的状态
                    mView.onModifyCourseStatusSuccess();
                }
            }
        });
    }

    @Override
    public void reloadCourses(int classTeacherId) {
        fetchCourse(classTeacherId);
    }

}
