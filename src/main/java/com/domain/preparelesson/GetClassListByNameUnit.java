/*
 * Requests a page of a teacher's classes filtered by class name, returning a ClassListModel. The
 * name, teacher id, page number and page size are stored by the constructor or by set and read
 * when doObservable builds the call.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassListApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

/**
 * @Description: 有名字课程列表获取
 */

public class GetClassListByNameUnit extends BaseUnit<ClassListModel> {

    //课程名
    private String name;

    //老师ID
    private String classTeacherId;

    //页码
    private int pageNumber;

    //展示数量
    private int pageSize;

    public GetClassListByNameUnit(String name,String classTeacherId, int pageNumber, int pageSize){
        this.name = name;
        this.classTeacherId = classTeacherId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public GetClassListByNameUnit(){
    }


    public GetClassListByNameUnit set(String name,String classTeacherId, int pageNumber, int pageSize){
        this.name = name;
        this.classTeacherId = classTeacherId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public Observable<ClassListModel> doObservable() {
        // Passes the full endpoint URL first and the literal "new" last, with the four field
        // values between them in declaration order. It uses the name-filtered method of the same
        // ClassListApi that ClassListUnit uses for the unfiltered list.
        return RetrofitHelper.getClient()
                .create(ClassListApi.class)
                .classListFilteredViaName("http://server.example/lesson/getClassRoomList",name,classTeacherId,pageNumber, pageSize,"new");
    }
}
