/*
 * Declares the presenter and view for a course schedule screen. The presenter loads schedules for
 * a target id that is flagged as a group or not, sends a course chapter to a robot, quits a
 * virtual grade, and registers and unregisters a send-message manager. The view gets behaviours
 * and schedules together, plus a callback when quitting succeeds.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.presenter.concretes.ObtainCourseSchedulePresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface StuCourseScheduleContract {
    public static interface IObtainCourseSchedulePresenter extends IBasePresenter{
        void pushToRobot(ObtainCourseSchedulePresenter.Course course, String chapter);
        void obtainCourseSchedules(String targetId, boolean isGroup);
        void registerSendMessageManager();
        void unregisterSendMessageManager();
        void quitVirtualGrade(String tearcherId,String gradesID,String easemobGroupId);
    }

    public static interface IDisplayCourseSchedulesView extends StapleInterface {
        /**
         * Both lists come in one call, so the view receives them as a single update.
         */
        void displayCourseSchedules(List<BehaviourContract.Behaviour> behaviours,List<ObtainCourseSchedulePresenter.CourseSchedule> courseSchedules);
        void onQuitVirtualGradeSuccessfully();
    }
}
