/*
 * Requests user information by mobile number through the login API. The number comes from the
 * constructor or from set, and doObservable reads it when it builds the call.
 */
package com.domain.login;

import com.BaseUnit;
import com.data.network.api.login.GetUserInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.UserInfoModel;

import io.reactivex.Observable;

public class GetUserInfoUnit extends BaseUnit<UserInfoModel> {

    private String mobile;

    private String accessToken;

    public GetUserInfoUnit(String mobile) {
        this.mobile = mobile;
    }

    public GetUserInfoUnit() {
    }

    /**
     * Chainable setter; a later call replaces the mobile used by the next doObservable.
     */
    public GetUserInfoUnit set(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public Observable<UserInfoModel> doObservable() {
        return RetrofitHelper.getClient().create(GetUserInfoApi.class).request(mobile);

    }
}
