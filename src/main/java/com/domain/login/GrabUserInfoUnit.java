/*
 * Requests user information by access token. No constructor assigns the token, so set must be
 * called before doObservable reads the field.
 */
package com.domain.login;

import com.BaseUnit;
import com.data.network.api.login.GrabUserInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.UserInfoModel;

import io.reactivex.Observable;

public class GrabUserInfoUnit extends BaseUnit<UserInfoModel> {

    private String accessToken;

    @Override
    public Observable<UserInfoModel> doObservable() {
        return RetrofitHelper.getClient().create(GrabUserInfoApi.class).request(accessToken);
    }

    public GrabUserInfoUnit set(String token) {
        this.accessToken = token;
        return this;
    }
}
