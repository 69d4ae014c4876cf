package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

/**
 * It declares no methods of its own beyond those of IPresenter.
 */
public interface TeacherProfileContract$ITeacherProfilePresenter extends IPresenter {
}
