/*
 * Sends a class's id, cover, classname, summany, labels and category id to the save API. The
 * server's reply comes back as a Model of SaveClassModel.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.SaveClassInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

/**
 * @Description: 保存课程信息
 */

public class SaveClassInfoUnit extends BaseUnit<Model<SaveClassModel>> {

    private String id;

    private String cover;

    private String classname;

    private String summany;

    private String labels;

    private String categoryId;

    /**
     * Every value here, categoryId included, is a String, while GetClassSearchUnit holds its
     * category id as an int. Callers moving an id between the two must convert it.
     */
    public SaveClassInfoUnit(String id,String cover,String classname,String summany,String labels,String categoryId){
        this.id = id;
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.categoryId = categoryId;
    }

    public SaveClassInfoUnit set(String id,String cover,String classname,String summany,String labels,String categoryId){
        this.id = id;
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.categoryId = categoryId;
        return this;
    }

    public SaveClassInfoUnit(){

    }

    @Override
    public Observable<Model<SaveClassModel>> doObservable() {
        // The fields go to the API in the same order as the constructor and set parameters, so any
        // change to one order must be matched in the others.
        return RetrofitHelper.getClient()
                .create(SaveClassInfoApi.class)
                .get(id,cover,classname,summany,labels,categoryId);
    }
}
