/*
 * Sends mobile, password, type and nickname to RegisterFDApi and emits a RegisterFDResultModel.
 * The values come from the constructor or from setQueries. setQueries returns nothing, so unlike
 * set in the other units it cannot be chained straight into doObservable.
 */
package com.domain.register;

import com.BaseUnit;
import com.data.network.api.register.RegisterFDApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.RegisterFDResultModel;

import io.reactivex.Observable;

/**
 * 注册
 */
public class RegisterFDUnit extends BaseUnit<RegisterFDResultModel> {

    private String mobile;
    private String pwd;
    private String type;
    private String nickname;

    public RegisterFDUnit(){ }


    public RegisterFDUnit(String mobile, String pwd, String type, String nickname) {
        this.mobile = mobile;
        this.pwd = pwd;
        this.type = type;
        this.nickname = nickname;
    }

    /**
     * Replaces all four values together, so a reused instance does not carry one field over from
     * an earlier request.
     */
    public void setQueries(String mobile, String pwd, String type, String nickname) {
        this.mobile = mobile;
        this.pwd = pwd;
        this.type = type;
        this.nickname = nickname;
    }

    @Override
    public Observable<RegisterFDResultModel> doObservable() {
        // The four values are passed in this fixed order and read when the call is made.
        return RetrofitHelper
                .getClient()
                .create(RegisterFDApi.class)
                .request(mobile,pwd,type,nickname);
    }
}
