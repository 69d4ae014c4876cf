/*
 * Network unit that fetches one page of class goods. set stores the keyword, teacher id, page
 * number and page size, and returns this for chaining. doObservable passes them in the same order
 * to ClassGoodsApi.get. Page number and size stay 0 until set is called.
 */
package com.zenritec.preparelesson.main.unit;

import com.BaseUnit;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.preparelesson.main.api.ClassGoodsApi;
import com.zenritec.preparelesson.main.model.DataList;

import io.reactivex.Observable;

/**
 * Class Goods get data unit
 */
public class GetClassGoodsUnit extends BaseUnit<Model<DataList<PreparelessonGoods>>> {

    private String keyWord,teacherId;
    public int pageNumber,pageSize;
    public GetClassGoodsUnit set(String keyWord,String teacherId,int pageNumber,int pageSize){
        this.keyWord = keyWord;
        this.teacherId = teacherId;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;

    }


    @Override
    public Observable<Model<DataList<PreparelessonGoods>>> doObservable() {

        return RetrofitHelper.getClient().create(ClassGoodsApi.class).get(keyWord,teacherId,pageNumber,pageSize);
    }
}
