/*
 * Loads a student's timetable through TimeTablesUseCase, keeps the returned entities, and gives
 * the view a period-axis form of them built by PeriodAxisConverter. The kept list then serves
 * later lookups: getTimeTable finds an entry by class grade id, and getTimeTables returns the
 * whole list. Both lookups give null until a load has succeeded while the view was active.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters;

import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.TimeTablesUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.TimeTableDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.TimeTableContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.PeriodAxisConverter;
import com.zenritec.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class TimeTablePresenter extends BasePresenter implements TimeTableContract.ITimeTablePresenter {

    private TimeTableContract.ITimeTableView mView;
    private TimeTablesUseCase timeTablesUseCase;
    private String studentId;
    /**
     * Cache of the last delivered load; replaced on each success and null before one.
     */
    private List<TimeTableEntity> timeTableEntities;

    public TimeTablePresenter(TimeTableContract.ITimeTableView view, String studentId) {
        this.mView = view;
        this.studentId = studentId;
        this.mView.setPresenter(this);
        timeTablesUseCase = new TimeTablesUseCase(new TimeTableDataSource());
    }

    @Override
    public void start() {
        // Fetches only on the first start, then clears the inherited flag so later start calls do
        // not reload.
        if (mFirstLoad) {
            retrieveTimeTable();
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void retrieveTimeTable() {
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        requestParams.add(new UseCase.RequestParameter("studentId", studentId));

        timeTablesUseCase.interact(requestParams, new TimeTablesUseCase.TimeTableCallBack() {
            @Override
            public void onStart() {
                mView.onStartRetrieveTimeTable();
            }

            @Override
            public void onFail(String errorType) {
                if (mView.isActive()) {
                    mView.onRetrieveTimeTableFail(errorType);
                }
            }

            @Override
            public void onSuccess(List<TimeTableEntity> grades) {
                if (mView.isActive()) {
                    // The cache is updated only when the view is active, so a result arriving
                    // after the view goes inactive is dropped entirely.
                    timeTableEntities = grades;
                    mView.onRetrieveTimeTableSuccess(PeriodAxisConverter.convert(timeTableEntities));
                }
            }
        });
    }

    @Override
    public TimeTableEntity getTimeTable(int axisTag) {
        TimeTableEntity timeTableEntity = null;
        // Linear search that returns the first entry whose classGradesId equals axisTag; the
        // result is null when nothing is loaded, the list is empty or no id matches.
        if (timeTableEntities != null && timeTableEntities.size() > 0) {
            for (int i = 0; i < timeTableEntities.size(); i++) {
                timeTableEntity = timeTableEntities.get(i);
                if (timeTableEntity.classGradesId == axisTag) {
                    return timeTableEntity;
                }
            }
        }
        return null;
    }

    @Override
    public List<TimeTableEntity> getTimeTables() {
        // Returns the cached list itself rather than a copy, so changes made by callers show up in
        // later lookups.
        return timeTableEntities;
    }

}
