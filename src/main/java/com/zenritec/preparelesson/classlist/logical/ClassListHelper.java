/*
 * Drives a paged list of a teacher's classes. Each request method shows a loading state on the
 * view and subscribes to a domain unit; on success it updates the in-memory list and hands the
 * view a new ClassListAdapter. Plain loads and name searches share one list, page counter and
 * last-page flag, so a first-page call (get or search) must run before its "more" counterpart,
 * which appends the next page. Edits and deletions are applied to that list in place, and an
 * event-bus subscription reloads page 1 whenever a PrepareLessonResultModel is posted; aborted
 * releases the subscriptions.
 */
package com.zenritec.preparelesson.classlist.logical;

import com.data.network.model.ClassListModel;
import com.data.network.model.CodeStatusModel;
import com.domain.RxBus2;
import com.domain.preparelesson.ClassListUnit;
import com.domain.preparelesson.DeleteClassUnit;
import com.domain.preparelesson.GetClassListByNameUnit;
import com.domain.preparelesson.SetClassDisplayUnit;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.preparelesson.classlist.view.ClassListAdapter;
import com.zenritec.preparelesson.classlist.view.IClassListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClassListHelper implements IClassListHelper {
    private ClassListUnit mClassListUnit = new ClassListUnit();
    private GetClassListByNameUnit mGetClassListByNameUnit = new GetClassListByNameUnit();
    private SetClassDisplayUnit mSetClassDisplayUnit = new SetClassDisplayUnit();
    private Disposable newClassDisposable;
    /**
     * Next page to request: a first-page load sets it to 2, and each successful "more" load adds
     * one, so after page 1 and two appends it is 4.
     */
    private int curPageNumber = 1;
    private int curPageSize=10;
    /**
     * Items of every page loaded so far; a first-page load replaces it, and later pages are
     * appended to it.
     */
    private List<ClassListModel.Info> mainList = new ArrayList<>();
    /**
     * Copied from the latest response; while true, the "more" methods return without a request.
     */
    private boolean isLastPage;
    private IClassListView mView;
    private DeleteClassUnit mDeleteClassUnit=new DeleteClassUnit();
    /**
     * Kept so aborted can cancel a delete that is still running; it stays null until the first
     * delete subscribes.
     */
    private Disposable mDeleteCLassDisposable;

    public ClassListHelper(IClassListView view) {
        mView = view;
    }

    @Override
    public void get(String id) {
        mView.loading();
        // Always asks for page 1, so the list is reset rather than extended.
        mClassListUnit.set(id, 1,curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                // Swaps the list reference, so adapters built earlier keep pointing at the old
                // list.
                mainList = classListModel.data.list;
                isLastPage=classListModel.data.isLastPage;
                ClassListAdapter classListAdapter = new ClassListAdapter(mainList);
                mView.show(classListAdapter);
                mView.finishFresh();
                // Page 1 is now loaded, so the next getMore asks for page 2.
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
        // With no further pages it shows a notice and ends the view's load-more state, so the
        // indicator stops without a request.
        if(isLastPage){
            mView.snakeBar("没有更多课堂");
            mView.finishLoad();
            return;
        }
        mView.loading();
        mClassListUnit.set(id, curPageNumber,curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                // Appends the page, and the new adapter wraps the whole accumulated list.
                mainList.addAll(classListModel.data.list);
                isLastPage=classListModel.data.isLastPage;
                ClassListAdapter classListAdapter = new ClassListAdapter(mainList);
                mView.show(classListAdapter);
                // Only a success advances the counter, so a failed page is requested again on the
                // next call.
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
    public void search(String className,String id) {
        // className must be non-null; an empty one shows mainList as it stands, without a request.
        if (className.equals("")) {
            ClassListAdapter classListAdapter = new ClassListAdapter(mainList);
            mView.show(classListAdapter);
            return;
        }
        mView.loading();
        // Same page-1 reset as get but filtered by name; the results replace mainList and reuse
        // the same page counter and last-page flag.
        mGetClassListByNameUnit.set(className,id, 1,curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                mainList = classListModel.data.list;
                isLastPage=classListModel.data.isLastPage;
                ClassListAdapter classListAdapter = new ClassListAdapter(mainList);
                mView.show(classListAdapter);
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

    @Override
    public void searchMore(String className,String id) {
        if(isLastPage){
            mView.snakeBar("没有更多课堂");
            mView.finishLoad();
            return;
        }
        mView.loading();
        // Pass the same className used in search so that the appended page continues those
        // results.
        mGetClassListByNameUnit.set(className,id, curPageNumber,curPageSize).mySubscribe(new Consumer<ClassListModel>() {
            @Override
            public void accept(ClassListModel classListModel) throws Exception {
                mView.endloading();
                mainList.addAll(classListModel.data.list);
                isLastPage=classListModel.data.isLastPage;
                ClassListAdapter classListAdapter = new ClassListAdapter(mainList);
                mView.show(classListAdapter);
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
    public void modify(PrepareLessonResultModel item) {
        // Updates the first item whose id matches service_id; service_id must parse as an integer,
        // or Integer.valueOf throws NumberFormatException.
        for (ClassListModel.Info info : mainList) {
            if (info.id == Integer.valueOf(item.service_id)) {
                info.className = item.service_className;
                info.summary=item.service_summary;
                info.cover=item.service_cover;
                info.labels=item.labels;
                info.categoryName=item.categoryName;
                info.categoryId=item.categoryId;
                // The fields are changed in place on the list the adapter holds, so a notify is
                // enough and no new adapter is built.
                mView.notifyView();
                return;
            }
        }
    }

    @Override
    public void delete(PrepareLessonResultModel item) {
        mView.loading();
       // The delete runs on the io scheduler and its result comes back on the Android main thread,
       // so the callbacks can touch the view.
       mDeleteClassUnit.set(item.service_id).doObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CodeStatusModel>() {
           @Override
           public void onSubscribe(Disposable d) {
               mDeleteCLassDisposable=d;
           }

           @Override
           public void onNext(CodeStatusModel codeStatusModel) {
               mView.endloading();
               // Only code 200 removes the item; any other code just ends the loading state.
               if(codeStatusModel.code==200){
                   for (ClassListModel.Info info : mainList) {
                       if (info.id == Integer.valueOf(item.service_id)) {
                           // returning right after the removal keeps the iterator from being used again
                           mainList.remove(info);
                           mView.notifyView();
                           return;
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
    public void setDisplay(String id, String flag) {
        // The result is not used: both callbacks only print an empty line.
        mSetClassDisplayUnit.set(id, flag).mySubscribe(new Consumer<CodeStatusModel>() {
            @Override
            public void accept(CodeStatusModel codeStatusModel) throws Exception {
                System.out.println();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                System.out.println();
            }
        });
    }

    @Override
    public void newClassObserver() {
        // Listens on the RxBus2 bus for PrepareLessonResultModel events, delivered on the main
        // thread, and keeps the Disposable for aborted.
        RxBus2.instance().toObservable(PrepareLessonResultModel.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrepareLessonResultModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                newClassDisposable=d;
            }

            // Any event reloads page 1 for the logged-in teacher, replacing mainList, including
            // any search results.
            @Override
            public void onNext(PrepareLessonResultModel prepareLessonResultModel) {
                get(QuasaraApplication.user.teacher.id+"");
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
        // Requires newClassObserver to have run first, because newClassDisposable is used here
        // without a null check.
        newClassDisposable.dispose();
        mClassListUnit.myDispose();
        mGetClassListByNameUnit.myDispose();
        mSetClassDisplayUnit.myDispose();
        // Only a delete that has subscribed has a disposable to cancel.
        if(mDeleteCLassDisposable!=null)
            mDeleteCLassDisposable.dispose();
    }

}
