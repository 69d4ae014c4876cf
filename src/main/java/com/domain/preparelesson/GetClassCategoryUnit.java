/*
 * Fetches course category data wrapped in a Model. It takes no parameters, so every doObservable
 * call builds the same request from a newly created API proxy.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassCategoryApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassCategory;
import com.data.network.model.Model;

import io.reactivex.Observable;

/**
 * @Description: 获取课程分类
 */

public class GetClassCategoryUnit extends BaseUnit<Model<ClassCategory>> {

    public GetClassCategoryUnit(){
    }

    @Override
    public Observable<Model<ClassCategory>> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassCategoryApi.class)
                .get();
    }
}
