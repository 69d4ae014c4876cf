package com.zenritec.chatui.teacher.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface CoursePackagesListContract {
    public interface ICoursePackagesListPresenter extends IPresenter {
        /**
         * Loads course packages that match the given pattern.
         */
        void retrieveCoursePackages(String pattern);
    }

    public interface ICoursePackagesListView extends IView {
        /**
         * Called before a load starts, ahead of either the success or the fail callback.
         */
        void onStartRetrieveCoursePackages();
        void onRetrieveCoursePackagesSuccess(List<CoursePackageModel> coursePackageModels);
        void onRetrieveCoursePackagesFail(int errorcode);
    }
}
