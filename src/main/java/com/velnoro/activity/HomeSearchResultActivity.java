/*
 * Shows the book list for a search whose keyword and comma-joined label ids arrive as the key and
 * label intent extras. The search is handed to HomeSearchPresenter, which reports back through
 * showSearchResult with an adapter or through showTip with a message. Pulling up from the end of
 * the list calls onLoad, which repeats the search with the same arguments, so the paging state is
 * kept in the presenter, as getCurrentPagePosition shows. Pressing back on the loading view ends
 * loading and cancels the presenter's work.
 */
package com.velnoro.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.presenter.HomeSearchPresenter;
import com.velnoro.presenterinterface.IHomeSearchPresenter;
import com.velnoro.view.swiperefreshandload.SwipeRefreshLayout;
import com.velnoro.viewinterface.IHomeSearchView;

public class HomeSearchResultActivity extends BaseActivity implements IHomeSearchView, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {
    private ListView LV_search;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IHomeSearchPresenter mPresenter;
    private String key, label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_velnoro_booklist);
        AutoLayoutConifg.getInstance().init(this);
        mPresenter = new HomeSearchPresenter(this);
        key = getIntent().getStringExtra("key");
        label = getIntent().getStringExtra("label");
        getIntent().getStringExtra("labelName");
        configSideBar("搜索结果", "返回");
        LV_search = (ListView) findViewById(R.id.lv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pulling works only from the end of the list, so the gesture loads more rows rather than
        // refreshing.
        mSwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mSwipeRefreshLayout.setOnLoadListener(this);
        mSwipeRefreshLayout.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        // The first search runs at once, with extras that may be empty or null.
        mPresenter.search(key, label);
        mLoadingView.setonKeyDownListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    endLoading();
                    // Cancelling the first page leaves nothing to show, so an empty page replaces
                    // it; cancelling a later page keeps the rows already listed and only shows a
                    // toast.
                    if (mPresenter.getCurrentPagePosition() == 1) {
                        showEmptyPage("你已取消加载图书内容");
                    } else {
                        GlobalToast.showFailureToast(getApplicationContext(), "已取消加载", Toast.LENGTH_SHORT);
                    }
                    mPresenter.cancel();
                }
                return true;
            }
        });
    }

    @Override
    public void showSearchResult(BaseAdapter adapter) {
        hideNetWorkErrorPage();
        LV_search.setVisibility(View.VISIBLE);
        LV_search.setAdapter(adapter);
        LV_search.setOnItemClickListener(this);
    }

    @Override
    public void showTip(String tip) {
        showEmptyPage(tip);
        // Clearing the adapter and the listener keeps stale rows from being shown or clicked
        // behind the tip.
        LV_search.setAdapter(null);
        LV_search.setOnItemClickListener(null);
        LV_search.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is passed; the presenter resolves it to an item.
        mPresenter.toItemIntent(position);
    }

    @Override
    public void onLoad() {
        // Stops the pull indicator at once instead of waiting for the next page to arrive.
        mSwipeRefreshLayout.setLoading(false);
        mPresenter.search(key, label);
    }
}
