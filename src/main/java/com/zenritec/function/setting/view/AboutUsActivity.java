/*
 * Shows the About screen: it binds the layout, registers itself as the header's title and back
 * handler, and fills in the app's version name.
 */
package com.zenritec.function.setting.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.AboutusActivityBinding;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.tools.ConfigHelper;

public class AboutUsActivity extends ISettingActivity implements IHeaderLayout {
    private AboutusActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.aboutus_activity);
        binding.setIheader(this);
        // Passes the version name string, not the numeric code, into the binding variable.
        binding.setVersionCode(ConfigHelper.getVersionName());
    }

    @Override
    public String showTitle() {
        return "关于凡豆伴";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Back in the header only closes this screen.
        finish();
    }
}
