/*
 * Runs a combined class search on text, labels and a category id, returning one page as a
 * ClassSearchModel. All five values are held in fields filled by the constructor or by set, and
 * doObservable reads them when it builds the request.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassSearchApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

/**
 * @Description: 课程搜索
 */

public class GetClassSearchUnit extends BaseUnit<ClassSearchModel> {

    //搜索课程
    private String search;

    //标签id
    private String labels;

    //分类id
    private int categoryId;

    //页码
    private int pageNumber;

    //展示数量
    private int pageSize;

    public GetClassSearchUnit(){
    }

    public GetClassSearchUnit(String search,String labels,int categoryId,int pageNumber, int pageSize){
        this.search = search;
        this.labels = labels;
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    /**
     * Returns this so doObservable can follow directly. Every call overwrites all five values, so
     * a caller changing only the page number must pass the other values again.
     */
    public GetClassSearchUnit set(String search,String labels,int categoryId,int pageNumber, int pageSize){

        this.search = search;
        this.labels = labels;
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }
    @Override
    public Observable<ClassSearchModel> doObservable() {
        return RetrofitHelper.getClient()
                .create(ClassSearchApi.class)
                .get(search,labels,categoryId,pageNumber, pageSize);
    }
}
