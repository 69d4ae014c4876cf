/*
 * Keeps the in-memory class list behind a list screen and hands the IClassListView a new adapter
 * whenever the list is reloaded or extended. get and search fetch page 1 and replace mainList.
 * getMore and searchMore append the page in curPageNumber and advance it, stopping once the server
 * reports the last page. modify, delete and new-class events from RxBus2 edit mainList in place
 * and only ask the view to refresh. All paths share mainList, curPageNumber and isLastPage, so a
 * next-page call continues whichever reload ran last.
 */
package com.zenritec.preparelesson.parentclasslist.logical;

import com.data.network.model.ClassListModel;
import com.data.network.model.CodeStatusModel;
import com.domain.RxBus2;
import com.domain.preparelesson.DeleteClassUnit;
import com.domain.preparelesson.GetParentClassListByNameUnit;
import com.domain.preparelesson.ParentClassListUnit;
import com.domain.preparelesson.SetClassDisplayUnit;
import com.zenritec.chatui.courseGenerator.presentation.converter.CourseConverter;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.preparelesson.classlist.view.IClassListView;
import com.zenritec.preparelesson.parentclasslist.view.ParentClassListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ParentClassListHelper implements IParentClassListHelper {
    private ParentClassListUnit mParentClassListUnit = new ParentClassListUnit();
    private GetParentClassListByNameUnit mGetParentClassListByNameUnit = new GetParentClassListByNameUnit();
    private SetClassDisplayUnit mSetClassDisplayUnit = new SetClassDisplayUnit();
    /**
     * Next page to request; get or search load page 1 and then set this to 2.
     */
    private int curPageNumber = 1;
    /**
     * Never reassigned in the shown code, so every request asks for 20 rows.
     */
    private int curPageSize = 20;
    /**
     * Rows currently shown. A reload replaces it with the reply's list, next-page loads grow it,
     * and modify, delete and new-class events edit it.
     */
    private List<ClassListModel.Info> mainList = new ArrayList<>();
    /**
     * Taken from the latest reply; while true, getMore and searchMore make no request and only
     * tell the user there are no more classes.
     */
    private boolean isLastPage;
    private IClassListView mView;
    private DeleteClassUnit mDeleteClassUnit = new DeleteClassUnit();
    private Disposable mDeleteCLassDisposable;
    /**
     * Set by newClassObserver. aborted disposes it without a null check, so newClassObserver must
     * have run before aborted.
     */
    private Disposable newClassDisposable;

    public ParentClassListHelper(IClassListView v) {
        mView = v;
    }

    @Override
    public void get(final String id) {
        mView.loading();
        mParentClassListUnit.set(id,1, curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                mainList = classListModel.data.list;
                isLastPage = classListModel.data.isLastPage;
                ParentClassListAdapter listAdapterWrapper = new ParentClassListAdapter(mainList);
                mView.show(listAdapterWrapper);
                mView.finishFresh();
                // Page 1 is now loaded, so the next getMore asks for page 2, then 3, and so on.
                curPageNumber = 2;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.finishFresh();
                mView.showRequestFail(throwable);
            }
        });

    }

    @Override
    public void getMore(String id) {
        if (isLastPage) {
            mView.snakeBar("没有更多课堂");
            mView.finishLoad();
            return;
        }
        mView.loading();
        mParentClassListUnit.set(id,curPageNumber, curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                mainList.addAll(classListModel.data.list);
                isLastPage = classListModel.data.isLastPage;
                // A new adapter over the grown list each time; after finishLoad the view scrolls
                // to the bottom so the appended rows come into view.
                ParentClassListAdapter listAdapterWrapper = new ParentClassListAdapter(mainList);
                mView.show(listAdapterWrapper);
                curPageNumber++;
                mView.finishLoad();
                mView.scrollToBottomWhenFinishLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.finishLoad();
                mView.showRequestFail(throwable);
            }
        });
    }

    @Override
    public void search(String namePrex,String id) {
        if (namePrex.equals("")) {
            ParentClassListAdapter listAdapterWrapper = new ParentClassListAdapter(mainList);
            mView.show(listAdapterWrapper);
        }else{
            mView.loading();
            mGetParentClassListByNameUnit.set(namePrex,id, 1, curPageSize).mySubscribe(new Consumer<ClassListModel>() {
                @Override
                public void accept(ClassListModel classListModel) throws Exception {
                    mView.endloading();
                    mainList = classListModel.data.list;
                    isLastPage = classListModel.data.isLastPage;
                    ParentClassListAdapter listAdapterWrapper = new ParentClassListAdapter(mainList);
                    mView.show(listAdapterWrapper);
                    mView.finishFresh();
                    curPageNumber = 2;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mView.endloading();
                    mView.finishFresh();
                    mView.showRequestFail(throwable);
                }
            });
        }
    }

    @Override
    public void searchMore(String namePrex,String id) {
        if (isLastPage) {
            mView.snakeBar("没有更多课堂");
            mView.finishLoad();
            return;
        }
        mView.loading();
        mGetParentClassListByNameUnit.set(namePrex,id, curPageNumber, curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                mainList.addAll(classListModel.data.list);
                isLastPage = classListModel.data.isLastPage;
                ParentClassListAdapter listAdapterWrapper = new ParentClassListAdapter(mainList);
                mView.show(listAdapterWrapper);
                curPageNumber++;
                mView.finishLoad();
                mView.scrollToBottomWhenFinishLoad();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.finishLoad();
                mView.showRequestFail(throwable);
            }
        });
    }

    @Override
    public void modify(PrepareLessonResultModel classModel) {
        for (ClassListModel.Info info : mainList) {
            if (info.id == Integer.valueOf(classModel.service_id)) {
                info.className = classModel.service_className;
                info.summary = classModel.service_summary;
                info.cover = classModel.service_cover;
                info.labels = classModel.labels;
                info.categoryName = classModel.categoryName;
                info.categoryId = classModel.categoryId;
                mView.notifyView();
                break;
            }
        }
    }

    @Override
    public void delete(final PrepareLessonResultModel classModel) {
        mView.loading();
        mDeleteClassUnit.set(classModel.service_id).doObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CodeStatusModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDeleteCLassDisposable = d;
                    }

                    @Override
                    public void onNext(CodeStatusModel codeStatusModel) {
                        mView.endloading();
                        if (codeStatusModel.code == 200){
                            for (ClassListModel.Info info:mainList){
                                if (info.id==Integer.valueOf(classModel.service_id)){
                                    // Breaking right after remove keeps the for-each from stepping
                                    // through a list it has just modified, which could throw
                                    // ConcurrentModificationException.
                                    mainList.remove(info);
                                    mView.notifyView();
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void newClassObserver() {
        RxBus2.instance()
                .toObservable(PrepareLessonResultModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareLessonResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        newClassDisposable = d;
                    }

                    @Override
                    public void onNext(PrepareLessonResultModel classModel) {
                        ClassListModel.Info info = CourseConverter.convertPreparedLesssonsResultModelToClassListModelInfo(classModel);
                        mainList.add(0,info);
                        mView.notifyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println();
                    }

                    @Override
                    public void onComplete() {
                        System.out.println();
                    }
                });
    }

    @Override
    public int getPageSize() {
        return curPageSize;
    }

    @Override
    public void aborted() {
        newClassDisposable.dispose();
        mParentClassListUnit.myDispose();
        mGetParentClassListByNameUnit.myDispose();
        mSetClassDisplayUnit.myDispose();
        if (mDeleteCLassDisposable!=null){
            mDeleteCLassDisposable.dispose();
        }
    }
}
