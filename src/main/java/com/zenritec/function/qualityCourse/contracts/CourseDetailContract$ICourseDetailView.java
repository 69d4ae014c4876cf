package com.zenritec.function.qualityCourse.contracts;

import com.zenritec.base.IView;
import com.zenritec.function.qualityCourse.model.CourseDetailModel;

/**
 * Callbacks for the three states of one course detail load.
 */
public interface CourseDetailContract$ICourseDetailView extends IView {

    void onLoadingCourseDetail();

    void onLoadCourseDetailSuccess(CourseDetailModel courseDetailModel);

    /**
     * The presenter passes 1002 when no usable detail comes back.
     */
    void onLoadCourseDetailFail(int errorType);
}
