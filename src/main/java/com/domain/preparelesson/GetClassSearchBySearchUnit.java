/*
 * Searches classes by a free-text search string and returns one page as a ClassSearchModel. It has
 * the same shape as the label-based search unit.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassSearchBySearchApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

public class GetClassSearchBySearchUnit extends BaseUnit<ClassSearchModel> {

    private String search;
    private int pageNumber;
    private int pageSize;

    public GetClassSearchBySearchUnit() {
    }

    public GetClassSearchBySearchUnit(String search, int pageNumber, int pageSize) {
        this.search = search;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public GetClassSearchBySearchUnit set(String search, int pageNumber, int pageSize){
        this.search = search;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public Observable<ClassSearchModel> doObservable() {
        // The search text is passed last, after page number and page size, even though it is the
        // first constructor and set parameter.
        return RetrofitHelper.getClient()
                .create(ClassSearchBySearchApi.class)
                .get(pageNumber, pageSize, search);
    }
}
