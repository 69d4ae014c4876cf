/*
 * Declares a presenter that fetches timetables and exposes them as entities, and a view that
 * receives start, success and fail callbacks for that fetch. The success callback carries
 * PeriodAxisModel values rather than TimeTableEntity.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts;

import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.PeriodAxisModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface TimeTableContract {

    interface ITimeTablePresenter extends IPresenter {
        void retrieveTimeTable();
        List<TimeTableEntity> getTimeTables();
        /**
         * Looks up a single entity by an int weekday; the contract fixes neither the valid range
         * nor the result when no entity matches.
         */
        TimeTableEntity getTimeTable(int weekday);
    }

    interface ITimeTableView extends IView {
        void onStartRetrieveTimeTable();
        void onRetrieveTimeTableSuccess(@NotNull List<PeriodAxisModel> periodAxes);
        void onRetrieveTimeTableFail(@NotNull String reason);
    }
}
