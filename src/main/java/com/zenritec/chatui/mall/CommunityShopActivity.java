/*
 * Shows a paged grid of mall products for the category id passed as labelId, loading 20 rows per
 * page from the mall search endpoint and appending each page to one shared list. Pulling up at the
 * end of the grid fetches the next page until the list size equals the total reported with the
 * first page. A failed or unparsable response steps page back so the same page is asked for again.
 * Tapping an item fetches its details through GetShopInfo and opens the course screen when the
 * first detail has mp3Type 2, otherwise the product detail screen, handing over the fetched JSON.
 */
package com.zenritec.chatui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.GetShopInfo;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.CommonUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品大集市
 *
 */
public class CommunityShopActivity extends BaseActivity{

    private int labelId;
    private String titleName;
    /**
     * Last page requested; 0 before the first request, 1 after it.
     */
    private int page = 0;
    /**
     * -1 until the first page reports its total, so the end-of-data check can't match the empty
     * list before then.
     */
    private int totalCount = -1;
    private View emptyView;
    private List<shop> list;
    /**
     * Id of the most recently tapped item, read later inside the detail callbacks.
     */
    private int shopId;
    private GetShopInfo getShopInfo;
    private GridAdapter adapter;
    private PullToRefreshGridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_shop);
        AutoLayoutConifg.getInstance().init(this);
        Intent intent = this.getIntent();
        titleName = intent.getStringExtra("titleName");
        labelId = intent.getIntExtra("labelId", 0);
        configSideBar("返回", titleName);
        QuasaraApplication.addShopActivities(this);
        // Without a network this returns before the grid, its listeners and the list are set up,
        // so nothing is loaded.
        if (!CommonUtils.isNetWorkConnected(this)) {
            showSimpleTip("确定", "请检查网络设置", null);
            return;
        }
        emptyView = findViewById(R.id.empty_community_shop);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_id_2);
        emptyText.setText("暂时没有数据");
        gridView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // Only the pull-from-end gesture is enabled; it drives paging through onPullUpToRefresh.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                shopId = list.get(position).getId();
                // GetShopInfo receives the callbacks, this activity and the tapped id; each
                // callback first ends the loading indicator.
                getShopInfo = new GetShopInfo(new GetShopInfo.GetMessage() {
                    @Override
                    public void getFail() {
                        endloading();
                        GlobalToast.showFailureToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
                    }
                    @Override
                    public void ReturnMessage(String info) {
                        endloading();
                        List<ShopDetail> listss = new ArrayList<ShopDetail>();
                        // An empty-string saleProductList is rewritten to an empty JSON array so
                        // Gson can bind it as a list; the rewritten JSON is also what gets
                        // forwarded.
                        if (info.contains("\"saleProductList\":\"\"")){
                            info = info.replace("\"saleProductList\":\"\"", "\"saleProductList\":[]");
                        }
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShopDetailListResponse>(){}.getType();
                        ShopDetailListResponse list = gson.fromJson(info, type);
                        for (ShopDetail list2 : list.getInfoList()){
                            listss.add(list2);
                        }
                        // An empty detail list is treated as a failure and opens no screen.
                        if (listss.isEmpty()) {
                            GlobalToast.showFailureToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Only the first detail picks the target screen; both screens get the JSON
                        // with isNeedRequest false.
                        if (listss.get(0).getMp3Type() == 2) {
                            Intent intent = new Intent(CommunityShopActivity.this, CourseDetailActivity.class);
                            intent.putExtra("shopId", "" + shopId);
                            intent.putExtra("isNeedRequest", false);
                            intent.putExtra("json", info);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(CommunityShopActivity.this, ShopDetailActivity.class);
                            intent.putExtra("isNeedRequest", false);
                            intent.putExtra("json", info);
                            intent.putExtra("shopId", "" + shopId);
                            startActivity(intent);
                        }
                    }
                }, CommunityShopActivity.this,""+shopId);
            }

        });

        gridView.setEmptyView(emptyView);
        initIndicator();
        list = new ArrayList<shop>();

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullDownToRefresh");
                // Pull-down only stamps the last-updated label with the current date and time; it
                // loads nothing.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                obtainCoursesData();
            }

        });
        obtainCoursesData();
    }

    private void initIndicator() {
        // Labels go on the end loading layout only (start false, end true), matching the
        // pull-from-end mode.
        ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("下拉加载更多...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在加载...");// 刷新时
        startLabels.setReleaseLabel("");// 下来达到一定距离时，显示的提示
    }

    private void obtainCoursesData() {
        // Stops once every reported item is held, e.g. a total of 45 at 20 per page ends after
        // page 3 brings the list to 45; page is not advanced in that case.
        if (totalCount == list.size()){
            Toast.makeText(CommunityShopActivity.this,"已经没有更多数据拉~~",Toast.LENGTH_SHORT).show();
            gridView.onRefreshComplete();
            return;
        }
        // page is advanced before the request, so each failure path below steps it back to retry
        // the same page.
        ++page;
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", "" + page));
        params.add(new BasicNameValuePair("rowsPerPage", "20"));
        params.add(new BasicNameValuePair("catId", "" + labelId));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://wechat.mall.example/wechat/api/seaechMall", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String info) {
                endloading();
                if (!TextUtils.isEmpty(info)) {
                    ShopPage list;
                    try{
                        Gson gson = new Gson();
                        Type type = new TypeToken<ShopPage>(){}.getType();
                        list = gson.fromJson(info, type);
                    } catch (Exception e){
                        // A parse error steps page back and ends the refresh without adding
                        // anything.
                        --page;
                        gridView.onRefreshComplete();
                        showSimpleTip("确定", "获取数据失败，请重试", null);
                        return;
                    }
                    // A null parse result shows a tip with onFinishActionListener and leaves page
                    // and the refresh state unchanged.
                    if (list == null){
                        showSimpleTip("确定", "暂时无数据", new onFinishActionListener());
                        return;
                    }
                    for (shop list2 : list.getInfoList()){
                        CommunityShopActivity.this.list.add(list2);
                    }
                    // The first page creates the adapter over the shared list and records
                    // totalCount; later pages only end the refresh and notify the adapter, which
                    // already sees the appended items.
                    if (page == 1) {
                        adapter = new GridAdapter(getApplicationContext(), CommunityShopActivity.this.list);
                        gridView.setAdapter(adapter);
                        totalCount = list.getTotalCount();
                        emptyView.findViewById(R.id.empty_id_2).setVisibility(View.VISIBLE);
                    } else {
                        gridView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty response body steps page back and ends the refresh, like a network
                    // failure.
                    --page;
                    gridView.onRefreshComplete();
                    GlobalToast.showFailureToast(CommunityShopActivity.this, "访问失败，请检查网络");
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                // Network failure mirrors the empty-response path: page goes back one and the
                // refresh indicator stops.
                endloading();
                --page;
                gridView.onRefreshComplete();
                GlobalToast.showFailureToast(CommunityShopActivity.this, "访问失败，请检查网络");
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
            }
        });
        task.execute();
    }

}
