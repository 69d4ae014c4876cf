/*
 * Requests a page of a parent account's classes filtered by class name, returning a
 * ClassListModel. The request is built from the name, account id and paging values stored in the
 * fields.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.GetParentClassListByNameApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

/**
 * @Description: 获取家长班级列表
 */

public class GetParentClassListByNameUnit extends BaseUnit<ClassListModel> {
    //班级名
    private String name;

    //家长id
    private String accountId;

    //页码
    private int pageNumber;

    //展示数量
    private int pageSize;

    public GetParentClassListByNameUnit(String name,String accountId,int pageNumber, int pageSize){
        this.name = name;
        this.accountId = accountId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public GetParentClassListByNameUnit(){
    }


    public GetParentClassListByNameUnit set(String name,String accountId,int pageNumber, int pageSize){
        this.name = name;
        this.accountId = accountId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public Observable<ClassListModel> doObservable() {
        // A fixed leading 1 precedes the name, account id, page number and page size.
        // ParentClassListUnit passes the same leading 1 for the unfiltered list.
        return RetrofitHelper.getClient()
                .create(GetParentClassListByNameApi.class)
                .get(1,name,accountId,pageNumber, pageSize);
    }
}
