package com.zenritec.function.qualityCourse.contracts;

import com.zenritec.base.IPresenter;
import com.zenritec.base.IView;
import com.zenritec.function.qualityCourse.model.CourseDetailModel;

public interface CourseDetailContract {
    /**
     * Presenter side of the course detail screen; adds nothing to IPresenter.
     */
    public interface ICourseDetailPresenter extends IPresenter {
    }

    /**
     * Callbacks for the three states of one course detail load.
     */
    public interface ICourseDetailView extends IView {

        void onLoadingCourseDetail();

        void onLoadCourseDetailSuccess(CourseDetailModel courseDetailModel);

        /**
         * The presenter passes 1002 when no usable detail comes back.
         */
        void onLoadCourseDetailFail(int errorType);
    }
}
