/*
 * Runs the class search screen's network work and pushes the results to an IClassSearchView on the
 * Android main thread. getLabels fetches trending labels and turns them into a ClassLabelAdapter;
 * tapping a label sends its text out through searchAction. get starts a new paged search and
 * stores the query, category and page state, and getMore reuses that state to append the next
 * page, so get must run first. Each network subscription is added to one CompositeDisposable,
 * which aborted disposes together with the script unit.
 */
package com.zenritec.preparelesson.classsearch.logical;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.data.network.client.RetrofitHelper;
import com.data.network.model.ClassLabelsModel;
import com.data.network.model.ClassScriptModel;
import com.data.network.model.ClassSearchModel;
import com.domain.preparelesson.GetClassScriptUnit;
import com.zenritec.function.base.ResultModel;
import com.zenritec.function.base.SingleLiveEvent;
import com.zenritec.preparelesson.classsearch.api.SearchClassApi;
import com.zenritec.preparelesson.classsearch.api.TrendingLabelApi;
import com.zenritec.preparelesson.classsearch.entity.TrendingLabelEntity;
import com.zenritec.preparelesson.classsearch.view.ClassLabelAdapter;
import com.zenritec.preparelesson.classsearch.view.ClassSearchAdapter;
import com.zenritec.preparelesson.classsearch.view.IClassSearchView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClassSearchHelper implements IClassSearchHelper{
    private GetClassScriptUnit mGetClassScriptUnit = new GetClassScriptUnit();
    private IClassSearchView mView;
    /**
     * The results on screen; get replaces this list and getMore appends to it.
     */
    private List<ClassSearchModel.Info> dataList = new ArrayList<>(40);
    private List<ClassLabelsModel.Info> labelList;
    /**
     * The 1-based page that the next getMore requests.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    private boolean isLastPage;
    /**
     * search and categoryId are saved by get so that getMore repeats the same query.
     */
    private String search;
    private int categoryId;
    private SingleLiveEvent<String> _searchAction = new SingleLiveEvent<String>();
    /**
     * Mutable event kept private and exposed read-only; each label tap sets it to the label text.
     */
    public LiveData<String> searchAction = _searchAction;
    private List<ClassScriptModel.CourseScriptType> mCourseScriptTypeList;
    private CompositeDisposable compositeDisposable;
    public ClassSearchHelper(IClassSearchView mView){
        this.mView = mView;
        compositeDisposable = new CompositeDisposable();
    }
    @Override
    public void aborted() {
        mGetClassScriptUnit.myDispose();
        if(compositeDisposable!=null && !compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
    }
    public void getLabels(){
        mView.loadingLabels();
        RetrofitHelper.getClient().create(TrendingLabelApi.class)
                .trendingLabels("https://labels.app.example/wechat/v2/lesson/labels?limit=10")
                .map(new Function<ResultModel<List<TrendingLabelEntity>>, List<ClassLabelsModel.Info>>() {
                    @Override
                    public List<ClassLabelsModel.Info> apply(ResultModel<List<TrendingLabelEntity>> labelsResponse) throws Exception {
                        // A code other than 200 throws, which sends the stream to onError. A null
                        // or empty data list maps to an empty list instead.
                        if(labelsResponse.getCode()!=200){
                            throw new Exception("empty trending labels");
                        }
                        List<TrendingLabelEntity> trendingLabelEntities = labelsResponse.getData();
                        if(trendingLabelEntities==null || trendingLabelEntities.isEmpty()){
                            return new ArrayList<>();
                        }
                        List<ClassLabelsModel.Info> dstLabels = new ArrayList<>();
                        for(TrendingLabelEntity trendingLabelEntity : trendingLabelEntities){
                            String labelName = trendingLabelEntity.getLabelName();
                            // Labels with a null or empty name are dropped, so the result can be
                            // shorter than the response.
                            if(!TextUtils.isEmpty(labelName)){
                                dstLabels.add(new ClassLabelsModel.Info(trendingLabelEntity.getId(),labelName));
                            }
                        }
                        return dstLabels;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ClassLabelsModel.Info>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<ClassLabelsModel.Info> infos) {
                        mView.endloadingLabels();
                        // An empty list reports failure but still falls through and shows an
                        // adapter with no labels.
                        if(infos.isEmpty()){
                            mView.loadedLabelsFail("标签获取失败");
                        }
                        // labelList must be set before getPartOfLabel, which reads its size.
                        labelList = infos;
                        List<ClassLabelsModel.Info> partlist = getPartOfLabel();
                        // The cast requires the view to be a Context.
                        ClassLabelAdapter classLabelAdapter = new ClassLabelAdapter((Context) mView,partlist);
                        classLabelAdapter.setOnItemClickListener(new ClassLabelAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(String text) {
                                _searchAction.setValue(text);
                            }
                        });
                        mView.showLabels(classLabelAdapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloadingLabels();
                        mView.loadedLabelsFail("标签获取失败");
                        // Resetting to an empty list keeps getPartOfLabel from reading a null list
                        // on the failure path.
                        labelList = new ArrayList<>();
                        List<ClassLabelsModel.Info> partlist = getPartOfLabel();
                        ClassLabelAdapter classLabelAdapter = new ClassLabelAdapter((Context) mView,partlist);
                        classLabelAdapter.setOnItemClickListener(new ClassLabelAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(String text) {
                                _searchAction.setValue(text);
                            }
                        });
                        mView.showLabels(classLabelAdapter);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public void get(String search,String labels,int categoryId){
        this.search = search;
        this.categoryId = categoryId;
        // Paging restarts for each new search, so a query that was exhausted earlier can load more
        // pages again.
        pageNumber = 1;
        isLastPage = false;
        mView.loading();
        // -1 means no category filter
        Integer catedId = categoryId==-1?null:categoryId;
        // Disposables are not removed from compositeDisposable when a request finishes, so
        // repeated searches keep adding to it until aborted.
        RetrofitHelper.getClient().create(SearchClassApi.class)
                .classes(SearchClassApi.Companion.getUrl(),catedId,search,pageNumber,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassSearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ClassSearchModel classSearchModel) {
                        mView.endloading();
                        if(classSearchModel.data.list.isEmpty()){
                            dataList = new ArrayList<>(40);
                            mView.showEmptyTip();
                        }else {
                            // The first page replaces earlier results. pageNumber becomes 2 so the
                            // next getMore requests the second page. An empty result clears
                            // dataList and leaves pageNumber at 1.
                            dataList = classSearchModel.data.list;
                            mView.show(new ClassSearchAdapter(dataList));
                            mView.showRefreshFinish();
                            pageNumber = 2;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure dataList and pageNumber keep their earlier values.
                        mView.endloading();
                        mView.showEmptyTip();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public void getScript(){
        // The script types are stored only when success is 1; an error or another value leaves
        // mCourseScriptTypeList as it was.
        mGetClassScriptUnit.mySubscribe(new Consumer<ClassScriptModel>() {
            @Override
            public void accept(ClassScriptModel classScriptModel) throws Exception {
                if(classScriptModel.success ==1){
                    mCourseScriptTypeList = classScriptModel.data;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }
    public void getMore(){
        // isLastPage is set only by a getMore that receives an empty page, and get clears it.
        if(isLastPage){
            mView.showLoadMoreFinish();
            mView.snakeBar("没有更多搜索内容了");
            return;
        }
        mView. loading();
        RetrofitHelper.getClient().create(SearchClassApi.class)
                .classes(SearchClassApi.Companion.getUrl(),categoryId==-1?null:categoryId,search,pageNumber,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassSearchModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ClassSearchModel classSearchModel) {
                        mView.endloading();
                        // Example: get returns 20 items and sets pageNumber to 2. getMore then
                        // returns 20 more, so dataList holds 40 and pageNumber becomes 3. A later
                        // empty page sets isLastPage, and pageNumber still advances.
                        if(!classSearchModel.data.list.isEmpty()){
                            // After a non-empty get, dataList is the list object taken from that
                            // first response, so this appends into it.
                            dataList.addAll(classSearchModel.data.list);
                        }else {
                            isLastPage = true;
                        }
                        // A new adapter is built over the whole accumulated list on every page.
                        mView.show(new ClassSearchAdapter(dataList));
                        mView.showLoadMoreFinish();
                        mView.scrollToPositionWhenFinishLoading();
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        // A failed page shows the empty tip and leaves pageNumber unchanged, so
                        // the next getMore retries the same page.
                        mView.showEmptyTip();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public int getPageSize(){
        return pageSize;
    }
    /**
     * Returns a new list holding up to the first 20 labels; for example, 10 labels gives a limit
     * of 10 and a copy of all 10. It needs labelList to be non-null, which is the case once
     * getLabels has reached onNext or onError.
     */
    public List<ClassLabelsModel.Info> getPartOfLabel(){
        List<ClassLabelsModel.Info> partList = new ArrayList<>(20);
        int limite = 20;
        if(labelList.size()<20){
            limite = labelList.size();
        }
        partList.addAll(labelList.subList(0,limite));
        return partList;
    }
    public List<ClassLabelsModel.Info> getAllOfLabel(){
        // Returns the stored list itself, which is null until getLabels has delivered a result.
        return labelList;
    }
}
