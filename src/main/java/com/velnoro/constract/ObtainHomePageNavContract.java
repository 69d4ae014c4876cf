/*
 * Pairs a tab-data presenter with a top-navigation view, which receives the tab titles and each
 * tab's book data as two separate lists.
 */
package com.velnoro.constract;

import com.velnoro.model.BookShopHomePageModel;
import com.velnoro.presenter.IPresenter;
import com.velnoro.view.IView;

import java.util.List;

public interface ObtainHomePageNavContract {

    interface IGatherTabDataPresenter extends IPresenter{

    }
    interface IShowTopNavView extends IView{
        void bindTabs(List<String> tabs);
        void bindBookData(List<BookShopHomePageModel.TabDataModel> infoList);
    }
}
