package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.contract;

import com.zenritec.mvp.base.IView;

/**
 * Adds nothing to IView; it gives the edit course view its own type.
 */
public interface EditCourseContract$IEditCourseView extends IView {

}
