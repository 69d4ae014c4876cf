package com.zenritec.chatui.teacher.contract;

import com.zenritec.mvp.base.IPresenter;

public interface CoursePackagesListContract$ICoursePackagesListPresenter extends IPresenter {
    /**
     * Loads course packages that match the given pattern.
     */
    void retrieveCoursePackages(String pattern);
}
