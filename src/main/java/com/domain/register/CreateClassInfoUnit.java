/*
 * Collects the fields for a new class and, when doObservable runs, sends them with three extra
 * fixed arguments to CreateClassInfoApi, emitting the reply as Model<SaveClassModel>. The values
 * come either from the seven-argument constructor or from set, which overwrites all seven at once
 * and returns this, so a single instance can be reused for several requests.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.preprelesson.CreateClassInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

/**
 * 创建课程
 */
public class CreateClassInfoUnit extends BaseUnit<Model<SaveClassModel>> {
    private String cover;
    private String classname;
    private String summany;
    private String labels;
    private String teacherId;
    private String teacherName;
    private String categoryId;

    public CreateClassInfoUnit(String cover, String classname, String summany, String labels
            , String teacherId, String teacherName, String categoryId) {
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.categoryId = categoryId;
    }
    //对象复用，
    public CreateClassInfoUnit set(String cover, String classname, String summany, String labels
            , String teacherId, String teacherName, String categoryId){
        // All seven fields are replaced together, so a reused instance never mixes values from two
        // calls.
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.labels = labels;
        this.teacherId = teacherId;
        this.teacherName = teacherName;
        this.categoryId = categoryId;
        return this;
    }
    /**
     * Leaves every field null until set is called; doObservable sends the fields exactly as held.
     */
    public CreateClassInfoUnit() {
    }
    @Override
    public Observable<Model<SaveClassModel>> doObservable() {
        // The call is positional: "0" and "" fill the seventh and eighth parameters between
        // teacherName and categoryId. Any change to this argument list must follow the parameter
        // order of CreateClassInfoApi.get.
        return RetrofitHelper
                .getClient()
                .create(CreateClassInfoApi.class)
                .get(cover, classname, summany, labels, teacherId, teacherName, "0", "", categoryId);
    }
}
