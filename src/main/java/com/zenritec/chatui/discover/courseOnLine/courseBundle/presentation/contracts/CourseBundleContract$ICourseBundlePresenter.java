package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.contracts;

import com.zenritec.mvp.base.IPresenter;

/**
 * Presenter type for this screen. It declares nothing beyond IPresenter.
 */
public interface CourseBundleContract$ICourseBundlePresenter extends IPresenter {
}
