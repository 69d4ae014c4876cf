/*
 * Declares one blocking fetch of course segments, returned untyped as a list of Object inside a
 * BaseResponse.
 */
package com.zenritec.chatui.courseGenerator.domain.repository;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public interface CourseSegmentRepository {
    BaseResponse<List<Object>> fetchfetch(List<UseCase.RequestParameter> requestParameters);
}
