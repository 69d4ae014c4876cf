/*
 * Requests a code for a mobile number through GetIdentifyCodeApi and emits a StatusModel. The
 * number comes from the constructor or from set, which returns this so the same instance can be
 * reused.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.GetIdentifyCodeApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.StatusModel;

import io.reactivex.Observable;

/**
 * 获取验证码
 */
public class GetIdentifyCodeUnit  extends BaseUnit<StatusModel>{
    private  String mobile;

    public GetIdentifyCodeUnit(){ }

    public GetIdentifyCodeUnit(String mobile){
        this.mobile=mobile;
    }

    @Override
    public Observable<StatusModel> doObservable() {
        // Reads mobile when called, so a set made after construction but before subscribing is
        // what gets sent.
        return RetrofitHelper
                .getClient()
                .create(GetIdentifyCodeApi.class)
                .request(mobile);
    }

    public GetIdentifyCodeUnit set(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
