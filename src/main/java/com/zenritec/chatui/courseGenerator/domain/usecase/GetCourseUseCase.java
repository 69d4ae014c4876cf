/*
 * Fetches courses in the background. onStart fires on the caller's thread before a new worker
 * thread calls the repository. The worker then calls onFail with a non-empty failReason, or
 * onSuccess with the response data, and either callback runs on that worker thread.
 */
package com.zenritec.chatui.courseGenerator.domain.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.repository.CourseRepository;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public class GetCourseUseCase implements UseCase<GetCourseUseCase.GetCourseCallBack> {
    private CourseRepository courseRepository;
    public GetCourseUseCase(CourseRepository courseRepository){
        this.courseRepository = courseRepository;
    }

    public void interact(final List<RequestParameter> requestParameters, final GetCourseCallBack callBack) {
        callBack.onStart();
        // A fresh thread per call means overlapping interact calls run in parallel, and their
        // callbacks may arrive in any order.
        new Thread(){
            @Override
            public void run() {
                BaseResponse<CourseEntityWrapper> baseResponse = courseRepository.fetch(requestParameters);
                if (!TextUtils.isEmpty(baseResponse.failReason)){
                    callBack.onFail(baseResponse.failReason);
                }else{
                    callBack.onSuccess(baseResponse.data);
                }
            }
        }.start();
    }

    public interface GetCourseCallBack extends InteractCallBack{
        void onSuccess(CourseEntityWrapper courseEntities);
    }
}
