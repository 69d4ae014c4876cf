/*
 * Builds four order-status tabs, each backed by its own MyOrderStatusFragment, and gives the
 * fragment array to the pager adapter. setTabData must run before setAdapter, because it is what
 * fills frags.
 */
package com.zenritec.chatui.me;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.ME_MyOrderFragmentAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.StickTabPageChangeListener;
import com.zenritec.chatui.model.OrderStatusModel;
import com.zenritec.chatui.view.DynamicHorScrollView;
import com.zenritec.chatui.view.StickTabViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements StickTabPageChangeListener.onPageSelectedListener {


    private DynamicHorScrollView DHS_order;
    private StickTabViewPager STVP_order;
    private List<OrderStatusModel> orderStatuslist;
    private Fragment[] frags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_myorder);
        AutoLayoutConifg.getInstance().init(this);
        this.configSideBar("返回","我的订单");

        setTabData();
        DHS_order = (DynamicHorScrollView) findViewById(R.id.DHS_order);
        STVP_order = (StickTabViewPager) findViewById(R.id.STVP_order);
        STVP_order.setAdapter(new ME_MyOrderFragmentAdapter(getSupportFragmentManager(),frags));
    }

    public void setTabData() {
        // tabid and tabname are parallel arrays; index i pairs id i with name i, and the loop
        // length comes from tabname.
        Integer[] tabid = {0,1,2,3};
        String[] tabname = {"全部","待付款","待评价","退款"};
        frags = new Fragment[tabname.length];
        orderStatuslist = new ArrayList<OrderStatusModel>();
        for (int i = 0 ; i < tabname.length ; i++) {
            OrderStatusModel bean = new OrderStatusModel(tabid[i],tabname[i]);
            orderStatuslist.add(bean);
            // Each fragment receives the same model object that is stored in orderStatuslist.
            frags[i] = new MyOrderStatusFragment(bean);
        }
    }

    /**
     * Page selection needs no handling here.
     */
    @Override
    public void onPageSelected(int position) {
    }


}
