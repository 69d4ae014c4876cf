/*
 * Shows an announcement passed as the "EXTRA" intent string, in either a web view or a scrolling
 * text view. A value that starts with "http" is loaded as a URL in the WebView, with JavaScript
 * enabled and the page scaled to the screen width. Any other non-empty value is set as plain text
 * while the WebView is hidden. An empty or missing extra leaves both views as the layout defines
 * them.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.activity.BaseActivity;

public class AnnouncementActivity extends BaseActivity{
  private TextView tv_announcement;
  private WebView wv_announcement;
  private ScrollView sv_content;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_announcement_detail);
    AutoLayoutConifg.getInstance().init(this);
    configSideBar("公告","返回");
    tv_announcement=(TextView)findViewById(R.id.tv_announcement);
    sv_content=(ScrollView) findViewById(R.id.sv_content);
    wv_announcement=(WebView)findViewById(R.id.wv_announcement);
    //设置Web视图
    WebSettings webSettings = wv_announcement.getSettings();
    webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
    webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小。
    webSettings.setJavaScriptEnabled(true);

    String content = getIntent().getStringExtra("EXTRA");
    if (!TextUtils.isEmpty(content)){
      if(content.startsWith("http")){//说明是网址
        sv_content.setVisibility(View.GONE);
        wv_announcement.setVisibility(View.VISIBLE);
        wv_announcement.loadUrl(content);
      }else{
        sv_content.setVisibility(View.VISIBLE);
        wv_announcement.setVisibility(View.GONE);
        tv_announcement.setText(content);
      }
    }



  }




}
