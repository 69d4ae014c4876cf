package com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts;

import android.webkit.WebView;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface RankingContentContract {
    /**
     * Presenter for the ranking content page; it adds nothing to IPresenter.
     */
    public interface IRankingContentPresenter extends IPresenter {
    }

    public interface IRankingContentView extends IView {

        /**
         * The presenter loads pages through this WebView. It is null until the content view is
         * created.
         */
        WebView getWebView();

    }
}
