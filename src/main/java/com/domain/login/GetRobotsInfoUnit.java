/*
 * Fetches robot account information for a single username from the login API. The username comes
 * from the constructor or from set, and doObservable reads it each time it builds the request.
 */
package com.domain.login;

import com.BaseUnit;
import com.data.network.api.login.GetRobotsInfoApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.RobotsInfoModel;

import io.reactivex.Observable;

/**
 * @Description: 获取机器人账号信息
 */

public class GetRobotsInfoUnit extends BaseUnit<RobotsInfoModel> {

    private String username;

    public GetRobotsInfoUnit(String username){
        this.username = username;
    }


    /**
     * Returns this so a call to doObservable can be chained straight after replacing the username.
     */
    public GetRobotsInfoUnit set(String username){
        this.username = username;
        return this;
    }

    public GetRobotsInfoUnit(){
    }

    @Override
    public Observable<RobotsInfoModel> doObservable() {
        return RetrofitHelper.getClient().create(GetRobotsInfoApi.class)
                .request(username);
    }
}
