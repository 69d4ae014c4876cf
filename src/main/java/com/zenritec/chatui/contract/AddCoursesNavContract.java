package com.zenritec.chatui.contract;

import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;
import java.util.Map;

public interface AddCoursesNavContract {

    /**
     * IBasePresenter resolves to the empty marker in this package, not the velnoro one. Results
     * come back through onSeachCoursesSuccess.
     */
    interface IObtainCoursesNavPresenter extends IBasePresenter{
        /***
         * 在本地搜索课程
         * @param courses 课程集合
         * @param keyword 关键字
         */
        void searchCoursesInLocal(List<CourseScheduleContract.CourseScheduleModel> courses, String keyword);

    }

    interface IDisplayCoursesNavView extends StapleInterface {
        /**
         * 显示课程
         * @param courses 课程集合
         * @param timeTags 时间段...
         * @param selectedCount 选择每个时间段的课程的数量...
         */
        void displayCourses(List<CourseScheduleContract.CourseScheduleModel> courses, List<ManageCourseSchedulesPresenter.TimeTag> timeTags, Map<String, Integer> selectedCount);

        /**
         * 查询课程完毕
         * @param searchedCourses 被筛选的课程
         */
        void onSeachCoursesSuccess(List<CourseScheduleContract.CourseScheduleModel> searchedCourses);
    }
}
