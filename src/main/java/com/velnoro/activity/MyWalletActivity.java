/*
 * Shows the wallet summary (VC balance, rank, deadline, free coupons and deposit) and sends its
 * buttons to purchase screens. The presenter is created once in onCreate, but data is requested in
 * onResume. The values are therefore reloaded each time the screen comes back to the front, for
 * example after a top-up, and the presenter answers through showMyWalletInfo.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.MyWalletPresent;
import com.velnoro.presenterinterface.IMyWalletPresenter;
import com.velnoro.viewinterface.IMyWalletView;

/**
 * 钱包界面
 */
public class MyWalletActivity extends BaseActivity implements IMyWalletView,View.OnClickListener{

    private IMyWalletPresenter mPresenter;  //中介者对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_mywallet);
        AutoLayoutConifg.getInstance().init(this);

        //侧边栏
        configSideBar("我的钱包", getResources().getString(R.string.me));
        //设置按钮监听
        findViewById(R.id.bt_purchasevc).setOnClickListener(this);
        findViewById(R.id.bt_purchase_member).setOnClickListener(this);
        findViewById(R.id.bt_free_coupon).setOnClickListener(this);
        findViewById(R.id.bt_deposit).setOnClickListener(this);
        //获取数据
        mPresenter = new MyWalletPresent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a balance changed in PurchaseVCActivity
        // appears when the user returns.
        mPresenter.getMyWalletInfo();
    }

    @Override
    public void onClick(View v) {
        // One intent is filled in by whichever branch matches and is started at the end; the
        // coupon and deposit branches show a tip and return early, so no intent is started for
        // them.
        Intent toIntent = new Intent();

        //根据按钮点击情况,加以区分
        int id = v.getId();
        if(id == R.id.bt_purchasevc) {
            //快速充值
            toIntent.setClass(this, PurchaseVCActivity.class);
        } else if(id == R.id.bt_purchase_member) {
            //购买会员
            //当前前往的是支付前准备界面
            toIntent.setClass(MyWalletActivity.this, PurchaseMemberActivity.class);
        } else if(id == R.id.bt_free_coupon) {
            //免单券
            showSimpleTip("确定", "还在开发路上", null);
            return;
        } else if(id == R.id.bt_deposit) {
            //保证金
            showSimpleTip("确定", "还在开发路上", null);
            return;
        } else if(id == R.id.bt_redenvelope) {
            //分享红包
            toIntent.setClass(this, null);
        }

        startActivity(toIntent);
    }

    @Override
    public void showMyWalletInfo(String vc, String rank, String deadline, String freecoupon,String deposit) {
        // Views are looked up again on each call rather than cached, and the five values are set
        // exactly as given, with no formatting here.
        TextView TV_vc = (TextView) findViewById(R.id.tv_vc);
        TextView TV_rank = (TextView) findViewById(R.id.tv_rank);
        TextView TV_deadline = (TextView) findViewById(R.id.tv_deadline);
        TextView TV_freecoupon = (TextView) findViewById(R.id.tv_freecoupon);
        TextView TV_deposit = (TextView) findViewById(R.id.tv_deposit);
        TV_vc.setText(vc);
        TV_rank.setText(rank);
        TV_deadline.setText(deadline);
        TV_freecoupon.setText(freecoupon);
        TV_deposit.setText(deposit);
    }
}
