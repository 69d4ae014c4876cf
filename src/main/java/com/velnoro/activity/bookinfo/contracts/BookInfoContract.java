/*
 * Declares the book detail MVP pair. The view shows the book model and an audition list adapter.
 * The presenter handles collection toggling, register and unregister, starting and stopping
 * audition by URL and position, and fetching audition info by position.
 */
package com.velnoro.activity.bookinfo.contracts;

import android.widget.BaseAdapter;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;
import com.velnoro.model.BookInfoModel;

public interface BookInfoContract  {

    interface IBookInfoView extends IView{

        void displayBookInfo(BookInfoModel model);

        void showAuditionInfo(BaseAdapter adapter);
    }

    interface IBookInfoPresenter extends IPresenter{

        void collection(boolean isCbChecked);

        void register();

        void unregister();

        void startAudition(String url,int position);

        void stopAudition();

        void getAuditionInfo(int position);
    }
}
