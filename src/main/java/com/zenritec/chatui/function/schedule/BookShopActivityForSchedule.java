/*
 * Book shop screen with a pull-to-refresh book list, hot searches, a filter popup and an audition
 * popup. onCreate builds the views and asks BookShopPresenter for data. The presenter fills the
 * views through showBookShopInfo, showHotSearchInfo, showFilterInfo and showAuditionInfo.
 * Scrolling the list moves the Ladder indicator. When getVoiceUrl receives an http URL, the
 * activity sets result code 2 with the URL and audio name and finishes.
 */
package com.zenritec.chatui.function.schedule;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.adapter.BookShopItemContentAdapter;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.presenter.BookShopPresenter;
import com.velnoro.presenterinterface.IBookShopPresenter;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.FloatLayout;
import com.velnoro.view.Ladder;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;
import com.velnoro.viewinterface.IBookShopView;

public class BookShopActivityForSchedule extends BaseActivityForSchedule implements IBookShopView, View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {

    private TextView TV_catelog_tip;
    private FloatLayout FLOAT_hotsearch;
    private Ladder mLadder;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView LV_content;
    private PopupWindow POP_fliter;
    private ListView LV_filter;
    private Button btn_pop_filter_finish;
    private ListView LV_audition;
    private PopupWindow POP_audition;
    private IBookShopPresenter mPresenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_bookshop);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.activity_back_img).setOnClickListener(this);
        TV_catelog_tip = (TextView) findViewById(R.id.tv_catelog_tip);
        FLOAT_hotsearch = (FloatLayout) findViewById(R.id.float_hotsearch);
        mLadder = (Ladder) findViewById(R.id.ladder);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        LV_content = (ListView) findViewById(R.id.lv_content);

        // Only a pull from the top of the list starts a refresh.
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);

        TV_catelog_tip.setOnClickListener(this);
        FLOAT_hotsearch.setMode(FloatLayout.Mode.Single);

        LV_content.setOnScrollListener(this);
        // On older Android versions a footer must be added before setAdapter, and here it is added
        // before the presenter can call showBookShopInfo.
        AddBlankFoot();


        // The presenter reports back through this activity's IBookShopView methods.
        mPresenter = new BookShopPresenter(this,this, 1);


        mPresenter.getBookShopInfo();
        QuasaraApplication.getInstance();
        // Adds this activity to an application-wide list of book shop activities.
        QuasaraApplication.addBookSopActivities(this);
    }


    @Override
    public void showAuditionInfo(BaseAdapter adapter) {

        // A new list and popup are built on every call, replacing any earlier audition popup
        // reference.
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);

        TextView title = (TextView) contentView.findViewById(R.id.tv_title);

        title.setText("选择推送音频");

        LV_audition = (ListView) contentView.findViewById(R.id.lv_list);
        LV_audition.setAdapter(adapter);
        LV_audition.setOnItemClickListener(this);

        // The width is 25/36 of the screen width, rounded; for example, 1080 px gives 750 px, and
        // the height wraps the content.
        POP_audition = new PopupWindow(contentView, Math.round(ViewUtil.getScreenWidth() * 25 / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        POP_audition.setFocusable(true);
        // A non-null background together with setOutsideTouchable lets the popup close on a touch
        // outside it on older platforms.
        POP_audition.setBackgroundDrawable(new ColorDrawable());
        POP_audition.setOutsideTouchable(true);
        POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
        // Dims the activity window to 0.7 alpha before the popup is shown.
        ViewUtil.setWindowAlpha(this, 0.7f);

        POP_audition.showAtLocation(TV_catelog_tip, Gravity.CENTER, 0, 0);
    }

    private void AddBlankFoot() {
        // The footer height comes from global_guide_sub_height and leaves blank space after the
        // last book.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.global_guide_sub_height));
        View V_blank = new View(this);
        V_blank.setLayoutParams(params);
        LV_content.addFooterView(V_blank);
    }

    @Override
    public void showBookShopInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }

    @Override
    public void showHotSearchInfo(String[] datas) {
        FLOAT_hotsearch.setDisplayData(datas);
    }

    @Override
    public void showFilterInfo(BaseAdapter adapter) {
        // LV_filter is assigned only in configPOP, which requests the filter data only after
        // assigning it.
        LV_filter.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_img:
                finish();
                break;
            case R.id.tv_catelog_tip:

                // The filter popup is built lazily on the first tap, and each tap then toggles it
                // between shown and dismissed.
                configPOP();

                if (!POP_fliter.isShowing()) {
                    POP_fliter.showAsDropDown(TV_catelog_tip, 0, 0);
                } else {
                    POP_fliter.dismiss();
                }
                break;

            case R.id.btn_filter_finish:
                // The filter finish button only shows a tip.
                showSimpleTip("确定","在开发中",null);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The position math needs the first visible child, so nothing happens while the list has
        // no children.
        View v = view.getChildAt(0);
        if(v != null && view != null){
            // Total height is estimated as the adapter count times the first child's height, so 20
            // items of 100 px give 2000; with a footer present, the count from getAdapter includes
            // it.
            mLadder.moveTo(ViewUtil.getListViewScrollY(v, firstVisibleItem), view.getAdapter().getCount() * v.getMeasuredHeight());
        }else{
            return;
        }
    }

    private void configPOP() {
        if (POP_fliter == null) {

            View contentView = LayoutInflater.from(this).inflate(R.layout.fs_pop_search_filter, null);
            LV_filter = (ListView) contentView.findViewById(R.id.lv_filter);

            btn_pop_filter_finish = (Button) contentView.findViewById(R.id.btn_filter_finish);


            LV_filter.setFocusable(true);
            LV_filter.setFocusableInTouchMode(true);


            btn_pop_filter_finish.setOnClickListener(this);
            btn_pop_filter_finish.setVisibility(View.VISIBLE);
            // Filter data is requested only after LV_filter exists, because showFilterInfo writes
            // to it.
            mPresenter.getFliterInfo();
            POP_fliter = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background lets a tap outside dismiss the popup, together with
            // setOutsideTouchable.
            POP_fliter.setBackgroundDrawable(new BitmapDrawable());
            POP_fliter.setOutsideTouchable(true);
            POP_fliter.setFocusable(true);
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getBookShopInfo();
        // The refresh spinner is stopped at once, without waiting for the presenter's load to
        // finish.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only LV_audition registers this listener, so the clicked item is an audition entry, cast
        // to String, and POP_audition has already been built.
        String audition= (String) parent.getAdapter().getItem(position);
        if (POP_audition.isShowing()) {
            POP_audition.dismiss();
        }
        BookShopItemContentAdapter.dosome(audition);
    }
    @Override
    public void getVoiceUrl(String voiceUrl,String audioName) {
        // A URL that does not start with "http" shows a toast and keeps the screen open.
        if (!voiceUrl.startsWith("http")){
            Toast.makeText(getApplicationContext(),"暂时没有音频文件，换个吧~",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent=new Intent(this, AddScheduleActivity.class);
        intent.putExtra("voiceUrl",voiceUrl);
        intent.putExtra("audioName",audioName);
        // The caller receives only the result code 2 and the extras; setResult does not start the
        // target class named in the intent.
        setResult(2,intent);

        finish();
    }
}
