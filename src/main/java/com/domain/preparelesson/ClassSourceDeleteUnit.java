/*
 * Calls the class-source delete API with a classroom id, an audio id and a material file id, and
 * returns the server's CodeStatusModel.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassSourceDeleteApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeStatusModel;

import io.reactivex.Observable;

public class ClassSourceDeleteUnit extends BaseUnit<CodeStatusModel> {

    private String classRoomId;
    private String audioId;
    private int materialFileId;

    /**
     * This is the only way to fill the fields, since the class declares no argument constructor.
     * Without it, doObservable passes null ids and a file id of 0.
     */
    public ClassSourceDeleteUnit set(String classRoomId,String audioId,int materialFileId){
        this.classRoomId = classRoomId;
        this.audioId = audioId;
        this.materialFileId = materialFileId;
        return this;
    }

    @Override
    public Observable<CodeStatusModel> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassSourceDeleteApi.class)
                .get(classRoomId,audioId,materialFileId);
    }
}
