package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

/**
 * Adds nothing to IPresenter; it gives the edit course presenter its own type.
 */
public interface EditCourseContract$IEditCoursePresenter extends IPresenter {

}
