package com.zenritec.chatui.mall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.Screens;
import com.zenritec.chatui.wxapi.WXPayEntryActivity;
import com.zenritec.preparelesson.LiveScriptTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MallApi;
import stubserver.PayApi;
import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mall's cart, order form, coupon, address and pay, from a real login. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallPayTest {
    interface Act {
        void on(Activity screen) throws Exception;
    }

    /** Opens the screen `from` started, lets the person act on it, and hands its result back to `from`. */
    static Activity pick(Activity from, String screen, Act act) throws Exception {
        Intent request = AppDriver.waitForStarted(from, screen);
        Activity picker = AppDriver.open(request);
        act.on(picker);
        AppDriver.idleUntil(picker::isFinishing, 10000);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The member's first order as the stand-in server holds it. */
    static JsonObject order(int memberId) {
        return com.google.gson.JsonParser.parseString(MallApi.orders(memberId).get(0)).getAsJsonObject();
    }

    /** The intent WeChat sends back to the app's WXPayEntryActivity after a payment (errCode as WeChat reports it). */
    public static Intent fromWeChat(Activity app, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return new Intent(app, WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
    }

    /** Taps 优惠券 on the order form and picks the coupon at `position`. */
    static void pickCoupon(Activity form, int position) throws Exception {
        AppDriver.tap(form.findViewById(R.id.right));
        pick(form, MyCouponActivity.class.getName(), coupons -> {
            ListView lv = coupons.findViewById(R.id.lv_my_coupon);
            AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000);
            Screens.save(coupons, "mall_coupons");
            lv.performItemClick(null, position, position);
        });
    }

    @Test
    public void cartOrderStaysUnpaidUntilPaidThenListedAsPaid() throws Exception {
        int book = MallApi.addProduct(3, "绘本套装", "49", 3);
        Activity main = AppDriver.login(AppDriver.newAccount("pw1234"), "pw1234");
        int memberId = QuasaraApplication.getInstance().getMemberId();
        MallApi.addToCart(memberId, book, 3);
        MallApi.addCoupon(memberId, "满100减15", 100, 15, "2030-12-31");
        MallApi.addCoupon(memberId, "满100减150", 100, 150, "2030-12-31");

        // nothing in the app starts ShopCarActivity
        Activity cart = AppDriver.open(new Intent(main, ShopCarActivity.class));
        ListView items = cart.findViewById(R.id.all_shoppingcar);
        AppDriver.idleUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1, 10000);
        AppDriver.tap(cart.findViewById(R.id.shoppingcar_check_all));
        Screens.save(cart, "mall_cart");
        AppDriver.tap(cart.findViewById(R.id.shoppingcar_immediately_balance));
        Activity form = AppDriver.open(AppDriver.waitForStarted(cart, CommitFormActivity.class.getName()));

        AppDriver.tap(form.findViewById(R.id.commit));
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(form.findViewById(R.id.choice_address));
        pick(form, ManageAddressActivity.class.getName(), list -> {
            // 罗湖区 is 深圳市's first district: the district wheel is never turned
            for (String[] place : new String[][] {{"湖北省", "湖北省直辖县", "潜江市"}, {"广东省", "深圳市", "罗湖区"}}) {
                AppDriver.tap(list.findViewById(R.id.add));
                pick(list, EditAddressActivity.class.getName(), edit -> {
                    ((EditText) edit.findViewById(R.id.name)).setText("王芳");
                    ((EditText) edit.findViewById(R.id.phone)).setText("13800001111");
                    ((EditText) edit.findViewById(R.id.detail_address)).setText("人民路 8 号");
                    android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    AppDriver.tap(edit.findViewById(R.id.addaddress));   // 地区 not chosen yet
                    assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
                    assertEquals(shown, org.robolectric.shadows.ShadowDialog.getLatestDialog());   // no progress: nothing is sent
                    AppDriver.tap(edit.findViewById(R.id.address));
                    android.app.Dialog area = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    com.zenritec.chatui.me.MeTest.spin(area.findViewById(R.id.id_province), place[0]);
                    com.zenritec.chatui.me.MeTest.spin(area.findViewById(R.id.id_city), place[1]);
                    com.zenritec.chatui.me.MeTest.spin(area.findViewById(R.id.id_district), place[2]);
                    Screens.save(area, "mall_address_area");
                    AppDriver.tap(area.findViewById(R.id.address_sure));
                    Screens.save(edit, "mall_edit_address");
                    AppDriver.tap(edit.findViewById(R.id.addaddress));
                });
            }
            ListView lv = list.findViewById(R.id.mlistview);
            AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000);
            Screens.save(list, "mall_addresses");
            assertEquals(true, AppDriver.showsText(lv, "湖北省湖北省直辖县潜江市人民路 8 号"));
            assertEquals(true, AppDriver.showsText(lv, "广东省深圳市罗湖区人民路 8 号"));
            View row = AppDriver.shownRow(lv, "湖北省湖北省直辖县潜江市人民路 8 号");
            assertEquals("修改", LiveScriptTest.wordOn(row.findViewById(R.id.modify)));
            AppDriver.tap(row.findViewById(R.id.modify));
            pick(list, EditAddressActivity.class.getName(), edit -> {
                ((EditText) edit.findViewById(R.id.detail_address)).setText("人民路 9 号");
                AppDriver.tap(edit.findViewById(R.id.addaddress));   // 修改地址
            });
            AppDriver.idleUntil(() -> AppDriver.shownRow(lv, "湖北省湖北省直辖县潜江市人民路 9 号") != null, 10000);
            AppDriver.tap(AppDriver.shownRow(lv, "广东省深圳市罗湖区人民路 8 号"));   // a finger on the row picks it
        });
        assertEquals("广东省深圳市罗湖区人民路 8 号", ((TextView) form.findViewById(R.id.address)).getText().toString());
        pickCoupon(form, 0);
        assertEquals("¥142.0", ((TextView) form.findViewById(R.id.allprice)).getText().toString());   // 147 + 运费 10 − 15
        pickCoupon(form, 1);
        assertEquals("¥10.0", ((TextView) form.findViewById(R.id.allprice)).getText().toString());   // 150 covers the goods: 运费 10
        AppDriver.tap(form.findViewById(R.id.ima));   // 使用积分
        AppDriver.tap(form.findViewById(R.id.turn));   // 留言, typed after the field opens
        ((EditText) form.findViewById(R.id.et)).setText("周末送货");
        AppDriver.tap(form.findViewById(R.id.commit));
        Activity pay = AppDriver.open(AppDriver.waitForStarted(form, "com.zenritec.pay.ChoicePayActivity"));
        Screens.save(pay, "mall_pay_type");
        AppDriver.tap(pay.findViewById(R.id.bt_wxpay));
        AppDriver.idleUntil(() -> PayApi.orders().size() > 0 && "无法调起微信支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, MallApi.orders(memberId).size());
        JsonObject order = order(memberId);
        assertEquals("绘本套装", order.getAsJsonArray("productList").get(0).getAsJsonObject().get("productName").getAsString());
        assertEquals(10, order.get("totalPrice").getAsDouble(), 0.001);
        assertEquals("周末送货", order.get("remarks").getAsString());
        CheckBox all = AppDriver.open(new Intent(main, ShopCarActivity.class)).findViewById(R.id.shoppingcar_check_all);
        AppDriver.idleUntil(() -> !all.isEnabled(), 10000);   // 你的购物车还没有东西: the ordered line left the cart

        // WeChat answers; the pay service still says NOTPAY, so the order stays unpaid
        Activity back = AppDriver.open(fromWeChat(main, BaseResp.ErrCode.ERR_OK));
        AppDriver.idleUntil(back::isFinishing, 10000);
        assertEquals(0, order(memberId).get("auditingStatus").getAsInt());

        PayApi.markPaid(order.get("orderNumber").getAsString());
        Activity paid = AppDriver.open(fromWeChat(main, BaseResp.ErrCode.ERR_OK));
        Activity mine = AppDriver.open(AppDriver.waitForStarted(paid, FormListActivity.class.getName()));
        assertEquals(1, order(memberId).get("auditingStatus").getAsInt());
        ListView listed = mine.findViewById(R.id.listView);
        AppDriver.idleUntil(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1, 10000);
        Screens.save(mine, "mall_orders");
        Screens.save(form, "mall_order_form");

        // [我] › 我的订单 opens the order list, and only that (the last screen started)
        AppDriver.tap(main.findViewById(R.id.ll_tab_mine));
        AppDriver.idleUntil(() -> main.findViewById(R.id.fm_my_order) != null, 5000);
        AppDriver.tap(main.findViewById(R.id.fm_my_order));
        assertEquals(FormListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 我的收货地址 again: tick an address, 删除 (the word on the bin), 确定; the stand-in holds the other
        AppDriver.tap(form.findViewById(R.id.choice_address));
        Activity list = AppDriver.open(AppDriver.waitForStarted(form, ManageAddressActivity.class.getName()));
        ListView lv = list.findViewById(R.id.mlistview);
        AppDriver.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 10000);
        AppDriver.tap(lv.getChildAt(0).findViewById(R.id.ck));
        assertEquals("删除", LiveScriptTest.wordOn(list.findViewById(R.id.delete)));
        AppDriver.tap(list.findViewById(R.id.delete));
        AppDriver.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));   // 确定
        AppDriver.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, MallApi.addresses(memberId).size());
        Screens.save(list, "mall_addresses_deleted");
    }
}
