/*
 * Submits a new password for a member through the password-reset API and returns the server's
 * StatusModel. Both memberId and pwd must be filled, by the constructor or by set, before
 * doObservable passes them in that order.
 */
package com.domain.passwordretrieved;

import com.BaseUnit;
import com.data.network.api.passwordretrieved.PassordResetApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.StatusModel;

import io.reactivex.Observable;

public class PasswordResetUnit extends BaseUnit<StatusModel> {
    //会员手机号
    private String memberId;
    //会员新密码
    private String pwd;

    public PasswordResetUnit() {
    }

    public PasswordResetUnit(String memberId, String pwd) {
        this.memberId = memberId;
        this.pwd = pwd;
    }

    public PasswordResetUnit set(String memberId, String pwd) {
        this.memberId = memberId;
        this.pwd = pwd;
        return this;
    }

    @Override
    public Observable<StatusModel> doObservable() {
        return RetrofitHelper.getClient().create(PassordResetApi.class).request(memberId, pwd);
    }
}
