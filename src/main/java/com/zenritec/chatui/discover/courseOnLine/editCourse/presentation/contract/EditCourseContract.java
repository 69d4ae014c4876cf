package com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface EditCourseContract {
    /**
     * Adds nothing to IPresenter; it gives the edit course presenter its own type.
     */
    public interface IEditCoursePresenter extends IPresenter {

    }

    /**
     * Adds nothing to IView; it gives the edit course view its own type.
     */
    public interface IEditCourseView extends IView {

    }
}
