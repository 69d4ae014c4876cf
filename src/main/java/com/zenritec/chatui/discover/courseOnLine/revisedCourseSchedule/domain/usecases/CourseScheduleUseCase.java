/*
 * Fetches class grades with integral, contribution and level picture on a new thread. interact
 * calls onStart synchronously, then the worker calls fetchCourseScdules and unpacks the
 * ClassGradesWrapperEntity into the four onSuccess arguments, or passes failReason to onFail.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradesWrapperEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.LevelPicEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.CourseScheduleRepository;

import java.util.List;

public class CourseScheduleUseCase implements UseCase<CourseScheduleUseCase.CourseScheduleCallBack> {
    private CourseScheduleRepository courseSchduleRepository;


    public CourseScheduleUseCase(CourseScheduleRepository courseSchduleRepository) {
        this.courseSchduleRepository = courseSchduleRepository;
    }

    public interface CourseScheduleCallBack extends InteractCallBack {
        void onSuccess(List<ClassGradeEntity> classGradeList, int integral, int contribution, LevelPicEntity levelPic);
    }


    /**
     * Each call starts a fresh Thread, so overlapping calls run concurrently and their callbacks
     * may arrive in any order, always on worker threads.
     */
    public void interact(final List<RequestParameter> requestParameterList, final CourseScheduleCallBack callBack) {
        callBack.onStart();


        new Thread() {
            @Override
            public void run() {
                BaseResponse<ClassGradesWrapperEntity> response = courseSchduleRepository.fetchCourseScdules(requestParameterList);
                // An empty or null failReason selects the success branch, which dereferences
                // response.data; a null wrapper there throws on the worker thread and neither
                // callback runs.
                if (!TextUtils.isEmpty(response.failReason))
                    callBack.onFail(response.failReason);
                else
                    callBack.onSuccess(response.data.data, response.data.integral, response.data.contribution, response.data.levelPic);
            }

        }.start();
    }
}
