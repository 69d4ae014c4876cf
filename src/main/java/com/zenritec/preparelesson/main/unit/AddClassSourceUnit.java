/*
 * Network unit that adds audio sources to a class. set stores the class room id, the comma-joined
 * audio ids and the teacher id. doObservable passes them in that order to ClassSourceAddApi.get
 * through the shared Retrofit client and yields a CodeStatusModel. set must run before
 * subscribing, or the fields are still null.
 */
package com.zenritec.preparelesson.main.unit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CodeStatusModel;
import com.zenritec.preparelesson.main.api.ClassSourceAddApi;

import io.reactivex.Observable;

/**
 * 添加备课资源API.
 *      audioids(1,2,3) classRoomId 课件ID teacherId 当前老师ID
 *
 */
public class AddClassSourceUnit extends BaseUnit<CodeStatusModel> {

    /**
     * 课件ID，声音ids，当前老师ID
     */
    private String classRoomId,audioIds,teacherId;

    public AddClassSourceUnit set(String classRoomId,String audioIds,String teacherId){
        this.classRoomId = classRoomId;
        this.audioIds = audioIds;
        this.teacherId = teacherId;
        return this;
    }

    @Override
    public Observable<CodeStatusModel> doObservable() {

        return RetrofitHelper.getClient().create(ClassSourceAddApi.class)
                .get(classRoomId,audioIds,teacherId);
    }
}
