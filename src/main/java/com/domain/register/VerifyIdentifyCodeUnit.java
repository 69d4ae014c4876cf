/*
 * Sends a mobile number to VerifyIdentifyCodeApi and emits a VerifyIdentifyCodeModel. setMobile
 * returns void, so reusing an instance takes a separate call before doObservable.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.VerifyIdentifyCodeApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.VerifyIdentifyCodeModel;

import io.reactivex.Observable;

public class VerifyIdentifyCodeUnit  extends BaseUnit<VerifyIdentifyCodeModel>{

    private  String mobile;

    public VerifyIdentifyCodeUnit(){ }

    public VerifyIdentifyCodeUnit(String mobile){
        this.mobile=mobile;
    }




    @Override
    public Observable<VerifyIdentifyCodeModel> doObservable() {
        // mobile is read at call time; the no-argument constructor leaves it null until setMobile
        // runs.
        return RetrofitHelper
                .getClient()
                .create(VerifyIdentifyCodeApi.class)
                .request(mobile);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
