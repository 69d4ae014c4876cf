/*
 * Network unit that searches audio sources by name for one page. set stores the values and returns
 * this, and doObservable calls ClassSourceSearchApi.get with them. The orders differ: set takes
 * the teacher id before the name, while get receives the name before the teacher id, so new
 * callers must follow set's order.
 */
package com.zenritec.preparelesson.main.unit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.preparelesson.main.api.ClassSourceSearchApi;
import com.zenritec.preparelesson.main.model.DataList;

import io.reactivex.Observable;

/**
 * 用于查询模块的api
 */
public class SearchClassSourceUnit extends BaseUnit<Model<DataList<PreparelessonAudioInfoModel>>> {

    private String audioName,teacherId;
    public int pageNumber,pageSize;
    public SearchClassSourceUnit set(String teacherId,String audioName,int pageNumber,int pageSize){
        this.teacherId = teacherId;
        this.audioName = audioName;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }


    @Override
    public Observable<Model<DataList<PreparelessonAudioInfoModel>>> doObservable() {
        return RetrofitHelper.getClient().create(ClassSourceSearchApi.class).
                get(audioName,teacherId,pageNumber,pageSize);



    }
}
