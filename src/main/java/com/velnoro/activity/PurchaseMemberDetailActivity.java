/*
 * Shows the details of one membership type and leads on to order confirmation. The model passed in
 * under "EXTRA" is wrapped in a one-element list. On every resume the presenter loads its details
 * and fills the view through showDetailInfo. The buy button sends the list, a purchase-member mode
 * and a back label to OrderDeteminationActivity.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.velnoro.model.BaseModel;
import com.velnoro.model.MemberTypeModel;
import com.velnoro.presenter.BeMemDetailPresenter;
import com.velnoro.presenterinterface.IBeMemDetailPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.viewinterface.IBeMemDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseMemberDetailActivity extends BaseActivity implements IBeMemDetailView,
        View.OnClickListener {
    private IBeMemDetailPresenter mPresenter;
    private List<BaseModel> mModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_purchasememberdetail);
        AutoLayoutConifg.getInstance().init(this);
        QueueManager.getInstance().push(this);
        configSideBar("会员详情", "购买会员");
        findViewById(R.id.BTN_tobuy).setOnClickListener(this);
        mPresenter = new BeMemDetailPresenter(this);
        mModels = new ArrayList<>();
        // The extra is cast to BaseModel here and to MemberTypeModel in onResume, so the sender
        // must pass a MemberTypeModel; index 0 is the only element.
        mModels.add((BaseModel) getIntent().getSerializableExtra("EXTRA"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the details are requested again each time the
        // screen comes back to the front.
        mPresenter.getMemberTypeDetailInfo((MemberTypeModel) mModels.get(0));
    }

    /**
     * 跳转到订单确认界面
     */
    public void toOrderDeteminationIntent() {
        Intent toOrderDeteIntent = new Intent(PurchaseMemberDetailActivity.this, OrderDeteminationActivity.class);
        toOrderDeteIntent.putExtra("EXTRA_PREVIOUS", "会员详情");
        toOrderDeteIntent.putExtra("EXTRA_MODE", "ORDERDETE_MODE_PURCHASEMEMBER");
        Bundle bundle = new Bundle();
        // The list is passed as a Serializable; the ArrayList built in onCreate is serializable,
        // so the cast holds.
        bundle.putSerializable("EXTRA", (Serializable) mModels);
        toOrderDeteIntent.putExtras(bundle);
        startActivity(toOrderDeteIntent);
    }

    /**
     * Amounts are shown in yuan and the term in years; for example, deposit 200, cost 300 and
     * expiryData 1 read "￥200元", "￥300元" and "1年".
     */
    @Override
    public void showDetailInfo(int img, String right, int deposit, int cost, int expiryData) {
        ((ImageView) findViewById(R.id.IMG_type)).setImageResource(img);
        ((TextView) findViewById(R.id.TV_rightfeature)).setText(right);
        ((TextView) findViewById(R.id.TV_deposit)).setText("￥" + deposit + "元");
        ((TextView) findViewById(R.id.TV_cost)).setText("￥" + cost + "元");
        ((TextView) findViewById(R.id.TV_expirydata)).setText(expiryData + "年");
    }

    @Override
    public void onClick(View v) {
        // Only BTN_tobuy is registered, so every click here means buy.
        toOrderDeteminationIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QueueManager.getInstance().pop(this);
    }
}
