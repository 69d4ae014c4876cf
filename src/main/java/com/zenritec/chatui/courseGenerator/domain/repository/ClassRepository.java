/*
 * Declares blocking data access for classes. Both calls take a list of request parameters and
 * return a BaseResponse, typed with the class wrapper for retrieval and left raw for status
 * changes.
 */
package com.zenritec.chatui.courseGenerator.domain.repository;

import com.zenritec.chatui.courseGenerator.domain.entity.ClassEntityWrapper;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

import java.util.List;

public interface ClassRepository {
    BaseResponse<ClassEntityWrapper> retrieve(List<UseCase.RequestParameter> requestParameters);
    BaseResponse modifyClassStatus(List<UseCase.RequestParameter> requestParameters);
}
