package com.zenritec.chatui.discover.courseOnLine.learningStatics.contract;

import android.webkit.WebView;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface LearningStaticsContract {
    /**
     * Adds nothing to IPresenter; it gives the statistics screen its own presenter type.
     */
    public interface ILearningStaticsPresenter extends IPresenter {}

    public interface ILearningStaticsView extends IView {
        /**
         * The presenter loads the statistics URL into this WebView on its first start.
         */
        WebView getWebView();
    }
}
