/*
 * Fetches the detail of one classroom, keyed by classRoomId, as a Model holding a list of
 * ClassScriptTypeIdModel entries.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassDetailApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassScriptTypeIdModel;
import com.data.network.model.Model;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 获取课程详情
 */

public class GetClassDetailUnit extends BaseUnit<Model<List<ClassScriptTypeIdModel>>> {

    private String classRoomId;

    public GetClassDetailUnit(String classRoomId){
        this.classRoomId = classRoomId;
    }

    /**
     * Leaves classRoomId null. This class has no set method, so the id can only come from the
     * other constructor.
     */
    public GetClassDetailUnit(){
    }

    @Override
    public Observable<Model<List<ClassScriptTypeIdModel>>> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassDetailApi.class)
                .get(classRoomId);
    }
}
