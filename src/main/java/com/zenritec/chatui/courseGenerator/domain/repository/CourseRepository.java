/*
 * Declares blocking data access for courses. Both calls take request parameters and return a
 * BaseResponse, typed with the course wrapper for fetching and left raw for status changes.
 */
package com.zenritec.chatui.courseGenerator.domain.repository;

import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public interface CourseRepository {
    BaseResponse<CourseEntityWrapper> fetch(List<UseCase.RequestParameter> requestParameters);
    BaseResponse modifyCourseStatus(List<UseCase.RequestParameter> requestParameters);
}
