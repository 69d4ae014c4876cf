/*
 * Fetches the bookshop home page data each time start() runs and turns the reply into calls on the
 * view passed to the constructor. gatherTabData builds a SimpleAsyncTask whose listener drives the
 * loading indicator: onSending shows it, and onSuccess, onFail and onCancel each dismiss it before
 * anything else. On success the tab titles from each data entry are bound together with the entry
 * list itself; otherwise the view gets an empty or failure state.
 */
package com.velnoro.presenter;

import com.zenritec.chatui.model.BasicModel;
import com.velnoro.constract.ObtainHomePageNavContract;
import com.velnoro.model.BookShopHomePageModel;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GatherTopNavPresenter extends StaplePresenter implements ObtainHomePageNavContract.IGatherTabDataPresenter {

    private ObtainHomePageNavContract.IShowTopNavView mShowTopNavView;

    public GatherTopNavPresenter(ObtainHomePageNavContract.IShowTopNavView mShowTopNavView) {
        super(true);
        this.mShowTopNavView = mShowTopNavView;
    }

    @Override
    public void start() {
        gatherTabData();
    }

    @Override
    public void cancel() {

    }

    public void gatherTabData() {
        SimpleAsyncTask task = new SimpleAsyncTask("https://shop.example/wechat/bookApi/bookIndex", null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mShowTopNavView.dismissLoadingIndicator();
                BasicModel<BookShopHomePageModel> baseModel;
                try{
                    // A parse failure shows the same network tip as onFail, so malformed JSON and
                    // a lost connection look alike to the user.
                    baseModel = new Gson().fromJson(json,new TypeToken<BasicModel<BookShopHomePageModel>>(){}.getType());
                }catch (Exception e){
                    e.printStackTrace();
                    mShowTopNavView.loadFail("请检查网络是否可用");
                    return;
                }

                // A null data field shows the empty state and binds no tabs.
                if (baseModel.data == null) {
                    mShowTopNavView.loadEmpty();
                    return;
                }
                // Titles are collected in list order, so tab i matches entry i of the dataList
                // passed to bindBookData.
                List<String> tabs = new ArrayList<>();
                for (int i = 0; i < baseModel.data.dataList.size(); i++) {
                    tabs.add(baseModel.data.dataList.get(i).title);
                }
                // The success flag inside data, not on the outer model, picks the branch: 1 binds
                // the tabs and books and shows the content, and any other value shows the server
                // error tip.
                switch (baseModel.data.success) {
                    case 1:
                        if (baseModel.data != null){
                            mShowTopNavView.bindTabs(tabs);
                            mShowTopNavView.bindBookData(baseModel.data.dataList);
                            mShowTopNavView.showContent();
                        }else
                        {
                            mShowTopNavView.loadEmpty();
                        }
                        break;
                    default:
                        mShowTopNavView.loadFail("服务器异常,请稍候重试");
                        break;
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // The indicator shown here is dismissed by each of the other three callbacks.
                mShowTopNavView.loadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mShowTopNavView.dismissLoadingIndicator();
                mShowTopNavView.loadFail("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mShowTopNavView.dismissLoadingIndicator();

                // currentPage comes from StaplePresenter; on cancel the empty state is shown only
                // while on page 1.
                if (currentPage == 1)
                    mShowTopNavView.loadEmpty();
            }
        });
        task.execute();
    }

}
