package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainExhibitedCoursesPresenter;
import com.velnoro.viewinterface.StapleInterface;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;

import java.util.List;
import java.util.ArrayList;

public interface ObtainExhibitedCoursesContract {
    /**
     * 展示 exhibited 课程
     */
    public interface IDisplayExhibitedCoursesView extends StapleInterface {
        /**
         * 展示
         */
        void displayExhibitedCourses(List<ObtainExhibitedCoursesPresenter.Item> itemList, List<CourseOnLineModel> containOrNotLevel);
    }

    /**
     * Unqualified IBasePresenter is this package's empty marker, so getCourseScriptTypes is the only
     * method.
     */
    public interface IObtainExhibitedCoursesPresenter extends IBasePresenter {
        ArrayList<ObtainAddedCoursePresenter.CourseScriptType> getCourseScriptTypes();
    }
}
