/*
 * Requests a code for a mobile number through GetNewIdentifyCodeApi and emits the reply as a
 * CodeModel. mobile comes from the constructor or from set, which returns this for reuse.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.GetNewIdentifyCodeApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeModel;

import io.reactivex.Observable;

public class GetNewIdentifyCodeUnit extends BaseUnit<CodeModel>{
    private  String mobile;

    public GetNewIdentifyCodeUnit(){ }

    public GetNewIdentifyCodeUnit(String mobile){
        this.mobile=mobile;
    }

    @Override
    public Observable<CodeModel> doObservable() {
        // mobile is read at call time; with the no-argument constructor it stays null unless set
        // runs first.
        return RetrofitHelper
                .getClient()
                .create(GetNewIdentifyCodeApi.class)
                .request(mobile);
    }

    public GetNewIdentifyCodeUnit set(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
