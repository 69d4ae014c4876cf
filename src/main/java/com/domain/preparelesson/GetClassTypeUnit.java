/*
 * Fetches the list of class types, wrapped in a Model, from the class-script-type API. With no
 * parameters, every call builds the same request.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassScriptTypeApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassTypeModel;
import com.data.network.model.Model;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 获取课程类型
 */

public class GetClassTypeUnit extends BaseUnit<Model<List<ClassTypeModel>>> {
    public GetClassTypeUnit() {
    }

    @Override
    public Observable<Model<List<ClassTypeModel>>> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassScriptTypeApi.class)
                .get();
    }
}
