/*
 * Sets the course voice launch flag on a new thread, following the same flow as
 * RemoveCourseVoiceLaunchFlagUseCase but calling setCourseVoiceLaunchFlag.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.CourseScheduleRepository;

import java.util.List;

public class SetCourseVoiceLaunchFlagUseCase implements UseCase<SetCourseVoiceLaunchFlagUseCase.ModifyCourseLaunchModeCallBack> {
    private CourseScheduleRepository courseScheduleRepository;
    private static final String TAG = SetCourseVoiceLaunchFlagUseCase.class.getSimpleName();

    public SetCourseVoiceLaunchFlagUseCase(CourseScheduleRepository courseScheduleRepository) {
        this.courseScheduleRepository = courseScheduleRepository;
    }

    /**
     * onSuccess takes no arguments, since the flag response carries nothing the caller reads.
     */
    public interface ModifyCourseLaunchModeCallBack extends InteractCallBack {
        void onSuccess();
    }

    /**
     * onStart runs synchronously on the caller's thread before the worker starts; onFail and
     * onSuccess run on the worker thread.
     */
    public void interact(final List<RequestParameter> requestParameterList, final ModifyCourseLaunchModeCallBack callBack) {
        callBack.onStart();


        new Thread() {
            @Override
            public void run() {
                BaseResponse response = courseScheduleRepository.setCourseVoiceLaunchFlag(requestParameterList);
                // Only a non-empty failReason routes to onFail; any response data is discarded.
                if (!TextUtils.isEmpty(response.failReason))
                    callBack.onFail(response.failReason);
                else {
                    callBack.onSuccess();
                }
            }
        }.start();
    }
}
