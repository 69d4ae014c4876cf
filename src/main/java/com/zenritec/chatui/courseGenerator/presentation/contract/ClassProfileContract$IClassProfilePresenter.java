package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IPresenter;

import java.io.File;

public interface ClassProfileContract$IClassProfilePresenter extends IPresenter {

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
