/*
 * Clears the course voice launch flag on a new thread: interact calls onStart on the caller's
 * thread, then the worker calls removeCourseVoiceLaunchFlag and reports onFail with the reason or
 * a bare onSuccess.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.CourseScheduleRepository;

import java.util.List;

public class RemoveCourseVoiceLaunchFlagUseCase implements UseCase<RemoveCourseVoiceLaunchFlagUseCase.RemoveCourseVoiceLaunchFlagCallBack> {
    private CourseScheduleRepository courseScheduleRepository;
    private static final String TAG = RemoveCourseVoiceLaunchFlagUseCase.class.getSimpleName();

    public RemoveCourseVoiceLaunchFlagUseCase(CourseScheduleRepository courseScheduleRepository) {
        this.courseScheduleRepository = courseScheduleRepository;
    }

    public interface RemoveCourseVoiceLaunchFlagCallBack extends InteractCallBack {
        void onSuccess();
    }

    /**
     * Result callbacks run on the worker thread; an exception from the repository is not caught
     * here, so it ends the thread without onFail or onSuccess.
     */
    public void interact(final List<RequestParameter> requestParameterList, final RemoveCourseVoiceLaunchFlagCallBack callBack) {
        callBack.onStart();


        new Thread() {
            @Override
            public void run() {
                BaseResponse response = courseScheduleRepository.removeCourseVoiceLaunchFlag(requestParameterList);
                // The response data is ignored; only failReason decides the outcome, with null and
                // "" both meaning success.
                if (!TextUtils.isEmpty(response.failReason))
                    callBack.onFail(response.failReason);
                else {
                    callBack.onSuccess();
                }
            }
        }.start();
    }
}
