/*
 * Pairs a presenter that takes requests to load courses of a given type, change a grade's launch
 * mode and leave a grade with a view that receives the matching callbacks. Loading and launch-mode
 * changes each have start, success and fail callbacks on the view. Leaving a grade has only a
 * success callback, which carries the grade. Loaded courses reach the view as one flat list of
 * INode items.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface BasicCourseContract {

    interface IBasicCoursePresenter extends IPresenter {
        void retrieveBasicCourses(@NotNull String courseType);

        void modifyCourseLaunchMode(@NotNull String launchMode, @NotNull ClassGradeModel grade);

        void quitGrade(@NotNull ClassGradeModel grade);
    }

    interface IBasicCourseView extends IView {
        void onStartRetrieveBasicCourses();
        void onSuccess(@NotNull List<INode> baseCourses);
        void onFail(@NotNull String reason);
        void displayEmptyCourseWarningIndicator();
        void displayClassManageOption(@NotNull ClassGradeModel grade);
        void onStartModifyCourseLaunchMode();
        void onModifyCourseLaunchModeSuccess();
        void onModifyCourseLaunchModeFail(@NotNull String reason);
        void onQuitGradeSuccess(@NotNull ClassGradeModel grade);

        /**
         * Overloaded with the SubCourseModel variant below, so the declared type of the argument
         * decides which of the two display methods is called.
         */
        void displayCourseOperateOption(@NotNull MainCourseModel courseModel);

        void displayCourseOperateOption(@NotNull SubCourseModel item);
    }
}
