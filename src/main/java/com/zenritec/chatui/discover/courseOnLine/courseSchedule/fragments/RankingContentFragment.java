/*
 * Hosts a JavaScript-enabled WebView as the fragment's content and exposes it through getWebView
 * for the contract's other side to drive. The WebView is paused, resumed and destroyed along with
 * the fragment.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingContentContract;
import com.zenritec.mvp.BaseFragment;

public class RankingContentFragment extends BaseFragment implements RankingContentContract.IRankingContentView {

    public static final String TAG = RankingContentFragment.class.getSimpleName();
    private WebView webView;

    @Override
    public View createContentView() {
        // A new WebView is built on each call, so getWebView returns null before createContentView
        // runs and afterwards returns the most recently built one.
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the lifecycle lets the page stop and restart its work with the fragment.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy the WebView must not be used again, so callers of getWebView must not
        // touch it past this point.
        webView.destroy();
    }
}
