/*
 * Sends the account, password and version string to the login endpoint and exposes the server's
 * LoginStatusModel as an Observable. The three values are stored by the constructor or by set and
 * are read only when doObservable builds the request.
 */
package com.domain.login;

import com.BaseUnit;
import com.data.network.api.login.LoginApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.LoginStatusModel;

import io.reactivex.Observable;

/**
 * @Description: 登录fd
 */

public class LoginFDUnit extends BaseUnit<LoginStatusModel> {

    private String ver;
    private String account;
    private String pwd;

    public LoginFDUnit(String account,
                       String pwd,String ver){
        this.account = account;
        this.pwd = pwd;
        this.ver = ver;
    }


    public LoginFDUnit(){
    }

    public LoginFDUnit set(String account,String pwd,String ver){
        this.account = account;
        this.pwd = pwd;
        this.ver = ver;

        return this;
    }

    @Override
    public Observable<LoginStatusModel> doObservable() {

        return RetrofitHelper.getClient()
                .create(LoginApi.class)
                .request(account,pwd,ver);
    }
}
