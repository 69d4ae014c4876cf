/*
 * Sends a class id together with its cover, name, summary, labels and category to SaveClassInfoApi
 * and emits the reply as Model<SaveClassModel>. The six values come from the constructor or from
 * set, which overwrites all of them and returns this so one instance can serve repeated requests.
 * Unlike CreateClassInfoUnit, no teacher fields or fixed literals are sent.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.preprelesson.SaveClassInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

/**
 * 保存课程信息
 */
public class SaveClassInfoUnit extends BaseUnit<Model<SaveClassModel>> {
    private String id;
    private String cover;
    private String classname;
    private String summany;
    private String labels;
    private String categoryId;
    public SaveClassInfoUnit(String id, String cover, String classname, String summany, String labels,
                             String categoryId) {
        this.id = id;
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.categoryId = categoryId;
    }
    //对象复用，
    public SaveClassInfoUnit set(String id, String cover, String classname, String summany, String labels,
                             String categoryId){
        // id is replaced along with the other fields, so a reused instance must be given the
        // target id on each call.
        this.id = id;
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.categoryId = categoryId;
        return this;
    }
    /**
     * Leaves all six fields null until set is called.
     */
    public SaveClassInfoUnit() { }
    @Override
    public Observable<Model<SaveClassModel>> doObservable() {
        // Arguments go in this exact order; they must match the parameter order of
        // SaveClassInfoApi.get.
        return RetrofitHelper
                .getClient()
                .create(SaveClassInfoApi.class)
                .get(id, cover, classname, summany, labels, categoryId);
    }
}
