package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.io.File;

public interface ClassProfileContract {
    public interface IClassProfilePresenter extends IPresenter {

        void saveClass(ClassModel model,String imageNetworkRoot,String tinyimageNetworkRoot);

        /**
         * This overload also takes a local image file; the other saveClass does not.
         */
        void saveClass(File localImg,ClassModel model,String imageNetworkRoot,String tinyimageNetworkRoot);

        /**
         * price is a double, so it can hold a fractional amount.
         */
        void apply(ClassModel model,double price);

        void uploadCover(File localImg);
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IClassProfileView extends IView {
        /**
         * 保存班级信息时执行
         */
        void onStartSavingClass();

        /**
         * 保存班级信息成功
         * @param model
         */
        void onSaveClassSuccess(ClassModel model);

        /**
         * 保存班级信息失败
         * @param errorCode
         */
        void onSaveClassFail(int errorCode);

        /**
         * 保存图片时执行
         */
        void onStartUploadingCover();

        /**
         * 保存图片成功是返回
         * @param imageJson
         */
        void onUploadCoverSuccess(String imageJson);

        /**
         * 保存图片失败时调用
         */
        void onUploadCoverFail(int errorCode);

        /**
         * 申请课程时执行
         */
        void onStartApplying();

        /**
         * 申请课程成功
         */
        void onApplyingSuccess(ClassModel model);

        /**
         * 申请失败
         * @param errorCode
         */
        void onApplyingFail(int errorCode);

    }
}
