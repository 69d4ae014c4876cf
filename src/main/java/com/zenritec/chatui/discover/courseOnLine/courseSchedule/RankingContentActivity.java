/*
 * Hosts the ranking content fragment and lets the user share the page to WeChat. onCreate adds the
 * fragment, or finds it after recreation, binds a RankingContentPresenter to it with the "src"
 * extra, and registers with WeChat. onDestroy dismisses any open popup and unregisters. Tapping
 * the operate icon loads the share icon bitmap and the "src" url into fields, then shows a popup
 * whose first two choices share that web page to moments (scene 1) or to a chat (scene 0).
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments.RankingContentFragment;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter.RankingContentPresenter;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.mvp.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.Arrays;
import java.util.List;

public class RankingContentActivity extends BaseActivity implements View.OnClickListener {
    private RankingContentFragment rankingContentFragment;
    /**
     * Share popup, created on the first share tap and reused on every later one.
     */
    private PopupWindow pop_wechatShareOption=null;
    /**
     * Set on each share tap before the popup is shown, and read by the popup's click listener.
     */
    private Bitmap bitmap;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_operate).setOnClickListener(this);

        // On first creation the fragment is added. After recreation the fragment manager has
        // already restored it, so it is found by TAG instead of being added a second time.
        if (savedInstanceState == null) {
            rankingContentFragment = new RankingContentFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, rankingContentFragment, RankingContentFragment.TAG);
            transaction.show(rankingContentFragment).commit();
        } else {
            rankingContentFragment = (RankingContentFragment) getSupportFragmentManager().findFragmentByTag(RankingContentFragment.TAG);
        }
        // A presenter is created on every onCreate, with the fragment from either branch and the
        // "src" extra.
        new RankingContentPresenter(rankingContentFragment, getIntent().getStringExtra("src"));
        WechatShareUtil.registerToWechat(this);
    }
    @Override
    protected void onDestroy() {
        // A popup that is still showing when the activity is destroyed is dismissed before
        // teardown.
        if (pop_wechatShareOption != null && pop_wechatShareOption.isShowing()) {
            pop_wechatShareOption.dismiss();
        }
        super.onDestroy();
        WechatShareUtil.unregister();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_operate:
                url = getIntent().getStringExtra("src");
                // Both values are set again on every tap, so the shared url always matches the
                // current "src" extra.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_wechat_share_icon);
                displayWechatShareOptionToPost();
                break;
        }
    }
    /***
     * 显示选择菜单
     */
    private void displayWechatShareOptionToPost() {

        if (pop_wechatShareOption == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
            final ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
            ((TextView) view.findViewById(R.id.tv_title)).setText("请选择");
            // Same sizing as the other option popups: 25/36 of the screen width; for example, a
            // width of 1080 px gives 750.
            pop_wechatShareOption = new PopupWindow(view, Math.round((float) ViewUtil.getScreenWidth() * 25 / 36), LinearLayout.LayoutParams.WRAP_CONTENT);
            pop_wechatShareOption.setAnimationStyle(R.style.animation_tipdialog);
            pop_wechatShareOption.setOutsideTouchable(true);
            pop_wechatShareOption.setFocusable(true);
            pop_wechatShareOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final List<String> options = Arrays.asList("分享到朋友圈", "分享到聊天会话", "取消");
            lv_view_list.setAdapter(new MyBaseAdapter<String>(options){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(RankingContentActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round((float) ViewUtil.getScreenHeight() *5/64)));
                    ((TextView) view.findViewById(R.id.tv_content)).setText(options.get(position));
                    return view;
                }
            });
            lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The third option, cancel, does nothing here and only dismisses the popup.
                    switch (position){
                        case 0:
                            // 朋友圈
                            WechatShareUtil.shareWebPage(bitmap,url, 1);
                            break;
                        case 1:
                            // 聊天会话
                            WechatShareUtil.shareWebPage(bitmap,url, 0);
                            break;


                    }


                    pop_wechatShareOption.dismiss();
                }
            });
        }
        pop_wechatShareOption.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
