/*
 * Base activity that gives each screen a titleless window with the sample theme and an empty
 * layout, and locks portrait orientation on every resume. It also has helpers for a side bar: one
 * makes the bar visible, and the other sets its two titles and makes the pre-title label finish
 * the activity.
 */
package com.zenritec.mvp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.kotlin.activity.BaseIMAppCompatActivity;

import com.zenritec.chatui.R;

public class BaseActivity extends BaseIMAppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. Setting the theme before inflating
        // lets the layout pick it up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is applied on every resume, so portrait holds after returning to the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Needs a view with id rl_sideBar in the current content; otherwise findViewById returns null
     * and this call throws.
     */
    public void showTitlBar() {
        this.findViewById(R.id.rl_sideBar).setVisibility(View.VISIBLE);
    }

    protected void configSideBar(String preTitle, String curTitle) {
        ((TextView)findViewById(R.id.tv_preTitle)).setText(preTitle);
        ((TextView)findViewById(R.id.tv_sidebarTitle)).setText(curTitle);
        // Tapping the pre-title closes this activity.
        findViewById(R.id.tv_preTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
