/*
 * Fetches the course label list as a ClassLabelsModel. Every call passes the same fixed values, 1
 * and 10000, to the API.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassLabelsApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassLabelsModel;

import io.reactivex.Observable;

/**
 * @Description: 获取课程标签
 */

public class GetClassLabelsUnit extends BaseUnit<ClassLabelsModel> {

    public GetClassLabelsUnit(){

    }

    @Override
    public Observable<ClassLabelsModel> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassLabelsApi.class)
                .get(1,10000);
    }
}
