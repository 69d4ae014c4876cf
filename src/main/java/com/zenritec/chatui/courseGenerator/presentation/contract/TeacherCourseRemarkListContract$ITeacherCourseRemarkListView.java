package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IView;

/**
 * 所有接口定义请在此定义
 */
public interface TeacherCourseRemarkListContract$ITeacherCourseRemarkListView extends IView{

}
