package com.zenritec.chatui.contract;

import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;

import java.util.ArrayList;

/**
 * Unqualified IBasePresenter is this package's empty marker, so getCourseScriptTypes is the only
 * method.
 */
public interface ObtainExhibitedCoursesContract$IObtainExhibitedCoursesPresenter extends IBasePresenter {
    ArrayList<ObtainAddedCoursePresenter.CourseScriptType> getCourseScriptTypes();
}
