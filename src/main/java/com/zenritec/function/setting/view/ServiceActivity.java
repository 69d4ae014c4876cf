/*
 * Shows the online customer-service page in a WebView under the shared header, with JavaScript
 * enabled for that page. Header callbacks supply the title and close the screen.
 */
package com.zenritec.function.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.ActivityServiceBinding;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public class ServiceActivity extends DataBindingActivity implements IHeaderLayout {
    private ActivityServiceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service);
        binding.setIheader(this);

        AndroidBug5497Workaround.assistActivity(this);

        // Must be set before loadUrl so that the first page load already runs its scripts.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.loadUrl("https://www.aikf.com/ask/h5/YOUR_SERVICE_ID.htm");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FrameLayout content = findViewById(android.R.id.content);

        View childAt = content.getChildAt(0);
        System.out.println();
    }

    @Override
    public String showTitle() {
        return "在线客服";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Header back closes the activity; it does not step back through the page's own history.
        finish();
    }
}
