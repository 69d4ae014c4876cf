package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.TeacherProfileModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface EditTeacherImageContract {
    public interface IEditImagePresenter extends IPresenter {
        /**
         * images is a single String rather than a list.
         */
        void saveTeacherImage(String images, TeacherProfileModel model);
        void uploadImage(File file);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IEditImageView extends IView {
        void onStartUpdateImage();
        void onUpdateImageSuccess(TeacherProfileModel model);
        void onUpdateImageFail(String msg);

        void onStartUploadingImage();
        /**
         * Uploading and updating have separate callbacks; only the update callbacks return a
         * TeacherProfileModel.
         */
        void onUploadImageSuccess(String json);
        void onUploadImageFail(String msg);
    }
}
