package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IView;
import com.zenritec.mvp.base.IPresenter;

public interface TeacherCourseRemarkListContract {
    /**
     * 所有接口定义请在此定义
     */
    public interface ITeacherCourseRemarkListView extends IView{

    }

    /**
     * It declares no methods of its own beyond those of IPresenter.
     */
    public interface ITeacherCourseRemarkListViewPresenter extends IPresenter{
    }
}
