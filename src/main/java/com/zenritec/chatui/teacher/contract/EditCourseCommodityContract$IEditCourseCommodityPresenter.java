package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface EditCourseCommodityContract$IEditCourseCommodityPresenter extends IPresenter {
        /**
         * Sends the filled-in package; the result arrives through the view callbacks.
         */
        void generateCoursePackage(CoursePackageModel classInfo);
        /**
         * Upload outcome is reported through the view's image callbacks.
         */
        void uploadImage(File file);
}
