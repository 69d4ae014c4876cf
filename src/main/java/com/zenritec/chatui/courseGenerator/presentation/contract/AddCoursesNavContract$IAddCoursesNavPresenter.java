package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

/**
 * Presenter for adding courses; it declares no methods beyond IPresenter.
 */
public interface AddCoursesNavContract$IAddCoursesNavPresenter extends IPresenter {

}
