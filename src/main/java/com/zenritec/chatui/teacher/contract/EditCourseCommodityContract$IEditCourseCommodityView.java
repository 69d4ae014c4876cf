package com.zenritec.chatui.teacher.contract;

import com.zenritec.chatui.teacher.model.CoursePackageModel;
import com.zenritec.mvp.base.IView;

public interface EditCourseCommodityContract$IEditCourseCommodityView extends IView {
    void onGenerateCoursePackageSuccess(CoursePackageModel response);
    void onGenertateCoursePackageFail(String msg);
    void onStartUpdateImage();
    /**
     * On success, receives the URL of the uploaded image.
     */
    void onUpdateImageSuccess(String imgUrl);
    void onUpdateImageFail(String msg);

}
