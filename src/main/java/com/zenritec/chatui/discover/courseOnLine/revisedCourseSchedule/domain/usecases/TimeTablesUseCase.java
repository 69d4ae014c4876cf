/*
 * Loads time tables on a new thread: interact calls onStart, then the worker asks
 * TimeTablesRepository for TimeTableEntity records and reports onFail with failReason or onSuccess
 * with the list.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.TimeTablesRepository;

import java.util.List;

public class TimeTablesUseCase implements UseCase<TimeTablesUseCase.TimeTableCallBack> {

    private TimeTablesRepository timeTablesRepository;

    public TimeTablesUseCase(TimeTablesRepository timeTablesRepository) {
        this.timeTablesRepository = timeTablesRepository;
    }

    public interface TimeTableCallBack extends InteractCallBack {
        void onSuccess(List<TimeTableEntity> timeTableList);
    }

    /**
     * Each call spawns its own Thread and the instance keeps no state besides the repository, so
     * one instance can serve repeated calls.
     */
    public void interact(final List<RequestParameter> requestParameterList, final TimeTableCallBack callBack) {
        callBack.onStart();


        new Thread() {
            @Override
            public void run() {
                BaseResponse<List<TimeTableEntity>> response = timeTablesRepository.fetchTimeTable(requestParameterList);
                // TextUtils.isEmpty returns true for null and "", so only a reason with characters
                // fails; response.data passes through unchecked and may be null or empty.
                if (!TextUtils.isEmpty(response.failReason))
                    callBack.onFail(response.failReason);
                else {
                    callBack.onSuccess(response.data);
                }
            }
        }.start();
    }
}
