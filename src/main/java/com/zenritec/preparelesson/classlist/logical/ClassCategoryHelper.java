/*
 * Loads the class categories for the view. It shows a loading state, then requests subjects
 * through a Retrofit-created ClassSubjectApi on an io thread. Each ClassSubjectEntity becomes a
 * ClassCategory built from its id and name, and the list goes back to the view on the Android main
 * thread, wrapped in a ClassCategoryAdapter.
 */
package com.zenritec.preparelesson.classlist.logical;

import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassCategory;
import com.zenritec.function.base.ResultModel;
import com.zenritec.preparelesson.classlist.api.ClassSubjectApi;
import com.zenritec.preparelesson.classlist.entity.ClassSubjectEntity;
import com.zenritec.preparelesson.classlist.view.ClassCategoryAdapter;
import com.zenritec.preparelesson.classlist.view.IClassCategoryView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the view, and keeps no subscription, so each getCategory call starts an independent
 * request that aborted does not reach.
 */
public class ClassCategoryHelper implements IClassCategoryHelper {
    private IClassCategoryView mView;
    public ClassCategoryHelper(IClassCategoryView view){
        this.mView = view;
    }


    @Override
    public void getCategory() {
        this.mView.loading();
        RetrofitHelper.getClient().create(ClassSubjectApi.class)
            .subjects(ClassSubjectApi.Companion.getUrl())
            .map(new Function<ResultModel<List<ClassSubjectEntity>>, List<ClassCategory>>() {
                @Override
                public List<ClassCategory> apply(ResultModel<List<ClassSubjectEntity>> response) throws Exception {

                    // A response code other than 200, or a null or empty data list, falls through
                    // to an empty list. The view then still receives an adapter, just with nothing
                    // in it, rather than an error.
                    if (response.getCode() == 200) {
                        List<ClassSubjectEntity> data = response.getData();
                        if (data != null && !data.isEmpty()) {
                            List<ClassCategory> clsSubjects = new ArrayList<>();
                            // Order is kept: the categories appear in the same order as the
                            // entities in the response.
                            for (ClassSubjectEntity classSubjectEntity : data) {
                                clsSubjects.add(new ClassCategory(classSubjectEntity.getId(), classSubjectEntity.getName()));
                            }
                            return clsSubjects;
                        }
                    }

                    return new ArrayList<>();
                }


            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<ClassCategory>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(List<ClassCategory> t) {
                    // endloading runs before show here and is also called in onError, so the
                    // loading state is cleared whether the request succeeds or fails. A failure
                    // shows nothing new to the user.
                    mView.endloading();
                    mView.show(new ClassCategoryAdapter(t));
                }

                @Override
                public void onError(Throwable e) {
                    mView.endloading();
                }

                @Override
                public void onComplete() {

                }
            });

    }

    @Override
    public void aborted() {

    }
}
