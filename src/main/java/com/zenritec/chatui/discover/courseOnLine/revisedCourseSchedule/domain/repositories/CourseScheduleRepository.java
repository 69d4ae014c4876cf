/*
 * Contract behind the schedule and voice-flag use cases; each returns a BaseResponse whose
 * failReason callers check first.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradesWrapperEntity;

import java.util.List;

public interface CourseScheduleRepository {
    /**
     * When failReason is empty, data must be a non-null wrapper, because CourseScheduleUseCase
     * reads its fields.
     */
    BaseResponse<ClassGradesWrapperEntity> fetchCourseScdules(List<UseCase.RequestParameter> requestParams);
    BaseResponse setCourseVoiceLaunchFlag(List<UseCase.RequestParameter> requestParams);
    BaseResponse removeCourseVoiceLaunchFlag(List<UseCase.RequestParameter> requestParams);
}
