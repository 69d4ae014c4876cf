/*
 * Requests one page of a teacher's class list as a ClassListModel, built from the teacher id and
 * paging values held in the fields.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassListApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

/**
 * @Description: 班级列表
 */

public class ClassListUnit extends BaseUnit<ClassListModel> {

    //教师id
    private String classTeacherId;

    //页码
    private int pageNumber;

    //展示数量
    private int pageSize;

    public ClassListUnit(String classTeacherId, int pageNumber, int pageSize){
        this.classTeacherId = classTeacherId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }


    public ClassListUnit(){
    }

    public ClassListUnit set(String classTeacherId,int pageNumber,int pageSize){
        this.classTeacherId = classTeacherId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

     @Override
    public Observable<ClassListModel> doObservable() {
        // The full endpoint URL is passed as the first argument and the literal "new" as the last.
        // The teacher id, page number and page size between them are read from the fields at call
        // time, so set must run before this.
        return RetrofitHelper.getClient()
                .create(ClassListApi.class)
                .classList("http://server.example/lesson/getClassRoomList",classTeacherId,pageNumber,pageSize,"new");
    }
}
