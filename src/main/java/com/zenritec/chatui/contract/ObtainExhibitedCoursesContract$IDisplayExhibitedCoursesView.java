package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainExhibitedCoursesPresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

/**
 * 展示 exhibited 课程
 */
public interface ObtainExhibitedCoursesContract$IDisplayExhibitedCoursesView extends StapleInterface {
    /**
     * 展示
     */
    void displayExhibitedCourses(List<ObtainExhibitedCoursesPresenter.Item> itemList, List<CourseOnLineModel> containOrNotLevel);
}
