/*
 * Loads the student's class grades for the course vessel screen and hands them to the view as
 * nodes. It sends the same request as BasicCoursePresenter's loader, with forward and backward -1,
 * type 3 and today's date, through BasicCourseUseCase. Unlike that loader, it converts the result
 * with one call to ClassGradeConverter.convert instead of arranging each grade itself. start
 * fetches only on the first call, using the student id given at construction.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters;

import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.BasicCourseUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.BasicCourseDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.CourseVesselContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.mvp.BasePresenter;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseVesselPresenter extends BasePresenter implements CourseVesselContract.ICourseVesselPresenter {
    private CourseVesselContract.ICourseVesselView mView;
    private BasicCourseUseCase basicCourseUseCase;
    /**
     * Formats today's date in year-month-day form for the date parameter.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String stuId;

    public CourseVesselPresenter(CourseVesselContract.ICourseVesselView mView, String stuId) {
        this.mView = mView;
        this.stuId = stuId;
        mView.setPresenter(this);
        basicCourseUseCase = new BasicCourseUseCase(new BasicCourseDataSource());
    }

    @Override
    public void start() {
        if (mFirstLoad)
            retrieveBasicCourses(stuId);
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void retrieveBasicCourses(String stuId) {
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        requestParams.add(new UseCase.RequestParameter("stdId", stuId));
        requestParams.add(new UseCase.RequestParameter("forward", "-1"));
        requestParams.add(new UseCase.RequestParameter("backward", "-1"));
        requestParams.add(new UseCase.RequestParameter("type", "3"));
        requestParams.add(new UseCase.RequestParameter("date", simpleDateFormat.format(new Date(System.currentTimeMillis()))));

        basicCourseUseCase.interact(requestParams, new BasicCourseUseCase.BasicCourseCallBack() {
            @Override
            public void onStart() {
                // The start notice reaches the view without an isActive check.
                mView.onStartRetrieveBasicCourses();
            }

            @Override
            public void onFail(String errorType) {
                if (mView.isActive())
                    mView.onFail(errorType);
            }

            @Override
            public void onSuccess(List<ClassGradeEntity> classGradeEntities) {
                if (mView.isActive()) {
                    // convert is called with true, and its result is used directly as the view's
                    // node list.
                    List<INode> nodes = ClassGradeConverter.convert(classGradeEntities,true);
                    // A null or empty result is reported as a failure with a fixed not-found
                    // message rather than as an empty success.
                    if (nodes == null || nodes.size() == 0)
                        mView.onFail("没找到相关信息");
                    else
                        mView.onSuccess(nodes);
                }
            }
        });
    }
}
