package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface EditCourseCommodityContract {
    public interface IEditCourseCommodityPresenter extends IPresenter {
            /**
             * Sends the filled-in package; the result arrives through the view callbacks.
             */
            void generateCoursePackage(CoursePackageModel classInfo);
            /**
             * Upload outcome is reported through the view's image callbacks.
             */
            void uploadImage(File file);
    }

    public interface IEditCourseCommodityView extends IView {
        void onGenerateCoursePackageSuccess(CoursePackageModel response);
        void onGenertateCoursePackageFail(String msg);
        void onStartUpdateImage();
        /**
         * On success, receives the URL of the uploaded image.
         */
        void onUpdateImageSuccess(String imgUrl);
        void onUpdateImageFail(String msg);

    }
}
