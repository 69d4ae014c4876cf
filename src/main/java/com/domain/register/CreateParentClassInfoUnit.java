/*
 * Sends a parent's new class (cover, name, summary and account id) to CreateParentClassInfoApi and
 * emits the reply as Model<SaveClassModel>. The fields come from the constructor or from set,
 * which overwrites all four and returns this.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.preprelesson.CreateParentClassInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.SaveClassModel;

import io.reactivex.Observable;

public class CreateParentClassInfoUnit extends BaseUnit<Model<SaveClassModel>> {
    private String cover;
    private String classname;
    private String summany;
    private String accountId;

    public CreateParentClassInfoUnit(String cover, String classname, String summany, String accountId) {
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.accountId = accountId;
    }
    //对象复用，
    public CreateParentClassInfoUnit set(String cover, String classname, String summany, String accountId){
        this.cover = cover;
        this.classname = classname;
        this.summany = summany;
        this.accountId = accountId;
        return this;
    }
    /**
     * Leaves all four fields null until set is called.
     */
    public CreateParentClassInfoUnit() {
    }
    @Override
    public Observable<Model<SaveClassModel>> doObservable() {
        // Four "0" literals fill the positions between summany and accountId. Because the
        // arguments are positional, reordering either list changes what the server receives.
        return RetrofitHelper
                .getClient()
                .create(CreateParentClassInfoApi.class)
                .get(cover, classname, summany, "0", "0", "0", "0", accountId);
    }
}
