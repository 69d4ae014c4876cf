/*
 * Contract for fetching TimeTableEntity lists; TimeTablesUseCase calls it on a new thread and
 * fails on non-empty failReason.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;

import java.util.List;

public interface TimeTablesRepository {
    BaseResponse<List<TimeTableEntity>> fetchTimeTable(List<UseCase.RequestParameter> requestParams);
}
