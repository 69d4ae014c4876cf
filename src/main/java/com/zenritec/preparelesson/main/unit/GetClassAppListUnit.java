/*
 * Network unit with no parameters that fetches the app list through ClassAppListApi.get on the
 * shared Retrofit client. It returns a Model wrapping a list of PreparelessonAppList.
 */
package com.zenritec.preparelesson.main.unit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonAppList;
import com.zenritec.preparelesson.main.api.ClassAppListApi;

import io.reactivex.Observable;

import java.util.List;

/**
 *获得app列表
 */
public class GetClassAppListUnit extends BaseUnit<Model<List<PreparelessonAppList>>> {



    @Override
    public Observable<Model<List<PreparelessonAppList>>> doObservable() {
        return RetrofitHelper.getClient().create(ClassAppListApi.class).get();

    }
}
