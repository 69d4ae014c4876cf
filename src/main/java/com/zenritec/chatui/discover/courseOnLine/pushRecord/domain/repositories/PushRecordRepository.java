/*
 * Contract the push-record use case calls to fetch records; an implementation turns key/value
 * request parameters into a response carrying either an entity list or a failure reason.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.repositories;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities.PushRecordEntity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases.UseCase;

import java.util.List;

public interface PushRecordRepository {

    boolean begin$ = begin$();
    static boolean begin$() {
        PushRecordRepository.class.getSimpleName();
        return true;
    }

    /**
     * The use case calls this on its own worker thread and treats an empty failReason as success.
     */
    BaseResponse<List<PushRecordEntity>> retrievePushRecord(List<UseCase.RequestParameter> requestParams);


}
