/*
 * Contract that turns request parameters into a BaseResponse with a ClassGradeEntity list;
 * BasicCourseUseCase calls it on a new thread.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;

import java.util.List;

public interface BasicCourseRepository {
    BaseResponse<List<ClassGradeEntity>> fetchBasicCourses(List<UseCase.RequestParameter> params);
}
