/*
 * Requests one page of the classes tied to a parent account, returning a ClassListModel. The
 * account id and paging values come from the constructor or from set and are read when
 * doObservable runs.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ParentClassListApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

/**
 * @Description: 家长班级列表
 */

public class ParentClassListUnit extends BaseUnit<ClassListModel> {

    //账户id
    private String accountId;

    //页码
    private int pageNumber;

    //展示数量
    private int pageSize;

    public ParentClassListUnit(String accountId,int pageNumber, int pageSize){
        this.accountId = accountId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public ParentClassListUnit(){
    }


    public ParentClassListUnit set(String accountId,int pageNumber, int pageSize){
        this.accountId = accountId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public Observable<ClassListModel> doObservable() {
        // Sends a fixed 1 ahead of the account id, page number and page size. This is the same
        // leading value the name-filtered parent list unit passes.
        return RetrofitHelper.getClient()
                .create(ParentClassListApi.class)
                .get(1,accountId,pageNumber, pageSize);
    }
}
