package com.zenritec.function.qualityCourse.contracts;

import com.zenritec.base.IPresenter;

/**
 * Presenter side of the course detail screen; adds nothing to IPresenter.
 */
public interface CourseDetailContract$ICourseDetailPresenter extends IPresenter {
}
