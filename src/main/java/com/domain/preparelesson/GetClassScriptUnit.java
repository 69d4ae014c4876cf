/*
 * Fetches class script data as a ClassScriptModel. The unit has no fields or parameters, so each
 * doObservable call builds an identical request.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassScriptApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassScriptModel;

import io.reactivex.Observable;

/**
 * @Description: 剧本
 */

public class GetClassScriptUnit extends BaseUnit<ClassScriptModel> {

    public GetClassScriptUnit(){

    }

    @Override
    public Observable<ClassScriptModel> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassScriptApi.class)
                .get();
    }
}
