/*
 * Declares a presenter with no methods beyond IPresenter, and a view with start, success and fail
 * callbacks for loading courses; the success callback carries an INode list.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface CourseVesselContract {

    interface ICourseVesselPresenter extends IPresenter {
    }

    interface ICourseVesselView extends IView {
        void onStartRetrieveBasicCourses();
        void onSuccess(@NotNull List<INode> baseCourses);
        void onFail(@NotNull String reason);
    }
}
