// Stand-in for the Alipay payment SDK (a billing service that no registry serves and that needs the Alipay app):
// pay(orderInfo) answers "6001" (not paid) for every order; only a test's own call to markNextPaid() makes the next
// payment answer "9000" (paid). The order strings it was asked to pay are kept for the test to read (orders()).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final List<String> ORDERS = new ArrayList<>();
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> pay(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            ORDERS.add(orderInfo);
            result.put("resultStatus", payNext ? "9000" : "6001");
            payNext = false;
        }
        return result;
    }

    /** 只供测试调用：下一笔支付成功 */
    public static synchronized void markNextPaid() {
        payNext = true;
    }

    /** 只供测试调用：已请求支付的订单 */
    public static synchronized List<String> orders() {
        return new ArrayList<>(ORDERS);
    }
}
