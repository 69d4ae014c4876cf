/*
 * Lets the user top up the coin balance. A presenter supplies the package list as an adapter;
 * tapping a row marks it and sets the price, and the pay button opens the payment-choice screen
 * with that price. The two payment rows only switch which tick icon is visible. Pay results arrive
 * through onSuccess and onFail, which move their work to the UI thread. After the presenter
 * reports a completed purchase, every activity in QueueManager is finished, which closes the
 * purchase flow.
 */
package com.velnoro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.pay.ChoicePayOfBuyDouBiActivity;
import com.velnoro.adapter.PurchaseVCAdapter;
import com.velnoro.pay.logical.AlipayPay;
import com.velnoro.presenter.PurchaseVCPresenter;
import com.velnoro.presenterinterface.IPurchaseVCPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.AppUtil;
import com.velnoro.viewinterface.IPurchaseVCView;

import java.util.List;

public class PurchaseVCActivity extends BaseActivity implements IPurchaseVCView,
        View.OnClickListener, AdapterView.OnItemClickListener, AlipayPay.onPayAckListener {
    private ImageView IV_alipay_select;/**支付宝选择*/
    private ImageView IV_wx_select;/**微信支付选择*/
    private ListView LV_content;/**内容清单*/
    private IPurchaseVCPresenter mPresenter;
    private TextView TV_cost;/**消费*/
    /**
     * Price of the selected package; 0 means nothing is selected yet, and that blocks payment.
     */
    private int cost;
    private String tradeNo;/*交易流水号*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_purchasevc);
        AutoLayoutConifg.getInstance().init(this);
        QueueManager.getInstance().push(this);
        configSideBar("充值豆币", getResources().getString(R.string.me));
        findViewById(R.id.CONST_alipay).setOnClickListener(this);
        findViewById(R.id.CONST_wx).setOnClickListener(this);
        findViewById(R.id.BTN_pay).setOnClickListener(this);
        TV_cost = (TextView) findViewById(R.id.TV_totalcost);
        IV_alipay_select = (ImageView) findViewById(R.id.IV_alipay_select);
        IV_wx_select = (ImageView) findViewById(R.id.IV_wx_select);
        LV_content = (ListView) findViewById(R.id.LV_purchasevc);
        mPresenter = new PurchaseVCPresenter(this);
        mPresenter.getPurchaseVCInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CONST_alipay:
                // The Alipay and WeChat ticks exclude each other: showing one hides the other.
                IV_alipay_select.setVisibility(View.VISIBLE);
                IV_wx_select.setVisibility(View.GONE);
                break;
            case R.id.CONST_wx:
                IV_wx_select.setVisibility(View.VISIBLE);
                IV_alipay_select.setVisibility(View.GONE);
                break;
            case R.id.BTN_pay:
                // The network is checked before the selection, so an offline user sees the network
                // toast even when no package is chosen.
                if (!AppUtil.isNetWorkAvaible()) {
                    GlobalToast.showFailureToast(this, "当前网络不可用", Toast.LENGTH_SHORT);
                    return;
                }
                if (cost == 0) {
                    showSimpleTip("确定", "请选择需要购买的豆币", null);
                    return;
                }
                Intent toPay = new Intent(this, ChoicePayOfBuyDouBiActivity.class);
                // Only the price is passed, as an int under the "price" key.
                toPay.putExtra("price", cost);
                startActivity(toPay);
                break;
            default:
                break;
        }
    }

    @Override
    public void showPurchaseVCInfo(BaseAdapter adapter) {
        LV_content.setAdapter(adapter);
        // The item listener is attached only once the adapter is set, so taps can't reach
        // onItemClick before the list has data.
        LV_content.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PurchaseVCAdapter adapter = (PurchaseVCAdapter) parent.getAdapter();
        adapter.setSelected(position);
        // The cast needs getItem to return a boxed Integer. For example, choosing a 30 item sets
        // cost to 30 and shows "￥30".
        cost = (int) adapter.getItem(position);
        TV_cost.setText("￥" + cost);
    }

    /**
     * 订单支付success
     */
    @Override
    public void onSuccess() {
        // Posts the purchase report, with the trade number and the selected cost, to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.purchaseVC(tradeNo,cost);
            }
        });
    }

    /**
     * 订单支付失败
     */
    @Override
    public void onFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSimpleTip("确定", "支付取消/失败", null);
            }
        });
    }

    /**
     * 成功购买豆币成功
     */
    @Override
    public void purchaseVCSuccess() {
        /*清空队列*/
        List<BaseActivity> list = QueueManager.getInstance().getStack();
        // Every queued activity, this one included, is finished; the onDestroy of each one later
        // removes it from the queue.
        if(list!=null&&list.size()>0){
            for(BaseActivity activity:list){
               activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QueueManager.getInstance().pop(this);
    }

}
