/*
 * Shows the user's VC balance and its detail list, with data supplied by a presenter that calls
 * back into this view. onCreate points the top-up button at PurchaseVCActivity, builds
 * MyVCPresenter with this activity as its view and asks it for data. The presenter answers through
 * showMyVCInfo with the balance text and through showMyVCDetailInfo with a ready adapter for the
 * list.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.presenter.MyVCPresenter;
import com.velnoro.presenterinterface.IMyVCPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.viewinterface.IMyVCView;

/**
 * 我的豆币
 */
public class MyVCActivity extends BaseActivity implements IMyVCView,View.OnClickListener {

    private IMyVCPresenter mPresenter;
    private ListView LV_content;    //内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_myvc);
        AutoLayoutConifg.getInstance().init(this);
        // Registered with QueueManager so that a finished payment flow can close it along with the
        // rest of the stack; the matching pop is in onDestroy.
        QueueManager.getInstance().push(this);

        //设置侧边栏
        configSideBar("我的豆币", getResources().getString(R.string.me));
        //获取视图
        findViewById(R.id.bt_pretopup).setOnClickListener(this);
        //获取ListView
        LV_content = (ListView) findViewById(R.id.lv_content);
        //获取数据
        mPresenter = new MyVCPresenter(MyVCActivity.this);
        // The results arrive later through showMyVCInfo and showMyVCDetailInfo.
        mPresenter.getMyVCInfo();
    }

    @Override
    public void onClick(View v) {
        //点击快速充值按钮
        int id = v.getId();
        if(id == R.id.bt_pretopup) {
            startActivity(new Intent(this, PurchaseVCActivity.class));
        }
    }

    @Override
    public void showMyVCInfo(String myvc) {
        TextView TV_myvc = (TextView) findViewById(R.id.tv_myvc);
        TV_myvc.setText(myvc);
    }

    @Override
    public void showMyVCDetailInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QueueManager.getInstance().pop(this);
    }
}
