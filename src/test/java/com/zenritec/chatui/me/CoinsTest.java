package com.zenritec.chatui.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.mall.MallPayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Recharging coins (豆币): pick an amount, pay; credited only once the payment went through. */
@RunWith(StubServerRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CoinsTest {
    @Test
    public void coinsCreditedOnlyAfterPaidAndListed() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        // nothing in the app starts MyRechargeActivity
        Activity recharge = AppDriver.open(new Intent(main, MyRechargeActivity.class));
        recharge.findViewById(R.id.myrecharge_rela1).performClick(); // 6 元
        Activity pay = AppDriver.open(AppDriver.waitForStarted(recharge, "com.zenritec.pay.ChoicePayOfBuyDouBiActivity"));
        AppDriver.tap(pay.findViewById(R.id.bt_alipay));
        AppDriver.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(0, BookShopApi.integral(memberId));

        PayTask.markNextPaid();
        AppDriver.tap(pay.findViewById(R.id.bt_alipay));
        AppDriver.idleUntil(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(600, BookShopApi.integral(memberId));

        // nothing in the app starts MyDouBiActivity
        ListView records = AppDriver.open(new Intent(main, MyDouBiActivity.class)).findViewById(R.id.listview_mydoubi);
        AppDriver.idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1, 10000);

        // nor velnoro MyVCActivity: its 充值 opens the coin purchase screen, whose 立即支付 opens the pay choice
        Activity coins = AppDriver.open(new Intent(main, com.velnoro.activity.MyVCActivity.class));
        AppDriver.tap(coins.findViewById(R.id.bt_pretopup));
        Activity buy = AppDriver.open(AppDriver.waitForStarted(coins, "com.velnoro.activity.PurchaseVCActivity"));
        ListView amounts = buy.findViewById(R.id.LV_purchasevc);
        AppDriver.idleUntil(() -> amounts.getAdapter() != null && amounts.getChildCount() > 0, 10000);
        amounts.performItemClick(amounts.getChildAt(0), 0, 0);
        AppDriver.tap(buy.findViewById(R.id.CONST_wx));
        Screens.save(coins, "coins_mine");
        Screens.save(buy, "coins_purchase");
        AppDriver.tap(buy.findViewById(R.id.BTN_pay));
        Activity wx = AppDriver.open(AppDriver.waitForStarted(buy, "com.zenritec.pay.ChoicePayOfBuyDouBiActivity"));

        // 微信支付: WeChat's answer reaches WXPayEntryActivity; a cancel credits nothing, a payment credits once
        AppDriver.tap(wx.findViewById(R.id.bt_wxpay));
        AppDriver.idleUntil(() -> "无法调起微信支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Activity cancelled = AppDriver.open(MallPayTest.fromWeChat(main, BaseResp.ErrCode.ERR_USER_CANCEL));
        AppDriver.idleUntil(cancelled::isFinishing, 10000);
        assertEquals(600, BookShopApi.integral(memberId));
        Activity paid = AppDriver.open(MallPayTest.fromWeChat(main, BaseResp.ErrCode.ERR_OK));
        AppDriver.idleUntil(paid::isFinishing, 10000);
        assertEquals(600 + wx.getIntent().getIntExtra("price", 0) * 100, BookShopApi.integral(memberId));
    }
}
