/*
 * Calls the delete-class API for a single class id, taken from the constructor or from set, and
 * returns the server's CodeStatusModel.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.DeleteClassApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

/**
 * @Description: 删除课程
 */

public class DeleteClassUnit extends BaseUnit<CodeStatusModel> {

    //班级id
    private String classId;

    public DeleteClassUnit(String classId){
        this.classId = classId;
    }

    public DeleteClassUnit(){
    }

    public DeleteClassUnit set(String classId){
        this.classId = classId;
        return this;
    }

    @Override
    public Observable<CodeStatusModel> doObservable() {
        // The second argument is always the fixed string "-1"; only the class id varies between
        // calls.
        return RetrofitHelper.getClient()
                .create(DeleteClassApi.class)
                .get(classId,"-1");
    }
}
