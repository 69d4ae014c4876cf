/*
 * Loads a statistics page into the view's WebView and switches the view between loading, content
 * and failure states. start() takes the WebView from the view and loads the URL only on the
 * presenter's first start. A single WebViewClient tracks two flags: whether any load has
 * succeeded, and whether the current load failed. Before the first success, loading and errors use
 * full-page states. Afterwards errors show only a lighter indicator. View updates happen only
 * while the view reports itself active.
 */
package com.zenritec.chatui.discover.courseOnLine.learningStatics.presenters;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.chatui.discover.courseOnLine.learningStatics.contract.LearningStaticsContract;
import com.zenritec.mvp.BasePresenter;

public class LearningStaticsPresenter extends BasePresenter implements LearningStaticsContract.ILearningStaticsPresenter {
    private LearningStaticsContract.ILearningStaticsView mView;
    private String url;
    private WebViewClient webViewClient = null;
    /**
     * Stays true once set, so later failures never return to the full fail page.
     */
    private boolean flag_firstLoadSuccess = false;
    /**
     * Reset at each page start and set on a main-frame error; it keeps onPageFinished from showing
     * content for a failed load.
     */
    private boolean flag_currentLoadFailed = false;
    private WebView webView;

    public LearningStaticsPresenter(LearningStaticsContract.ILearningStaticsView view, String url) {
        this.mView = view;
        this.url = url;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        webView = mView.getWebView();
        // The inherited flag is cleared right after, so a later start, for example on resume, does
        // not reload the page.
        if (mFirstLoad) {
            loadLearningStatics(webView, url);
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void loadLearningStatics(WebView webView, String url) {
        // The client is created and attached only on the first call, so later calls reuse it on
        // whichever WebView is passed.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    System.out.println("onPageStarted");
                    flag_currentLoadFailed = false;
                    if (mView.isActive()) {
                        // After one success, reloads keep the current content instead of showing
                        // the loading page.
                        if (!flag_firstLoadSuccess) {
                            mView.displayLoadingPage();
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    System.out.println("onPageFinished");
                    if (mView.isActive() && !flag_currentLoadFailed) {
                        // Set by any load that finishes without a main-frame error while the view
                        // is active, which switches later errors to the lighter indicator.
                        flag_firstLoadSuccess = true;
                        mView.showContent();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors for subresources such as images or scripts are ignored; only the page
                    // itself counts as a failed load.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    flag_currentLoadFailed = true;
                    if (mView.isActive()) {
                        if (!flag_firstLoadSuccess) {
                            // Before any success there is no content to keep, so the whole page
                            // shows the failure message.
                            mView.displayFailPage("请检查网络是否可用");
                        } else {
                            mView.displayFailIndicator("请检查网络是否可用");
                        }
                    }
                }
            };
            webView.setWebViewClient(webViewClient);
        }
        // Every call starts a new load, even when the client already existed.
        webView.loadUrl(url);
    }
}
