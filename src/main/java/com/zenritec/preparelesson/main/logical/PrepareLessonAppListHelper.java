/*
 * Loads the app list and hands the view a ready-made adapter. get shows loading and subscribes
 * through GetClassAppListUnit. On success it marks the app whose code matches the activity's
 * "code" extra, then shows a PrepareLessonAppListAdapter wrapped in EmptyDecoratedAdapter. On
 * failure it ends loading and reports the throwable. aborted disposes the pending subscription.
 * The view must also be an Activity, because it is cast to one to read the intent.
 */
package com.zenritec.preparelesson.main.logical;

import android.app.Activity;

import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonAppList;
import com.zenritec.newfeatures.recycleview.EmptyDecoratedAdapter;
import com.zenritec.preparelesson.main.unit.GetClassAppListUnit;
import com.zenritec.preparelesson.main.view.IPrepareLessonAppListView;
import com.zenritec.preparelesson.main.view.PrepareLessonAppListAdapter;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PrepareLessonAppListHelper implements IPrepareLessonAppListHelper {
    private IPrepareLessonAppListView mView;
    /**
     * aborted disposes the subscription held by this unit.
     */
    private GetClassAppListUnit mGetClassAppListUnit = new GetClassAppListUnit();

    public PrepareLessonAppListHelper(IPrepareLessonAppListView view) {
        mView = view;
    }

    @Override
    public void aborted() {
        mGetClassAppListUnit.myDispose();
    }

    @Override
    public void get() {
        // Loading starts before subscribing, and both consumers call endloading.
        mView.loading();

        mGetClassAppListUnit.mySubscribe(new Consumer<Model<List<PreparelessonAppList>>>() {
                                             @Override
                                             public void accept(Model<List<PreparelessonAppList>> listModel) throws Exception {
                                                 mView.endloading();
                                                 // The response code is not checked here, so data is
                                                 // used as is and may be null.
                                                 List<PreparelessonAppList> appList = listModel.data;
                                                 // The "code" extra names the app that was chosen
                                                 // earlier.
                                                 String code = ((Activity) mView).getIntent().getStringExtra("code");
                                                 // If either value is null, no app is marked, but a
                                                 // null list is still passed to the adapter.
                                                 if (code != null && appList != null) {
                                                     for (PreparelessonAppList app : appList) {
                                                         if (code.equals(app.code)) {
                                                             app.isChecked = true;
                                                             // Only the first matching app is checked.
                                                             break;
                                                         }
                                                     }
                                                 }
                                                 PrepareLessonAppListAdapter adapter = new PrepareLessonAppListAdapter(appList);
                                                 // The app adapter is wrapped in
                                                 // EmptyDecoratedAdapter before it is handed to the
                                                 // view.
                                                 EmptyDecoratedAdapter mEmptyDecoratedAdapter = new EmptyDecoratedAdapter(adapter);
                                                 mView.show(mEmptyDecoratedAdapter);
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
}
