/*
 * Sends a class id and a status string to the set-display API and returns the server's
 * CodeStatusModel. Both values come from the constructor or from set.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.SetClassDisplayApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

/**
 * @Description: 设置课程展示
 */

public class SetClassDisplayUnit extends BaseUnit<CodeStatusModel> {

    //课程id
    private String id;

    //状态
    private String status;

    public SetClassDisplayUnit(String id,String status){
        this.id = id;
        this.status = status;
    }

    public SetClassDisplayUnit(){
    }

    /**
     * Replaces both fields together and returns this, so the call can be chained straight into
     * doObservable.
     */
    public SetClassDisplayUnit set(String id,String status){
        this.id = id;
        this.status = status;
        return this;
    }

    @Override
    public Observable<CodeStatusModel> doObservable() {
        return RetrofitHelper.getClient()
                .create(SetClassDisplayApi.class)
                .get(id,status);
    }
}
