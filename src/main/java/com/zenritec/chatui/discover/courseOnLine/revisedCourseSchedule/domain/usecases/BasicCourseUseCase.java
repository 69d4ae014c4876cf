/*
 * Runs one basic-course fetch on a new thread: interact signals onStart, then the worker asks
 * BasicCourseRepository for class grades and reports onFail with the reason or onSuccess with the
 * list.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.BasicCourseRepository;

import java.util.List;

public class BasicCourseUseCase implements UseCase<BasicCourseUseCase.BasicCourseCallBack> {
    private BasicCourseRepository basicCourseRepository;

    public BasicCourseUseCase(BasicCourseRepository basicCourseRepository) {
        this.basicCourseRepository = basicCourseRepository;
    }

    public interface BasicCourseCallBack extends InteractCallBack {
        void onSuccess(List<ClassGradeEntity> classGradeList);
    }

    /**
     * onStart fires on the caller's thread before the worker starts; onFail and onSuccess fire on
     * the worker thread, so UI updates in them must switch threads.
     */
    public void interact(final List<RequestParameter> requestParameterList, final BasicCourseCallBack callBack) {
        callBack.onStart();


        new Thread() {
            @Override
            public void run() {
                BaseResponse<List<ClassGradeEntity>> response = basicCourseRepository.fetchBasicCourses(requestParameterList);
                // TextUtils.isEmpty treats null and "" alike, so only a non-empty failReason
                // fails; otherwise data passes on even if null.
                if (!TextUtils.isEmpty(response.failReason))
                    callBack.onFail(response.failReason);
                else {
                    callBack.onSuccess(response.data);
                }
            }
        }.start();

    }
}
