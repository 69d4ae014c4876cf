// Stand-in for the WeChat Pay merchant API (api.mch.weixin.qq.com, a billing service): pay/unifiedorder
// records the order and hands out a prepay id; pay/orderquery answers NOTPAY for every order it knows until a
// test's own call to markPaid(out_trade_no) marks it paid (trade_state SUCCESS). Requests and replies are the
// XML form the app's com.zenritec.pay.PayUtil writes and reads.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PayApi {
    /** out_trade_no -> prepay_id */
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);

    private PayApi() {
    }

    static void register() {
        StubServer.route("/pay/unifiedorder", r -> {
            Map<String, String> in = fields(r);
            String no = in.get("out_trade_no");
            if (no == null || no.isEmpty()) return xml("return_code", "SUCCESS", "result_code", "FAIL", "err_code", "PARAM_ERROR");
            String prepay = ORDERS.computeIfAbsent(no, k -> "wx" + UUID.randomUUID().toString().replace("-", ""));
            StubServer.log("wechat pay order " + no + " (" + in.get("total_fee") + ") prepay " + prepay);
            return xml("return_code", "SUCCESS", "result_code", "SUCCESS", "prepay_id", prepay, "trade_type", "APP");
        });
        StubServer.route("/pay/orderquery", r -> {
            String no = fields(r).get("out_trade_no");
            if (no == null || !ORDERS.containsKey(no) && !PAID.contains(no)) {
                return xml("return_code", "SUCCESS", "result_code", "FAIL", "err_code", "ORDERNOTEXIST");
            }
            return xml("return_code", "SUCCESS", "result_code", "SUCCESS", "out_trade_no", no,
                    "trade_state", PAID.contains(no) ? "SUCCESS" : "NOTPAY");
        });
    }

    /** 只供测试调用：把这笔订单记为已付款 */
    public static void markPaid(String outTradeNo) {
        PAID.add(outTradeNo);
    }

    /** 已下单的交易号 */
    public static List<String> orders() {
        return new ArrayList<>(ORDERS.keySet());
    }

    private static Map<String, String> fields(Req r) {
        Map<String, String> map = new ConcurrentHashMap<>();
        Matcher m = FIELD.matcher(new String(r.body, StandardCharsets.UTF_8));
        while (m.find()) map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        return map;
    }

    private static StubServer.Reply xml(String... kv) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append('<').append(kv[i]).append("><![CDATA[").append(kv[i + 1]).append("]]></").append(kv[i]).append('>');
        }
        return new StubServer.Reply(200, "text/xml; charset=utf-8", sb.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
