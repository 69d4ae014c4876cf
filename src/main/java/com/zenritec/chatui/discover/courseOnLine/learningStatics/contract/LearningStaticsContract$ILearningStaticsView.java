package com.zenritec.chatui.discover.courseOnLine.learningStatics.contract;

import android.webkit.WebView;

import com.zenritec.mvp.base.IView;

public interface LearningStaticsContract$ILearningStaticsView extends IView {
    /**
     * The presenter loads the statistics URL into this WebView on its first start.
     */
    WebView getWebView();
}
