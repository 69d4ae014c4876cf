/*
 * Follows the same shape as the basic-course contract, but for a student schedule. The presenter
 * loads schedules by course type, changes a grade's launch mode and leaves a grade. The view gets
 * start, success and fail callbacks for the first two, and only a success callback for leaving.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.LevelPicEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface StuCourseScheduleContract {

    interface IStuCourseSchedulePresenter extends IPresenter {
        void retrieveCourseSchedules(@NotNull String courseType);

        void modifyCourseLaunchMode(@NotNull String launchMode, @NotNull ClassGradeModel grade);

        void quitGrade(@NotNull ClassGradeModel grade);
    }

    interface IStuCourseScheduleView extends IView {
        void onStartRetrieveCourseSchedules();
        /**
         * Unlike the basic-course success callback, this one also carries a grade count, a class
         * count and a level picture alongside the INode list.
         */
        void onSuccess(@NotNull List<INode> nodes, int gradeCount,int classCount,@NotNull LevelPicEntity levelPic);
        void onFail(@NotNull String reason);
        void displayEmptyCourseWarningIndicator();
        void displayClassManageOption(@NotNull ClassGradeModel grade);
        void onStartModifyCourseLaunchMode();
        void onModifyCourseLaunchModeSuccess();
        void onModifyCourseLaunchModeFail(@NotNull String reason);
        void onQuitGradeSuccess(@NotNull ClassGradeModel grade);

        void displayCourseOperateOption(@NotNull MainCourseModel courseModel);
        /**
         * Overload of the MainCourseModel variant; the argument's declared type decides which one
         * runs.
         */
        void displayCourseOperateOption(@NotNull SubCourseModel courseModel);
    }
}
