/*
 * Sends a mobile number to CallVerifyCodeApi and emits the CodeModel reply as an Observable. The
 * number comes from the constructor or from set, which returns this for reuse.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.CallVerifyCodeApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeModel;

import io.reactivex.Observable;

public class CallVerifyCodeUnit extends BaseUnit<CodeModel>{
    private String mobile;

    public CallVerifyCodeUnit(String mobile){
        this.mobile = mobile;
    }
    //对象复用，
    public CallVerifyCodeUnit set(String mobile){
        this.mobile = mobile;
        return this;
    }

    /**
     * Leaves mobile null; doObservable passes whatever mobile holds when it is called, so set it
     * first.
     */
    public CallVerifyCodeUnit() {
    }

    @Override
    public Observable<CodeModel> doObservable() {
        return RetrofitHelper
                .getClient()
                .create(CallVerifyCodeApi.class)
                .request(mobile);
    }
}
