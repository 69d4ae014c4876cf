/*
 * Drives a WebView that shows ranking content. start() fetches the view's WebView and loads the
 * URL only on the first start. loadRankingContent attaches one shared WebViewClient whose
 * callbacks turn page events into view states. Each page start clears the error flag and, until
 * some load has succeeded, shows the loading page. A main frame error sets the flag, so a finish
 * reported after it does not show content, and it shows a full fail page or just an indicator
 * depending on whether an earlier load succeeded. View updates are skipped while the view is not
 * active.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingContentContract;
import com.zenritec.mvp.BasePresenter;

public class RankingContentPresenter extends BasePresenter implements RankingContentContract.IRankingContentPresenter {

    private RankingContentContract.IRankingContentView mView;
    private String url;
    private WebViewClient webViewClient = null;

    private WebView webView;
    /**
     * Set once any page finishes without a main frame error while the view is active and never
     * reset; after that, reloads skip the full loading page and errors show only an indicator.
     */
    private boolean flag_firstLoadSuccess = false;
    private boolean flag_loadError = false;

    public RankingContentPresenter(RankingContentContract.IRankingContentView mView, String url) {
        this.mView = mView;
        this.url = url;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

        // The WebView is fetched on every start, but the page is loaded only while the inherited
        // mFirstLoad flag is still true, so later starts keep the page already loaded.
        webView = mView.getWebView();

        if (mFirstLoad) {
            loadRankingContent(webView, url);
        }

        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void loadRankingContent(WebView webView, String url) {

        // The client is built and attached only once; later calls, such as reloads, reuse it and
        // just call loadUrl.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    System.out.println("onPageStarted");
                    // Cleared here so each load is judged on its own errors, not on those left
                    // over from an earlier attempt.
                    flag_loadError = false;

                    if (mView.isActive()) {
                        if (!flag_firstLoadSuccess) {
                            mView.displayLoadingPage();
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    System.out.println("onPageFinished");

                    if (mView.isActive() && !flag_loadError) {
                        flag_firstLoadSuccess = true;
                        mView.showContent();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    // Errors for subresources such as images or scripts are ignored; only a failed
                    // main document counts as a failed load.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    flag_loadError = true;

                    if (mView.isActive()) {
                        // before the first successful load a full fail page is shown, afterwards only an indicator
                        if (!flag_firstLoadSuccess) {
                            mView.displayFailPage("请检查网络是否可用");
                        } else {
                            mView.displayFailIndicator("请检查网络是否可用");
                        }
                    }
                }
            };
            webView.setWebViewClient(webViewClient);
        }

        webView.loadUrl(url);
    }
}
