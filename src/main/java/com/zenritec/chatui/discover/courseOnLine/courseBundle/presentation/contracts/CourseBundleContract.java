package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.contracts;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface CourseBundleContract {
    /**
     * Presenter type for this screen. It declares nothing beyond IPresenter.
     */
    public interface ICourseBundlePresenter extends IPresenter {
    }

    public interface ICourseBundleView extends IView {
        void onStartRetrieveCourseBundle();
        void onRetrieveCourseBundleFail(String errorType);
        /**
         * nodes holds only the root grade nodes, and is null when there were no grades.
         */
        void displayCourseBundle(List<INode> nodes);
    }
}
