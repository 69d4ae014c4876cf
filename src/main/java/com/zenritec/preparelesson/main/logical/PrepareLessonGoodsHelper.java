/*
 * Loads the current teacher's goods page by page, keeps every loaded page in one list and tracks a
 * single selected good. get restarts at page 1 and replaces the list. getMore appends the next
 * page. Both rebuild the adapter over the whole list and preselect the good whose id matches the
 * activity's "data" extra. Clicking an item moves the single selection, and sure passes that
 * selection to the view. The view is cast to both Activity and Context, so it must be both.
 */
package com.zenritec.preparelesson.main.logical;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.data.network.model.Model;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.model.PreparelessonGoods;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.recycleview.EmptyDecoratedAdapter;
import com.zenritec.preparelesson.main.model.DataList;
import com.zenritec.preparelesson.main.unit.GetClassGoodsUnit;
import com.zenritec.preparelesson.main.view.IPrepareLessonGoodsView;
import com.zenritec.preparelesson.main.view.PrepareLessonGoodsAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonGoodsHelper implements IPrepareLessonGoodsHelper {
    /**
     * Shared by get and getMore; aborted disposes its subscription.
     */
    private GetClassGoodsUnit mGetClassGoodsUnit = new GetClassGoodsUnit();
    private IPrepareLessonGoodsView mView;
    /**
     * Next page to request. get resets it to 1, and each successful page advances it, so it is 2
     * after the first load.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    /**
     * Holds every loaded page. Each rebuilt adapter and each click handler works on this same
     * list; 50 is only the starting capacity.
     */
    private List<PreparelessonGoods> mainList = new ArrayList<>(50);
    /**
     * Saved by get so that getMore asks for further pages of the same search.
     */
    private String keyWord;
    /**
     * The single selected good. It stays null until an id matches or the user clicks an item, and
     * sure refuses to proceed while it is null.
     */
    private PreparelessonGoods targetGood;

    public PrepareLessonGoodsHelper(IPrepareLessonGoodsView view) {
        mView = view;
    }

    @Override
    public void aborted() {
        mGetClassGoodsUnit.myDispose();
    }

    @Override
    public void get(String keyWord) {
        this.keyWord = keyWord;
        mView.loading();

        // The teacher id is turned into a String by concatenation; this needs a logged-in user
        // with a teacher.
        String teacherId = "" + QuasaraApplication.user.teacher.id;
        // A new search always starts again from page 1.
        pageNumber = 1;
        mGetClassGoodsUnit.set(keyWord, teacherId, pageNumber, pageSize);
        mGetClassGoodsUnit.mySubscribe(new Consumer<Model<DataList<PreparelessonGoods>>>() {
                                 @Override
                                 public void accept(Model<DataList<PreparelessonGoods>> dataListModel) throws Exception {
                                     mView.endloading();
                                     // Only code 200 is treated as data. Any other code shows a
                                     // tip and leaves the list and the page counter as they were.
                                     if (dataListModel.code == 200) {
                                         // The "data" extra is parsed with Integer.valueOf, so it
                                         // must be a decimal integer string.
                                         String id = ((Activity) mView).getIntent().getStringExtra("data");
                                         // The list is replaced, not appended to, because this is
                                         // a fresh search.
                                         mainList.clear();
                                         // A null page list leaves mainList empty.
                                         if (dataListModel.data.list != null) {
                                             mainList.addAll(dataListModel.data.list);
                                         }
                                         if (id != null && mainList != null) {
                                             for (PreparelessonGoods good : mainList) {
                                                 // Marks and selects the first good whose id equals
                                                 // the parsed value.
                                                 if (Integer.valueOf(id).equals(good.id)) {
                                                     good.isChecked = true;
                                                     targetGood = good;
                                                     break;
                                                 }
                                             }
                                         }
                                         // After page 1 succeeds, the next getMore requests page
                                         // 2.
                                         pageNumber++;
                                         PrepareLessonGoodsAdapter adapter = new PrepareLessonGoodsAdapter((Context) mView, mainList);
                                         EmptyDecoratedAdapter mEmptyDecoratedAdapter = new EmptyDecoratedAdapter(adapter);
                                         // The click handler keeps exactly one good checked: it
                                         // clears every flag in mainList, then checks the clicked
                                         // item.
                                         adapter.setGoodsClickListener(new PrepareLessonGoodsAdapter.OnGoodsItemClickListener() {
                                             @Override
                                             public void onClick(View v, PreparelessonGoods item) {
                                                 for (PreparelessonGoods good : mainList) {
                                                     good.isChecked = false;
                                                 }
                                                 targetGood = item;
                                                 targetGood.isChecked = true;
                                                 // Refreshes the adapter the RecyclerView currently
                                                 // holds, which is the wrapper given to show.
                                                 mView.getRecyclerView().getAdapter().notifyDataSetChanged();
                                             }
                                         });
                                         mView.show(mEmptyDecoratedAdapter);
                                     } else {
                                         mView.tip("确定", "获取数据异常，稍后重试", null);
                                     }
                                 }
                             }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed request leaves mainList and pageNumber untouched.
                                mView.endloading();
                                mView.showRequestFail(throwable);
                            }
                        });
    }

    @Override
    public void getMore() {
        // getMore reuses keyWord from the last get; if get has never run, keyWord is null.
        mView.loading();

        String teacherId = "" + QuasaraApplication.user.teacher.id;
        // pageNumber is not reset here, so the request continues from the last successful page.
        mGetClassGoodsUnit.set(keyWord, teacherId, pageNumber, pageSize);
        mGetClassGoodsUnit.mySubscribe(new Consumer<Model<DataList<PreparelessonGoods>>>() {
                                 @Override
                                 public void accept(Model<DataList<PreparelessonGoods>> dataListModel) throws Exception {
                                     mView.endloading();
                                     if (dataListModel.code == 200) {
                                         // A null or empty page shows a toast, ends the load-more
                                         // state and returns without advancing pageNumber, so the
                                         // next getMore asks for the same page again.
                                         if (dataListModel.data.list == null || dataListModel.data.list.isEmpty()) {
                                             GlobalToast.showSuccessToast(QuasaraApplication.applicationContext, "没有更多商品了");
                                             mView.finishLoadMore();
                                             return;
                                         }
                                         String id = ((Activity) mView).getIntent().getStringExtra("data");
                                         mainList.addAll(dataListModel.data.list);
                                         // An id match is applied only while nothing is selected,
                                         // so a good the user clicked on an earlier page stays
                                         // selected.
                                         if (id != null && mainList != null && targetGood == null) {
                                             for (PreparelessonGoods good : mainList) {
                                                 if (Integer.valueOf(id).equals(good.id)) {
                                                     good.isChecked = true;
                                                     targetGood = good;
                                                     break;
                                                 }
                                             }
                                         }
                                         // The adapter is rebuilt over the whole accumulated list,
                                         // not just the new page.
                                         PrepareLessonGoodsAdapter adapter = new PrepareLessonGoodsAdapter((Context) mView, mainList);
                                         EmptyDecoratedAdapter mEmptyDecoratedAdapter = new EmptyDecoratedAdapter(adapter);
                                         adapter.setGoodsClickListener(new PrepareLessonGoodsAdapter.OnGoodsItemClickListener() {
                                             @Override
                                             public void onClick(View v, PreparelessonGoods item) {
                                                 for (PreparelessonGoods good : mainList) {
                                                     good.isChecked = false;
                                                 }
                                                 targetGood = item;
                                                 targetGood.isChecked = true;
                                                 mView.getRecyclerView().getAdapter().notifyDataSetChanged();
                                             }
                                         });
                                         mView.show(mEmptyDecoratedAdapter);
                                         // The counter advances only after a non-empty page, so
                                         // with pages 1 and 2 loaded it is 3.
                                         pageNumber++;
                                     } else {
                                         mView.tip("确定", "获取数据异常，稍后重试", null);
                                     }
                                 }
                             }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.endloading();
                                mView.showRequestFail(throwable);
                            }
                        });

    }

    @Override
    public int sure(PrepareLessonsMainActivity.ChooseModel chooseModel) {
        // With no selection, a failure toast is shown and 0 is returned.
        if (targetGood == null) {
            GlobalToast.showFailureToast((Context) mView, "还没有选择任何商品");
            return 0;
        }
        // The selected good is passed to the view; 0 is returned on this path as well.
        mView.showChoose(targetGood);
        return 0;
    }
}
