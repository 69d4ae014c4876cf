/*
 * Shows the privacy policy from a bundled HTML asset. It builds a WebView in code with the
 * application context, sets single-column layout, JavaScript, mixed content, zoom and no caching,
 * and places it inside the layout's web_container. onDestroy detaches it again.
 */
package com.zenritec.chatui.register;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

public class PrivatePolicyActivity extends BaseActivity {

    private WebView webView;
    private RelativeLayout webContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprocotol);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "凡豆伴APP隐私协议");
        // Built in code with the application context instead of the activity, then added to
        // web_container by hand; this is why onDestroy removes it.
        webView = new WebView(getApplicationContext());
        WebChromeClient client = new WebChromeClient();
        webView.setWebChromeClient(client);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode only exists from API 21, so older devices keep their default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        // A transparent background lets the layout background show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webContainer = findViewById(R.id.web_container);
        webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl("file:///android_asset/PrivatePolicy.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView that onCreate added to web_container.
        webContainer.removeView(webView);
    }
}
