package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

public interface ManageCourseInScheduleContract {
    /**
     * Declares nothing beyond the StapleInterface page methods.
     */
    public interface IDisplayCoursesView extends StapleInterface {

    }

    /**
     * Declares nothing beyond the velnoro IBasePresenter.
     */
    public interface IObtainCoursesPresenter extends com.velnoro.presenterinterface.IBasePresenter {

    }
}
