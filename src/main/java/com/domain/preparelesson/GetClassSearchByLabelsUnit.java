/*
 * Searches classes by a labels string and returns one page as a ClassSearchModel. The labels and
 * paging values come from the constructor or from set.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassSearchByLabelsApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassSearchModel;

import io.reactivex.Observable;

public class GetClassSearchByLabelsUnit extends BaseUnit<ClassSearchModel> {

    private String labels;
    private int pageNumber;
    private int pageSize;

    public GetClassSearchByLabelsUnit() {
    }

    public GetClassSearchByLabelsUnit(String labels, int pageNumber, int pageSize) {
        this.labels = labels;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }


    public GetClassSearchByLabelsUnit set(String labels, int pageNumber, int pageSize) {
        this.labels = labels;
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public Observable<ClassSearchModel> doObservable() {
        // The argument order differs from the field order: page number and page size go first and
        // labels last. Any reordering here must follow the API method's signature, not the fields.
        return RetrofitHelper.getClient()
                .create(ClassSearchByLabelsApi.class)
                .get(pageNumber, pageSize, labels);
    }
}
