/*
 * A contract for the added-courses screen. The view gets grouped courses, and the presenter
 * reloads them, can push a course with an email through pushToRobot, and registers or unregisters
 * a send-message manager.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface ObtainAddedCoursesContract {
    /**
     * 展示已添加的课程...
     */
    interface IDisplayAddedCoursesView extends StapleInterface {
        /**
         * 显示已添加的课程..
         * @param groupedCoursesModels 已添加的课程
         */
        void displayGroupedCourses(List<ObtainAddedCoursePresenter.GroupedCoursesModel> groupedCoursesModels);
    }

    /**
     * The velnoro IBasePresenter. registerSendMessageManager and unregisterSendMessageManager
     * are declared as a pair.
     */
    interface IObtainAddedCoursesPresenter extends com.velnoro.presenterinterface.IBasePresenter{
        /**
         * Paired with unregisterSendMessageManager on the next line.
         */
        void registerSendMessageManager();
        void unregisterSendMessageManager();

        void pushToRobot(CourseOnLineModel course, String email);
        //  获取已添加的课程..
        void reload();
    }
}
