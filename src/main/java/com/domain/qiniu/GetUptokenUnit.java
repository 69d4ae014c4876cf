/*
 * Asks the server for a Qiniu upload token for one file name and returns the reply as an
 * Observable of QiniuToken, built through the shared Retrofit client. Every request sends the
 * fixed argument "word" before the file name.
 */
package com.domain.qiniu;

import com.BaseUnit;
import com.data.network.api.qiniu.GetUptokenApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.QiniuToken;

import io.reactivex.Observable;

/**
 * 获取用于上传的七牛 token
 */
public class GetUptokenUnit extends BaseUnit<QiniuToken> {
    private String fileName;

    public GetUptokenUnit(String fileName){
        this.fileName = fileName;
    }
    //对象复用，
    public GetUptokenUnit set(String fileName){
        // Overwrites the file name and returns this, so one instance can be reused for another
        // file in a chain ending in doObservable.
        this.fileName = fileName;
        return this;
    }

    public GetUptokenUnit() {
    }

    @Override
    public Observable<QiniuToken> doObservable() {
        return RetrofitHelper
                .getClient()
                .create(GetUptokenApi.class)
                .get("word", fileName);
    }

}
