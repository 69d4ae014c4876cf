package com.velnoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BookShopApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;

/** Buying a membership card: my wallet › 购买会员 › 金卡会员 › confirm order › pay with Alipay. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembershipTest {
    /** The popup window the app showed last. */
    static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps 确认支付 and then 支付宝 in the pay-type popup the order screen shows. */
    private static void payWithAlipay(Activity order) {
        PopupWindow before = popup();
        AppDriver.tap(order.findViewById(R.id.bt_determinepay));
        AppDriver.idleUntil(() -> popup() != before
                || before != null && before.isShowing(), 10000);
        AppDriver.tap(popup().getContentView().findViewById(R.id.bt_alipay));
    }

    @Test
    public void membershipIsGrantedOnlyAfterPaid() throws Exception {
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        // nothing in the app starts velnoro MyWalletActivity (orphan)
        Activity wallet = AppDriver.open(new Intent(main, MyWalletActivity.class));
        AppDriver.idleUntil(() -> QuasaraApplication.user.getAccountType() != null, 10000);
        Screens.save(wallet, "membership_wallet");
        AppDriver.tap(wallet.findViewById(R.id.bt_purchase_member));
        Activity cards = AppDriver.open(AppDriver.waitForStarted(wallet, PurchaseMemberActivity.class.getName()));
        ListView lv = cards.findViewById(R.id.LV_purchasemember);
        AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000);
        Screens.save(cards, "membership_cards");
        lv.performItemClick(null, 0, 0);
        Activity card = AppDriver.open(AppDriver.waitForStarted(cards, PurchaseMemberDetailActivity.class.getName()));
        Screens.save(card, "membership_card");
        AppDriver.tap(card.findViewById(R.id.BTN_tobuy));
        Activity order = AppDriver.open(AppDriver.waitForStarted(card, OrderDeteminationActivity.class.getName()));
        Screens.save(order, "membership_order");

        int asked = PayTask.orders().size();
        payWithAlipay(order);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付取消/失败"), 10000);
        assertEquals(asked + 1, PayTask.orders().size());
        assertEquals("普通会员", BookShopApi.memberType(memberId));

        PayTask.markNextPaid();
        payWithAlipay(order);
        AppDriver.idleUntil(() -> "金卡会员".equals(BookShopApi.memberType(memberId)), 10000);
    }
}
