package com.zenritec.chatui.contract;

/**
 * Declares nothing beyond the velnoro IBasePresenter.
 */
public interface ManageCourseInScheduleContract$IObtainCoursesPresenter extends com.velnoro.presenterinterface.IBasePresenter {

}
