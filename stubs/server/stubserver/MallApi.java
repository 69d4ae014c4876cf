// Stand-in for the backend's mall endpoints (mall/shop hosts, /wechat/api/... and /wechat/bookApi/...): products
// (courses and goods), each member's collections, bought courses, shopping cart, coupons, shipping addresses and
// orders, held in memory. Products, cart lines and coupons are put in by the test (addProduct, addToCart,
// addCoupon), as the back office would; everything else changes only through the app's own requests.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MallApi {
    private static final AtomicInteger IDS = new AtomicInteger(500);
    /** 商品：ShopDetail 的形状，另有 catId */
    private static final Map<Integer, JsonObject> PRODUCTS = new ConcurrentHashMap<>();
    private static final Map<Integer, Member> MEMBERS = new ConcurrentHashMap<>();

    /** 一个会员在商城里的数据；收藏与买下的各条目：条目 id → 商品 id */
    static class Member {
        final Map<Integer, Integer> collections = new ConcurrentSkipListMap<>();
        final Map<Integer, Integer> bought = new ConcurrentSkipListMap<>();
        final List<JsonObject> cart = new CopyOnWriteArrayList<>();
        final List<JsonObject> coupons = new CopyOnWriteArrayList<>();
        final List<JsonObject> addresses = new CopyOnWriteArrayList<>();
        final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    }

    private MallApi() {
    }

    static Member member(Req r) {
        return member(r.i("memberId", 0));
    }

    static Member member(int memberId) {
        return MEMBERS.computeIfAbsent(memberId, k -> new Member());
    }

    static void register() {
        StubServer.route("/wechat/api/mallManagerView", r -> {
            JsonObject p = PRODUCTS.get(r.i("mallProductId", -1));
            if (p == null) return StubServer.obj("status", "error");
            p.addProperty("viewCount", String.valueOf(Integer.parseInt(p.get("viewCount").getAsString()) + 1));
            return StubServer.obj("infoList", list(p));
        });
        StubServer.route("/wechat/api/seaechMall", r -> {
            List<JsonObject> all = new ArrayList<>();
            // 不带分类时按名称搜索（精品课搜索）
            String name = r.p("catId") == null ? UserApi.nz(r.p("name")) : "";
            for (JsonObject p : PRODUCTS.values()) {
                if (name.isEmpty() ? p.get("catId").getAsInt() == r.i("catId", 0) : p.get("name").getAsString().contains(name)) all.add(p);
            }
            int per = r.i("rowsPerPage", 20), from = (r.i("page", 1) - 1) * per;
            List<JsonObject> page = all.subList(Math.min(from, all.size()), Math.min(from + per, all.size()));
            return StubServer.obj("infoList", page, "totalCount", all.size());
        });
        StubServer.route("/wechat/api/searchProductCollection", r ->
                StubServer.obj("status", member(r).collections.containsValue(r.i("productId", -1)) ? "1" : "0"));
        StubServer.route("/wechat/api/searchProductMp3", r ->
                StubServer.obj("status", member(r).bought.containsValue(r.i("productId", -1)) ? "1" : "0"));
        StubServer.route("/wechat/bookApi/saveMemberMp3", r -> add(member(r).bought, r.i("productId", -1)));
        StubServer.route("/wechat/bookApi/saveMemberCollection", r -> add(member(r).collections, r.i("productId", -1)));
        StubServer.route("/wechat/bookApi/deleteMemberCollectionByMemberId", r -> {
            member(r).collections.values().remove(r.i("productId", -1));
            return StubServer.obj("status", "ok");
        });
        // 我的收藏、我买过的课程(mp3Type 2)和音频(mp3Type 1)；条目有各自的 id(按条目 id 删除)，productId 为商品 id
        StubServer.route("/wechat/bookApi/searchMemberCollection", r -> page(r, member(r).collections, 0));
        StubServer.route("/wechat/bookApi/searchMemberMp3", r -> page(r, member(r).bought, r.i("mp3Type", 0)));
        StubServer.route("/wechat/bookApi/deleteMemberCollection", r -> removeIds(r, "collections"));
        StubServer.route("/wechat/bookApi/deleteMemberMp3", r -> removeIds(r, "bought"));
        StubServer.route("/wechat/app/getAudioInfoByCurriculumId", r -> {
            JsonObject p = PRODUCTS.get(r.i("curriculumId", -1));
            return p == null ? StubServer.obj("success", 0) : StubServer.obj("success", 1, "data", p.get("audios"));
        });
        // 商品的音频列表(我的音频的推送/加入计划)：<商品 mp3>/album，即 .../mall/mp3/<商品 id>/album
        StubServer.route("/wechat/wechatImages/mall/mp3/*", r -> {
            JsonObject p = r.path.endsWith("/album") ? PRODUCTS.get(Integer.parseInt(r.path.split("/")[5])) : null;
            return p == null ? null : StubServer.obj("fileList", p.get("audios"));
        });
        StubServer.route("/wechat/api/shoppingCartManager", r -> StubServer.obj("infoList", member(r).cart));
        StubServer.route("/wechat/api/deleteShoppingCart", r -> {
            for (Member m : MEMBERS.values()) m.cart.removeIf(c -> ids(r.p("shoppingCartId")).contains(c.get("id").getAsInt()));
            return "ok";
        });
        StubServer.route("/wechat/api/getCoupons", r -> StubServer.obj("infoList", member(r).coupons));
        StubServer.route("/wechat/api/addressManager", MallApi::addresses);
        StubServer.route("/wechat/api/saveAddress", MallApi::saveAddress);
        StubServer.route("/wechat/api/deleteAddress", r -> {
            List<Integer> ids = ids(r.p("userAddressId"));
            for (Member m : MEMBERS.values()) m.addresses.removeIf(a -> ids.contains(a.get("id").getAsInt()));
            return "ok";
        });
        StubServer.route("/wechat/api/saveOrderByAndroid", MallApi::saveOrder);
        StubServer.route("/wechat/api/changeMallOrderStatus", r -> {
            for (Member m : MEMBERS.values()) {
                for (JsonObject o : m.orders) {
                    if (o.get("id").getAsInt() == r.i("orderId", -1)) {
                        o.addProperty("auditingStatus", r.i("auditingStatus", 0));
                        return StubServer.obj("mallOrder", o, "success", 1);
                    }
                }
            }
            return StubServer.obj("code", 404, "msg", "订单不存在");
        });
        // 订单状态选项卡 status：0 全部，1 待付款，2 已付款(待评价)，3 退款
        StubServer.route("/wechat/api/getMallOrderInfo", r -> {
            int status = r.i("status", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : member(r).orders) {
                int s = o.get("auditingStatus").getAsInt();
                if (status == 0 || status == 1 && s == 0 || status == 2 && s == 1 || status == 3 && s == 2) out.add(o);
            }
            return StubServer.obj("infoList", out);
        });
    }

    private static Object add(Map<Integer, Integer> entries, int productId) {
        if (!PRODUCTS.containsKey(productId)) return StubServer.obj("status", "error");
        if (!entries.containsValue(productId)) entries.put(IDS.incrementAndGet(), productId);
        return StubServer.obj("status", "ok");
    }

    private static JsonObject page(Req r, Map<Integer, Integer> entries, int mp3Type) {
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : entries.entrySet()) {
            JsonObject p = PRODUCTS.get(e.getValue());
            if (p == null || mp3Type != 0 && p.get("mp3Type").getAsInt() != mp3Type) continue;
            items.add(StubServer.obj("id", e.getKey(), "productId", e.getValue(), "name", p.get("name").getAsString(),
                    "logo", p.get("logo1").getAsString(), "mp3Type", p.get("mp3Type").getAsInt(),
                    "viewCount", Integer.parseInt(p.get("viewCount").getAsString()), "mp3", p.get("mp3").getAsString()));
        }
        int per = r.i("pageSize", 20), from = (r.i("page", 1) - 1) * per;
        return StubServer.obj("infoList", items.subList(Math.min(from, items.size()), Math.min(from + per, items.size())));
    }

    private static Object removeIds(Req r, String which) {
        List<Integer> ids = ids(r.p("ids"));
        for (Member m : MEMBERS.values()) ("bought".equals(which) ? m.bought : m.collections).keySet().removeAll(ids);
        return "ok";
    }

    /** 以逗号分隔的 id(可带引号) */
    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        if (s != null) for (String part : s.split(",")) {
            try {
                out.add(Integer.parseInt(part.replace("'", "").trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** 地址列表；带 userAddressId 和 userName 时为修改 */
    private static Object addresses(Req r) {
        if (r.p("userAddressId") != null && r.p("userName") != null) return saveAddress(r);
        return StubServer.obj("infoList", member(r).addresses);
    }

    /** 新增地址，或带 userAddressId 时修改；status(或 auditingStatus)为 0 的是默认地址 */
    private static Object saveAddress(Req r) {
        Member m = member(r);
        String status = r.p("status") != null ? r.p("status") : r.p("auditingStatus");
        int s = status == null ? (m.addresses.isEmpty() ? 0 : 1) : Integer.parseInt(status.trim());
        JsonObject a = null;
        if (r.p("userAddressId") != null) {
            for (JsonObject x : m.addresses) if (x.get("id").getAsInt() == r.i("userAddressId", -1)) a = x;
            if (a == null) return "error";
        } else {
            a = StubServer.obj("id", IDS.incrementAndGet());
            m.addresses.add(a);
        }
        if (s == 0) for (JsonObject x : m.addresses) x.addProperty("status", 1);
        a.addProperty("userName", UserApi.nz(r.p("userName")));
        a.addProperty("mobile", UserApi.nz(r.p("mobile")));
        a.addProperty("area", UserApi.nz(r.p("area")));
        a.addProperty("address", UserApi.nz(r.p("address")));
        a.addProperty("status", s);
        return "ok";
    }

    /** 提交订单(data 为 OrderModel 的 JSON)：记为待付款，所下的购物车条目(shoppingCartId)移出购物车，返回订单 id 与交易号 */
    private static Object saveOrder(Req r) {
        JsonElement data = JsonParser.parseString(UserApi.nz(r.p("data")));
        if (!data.isJsonObject()) return StubServer.obj("code", 400, "msg", "订单数据错误");
        JsonObject in = data.getAsJsonObject();
        int id = IDS.incrementAndGet();
        String tradeNo = in.has("outTradeNo") && !in.get("outTradeNo").isJsonNull()
                ? in.get("outTradeNo").getAsString() : "M" + System.currentTimeMillis() + id;
        JsonObject order = StubServer.obj("id", id, "orderNumber", tradeNo,
                "createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "totalPrice", in.has("totalPrice") ? in.get("totalPrice").getAsDouble() : 0, "auditingStatus", 0);
        order.add("productList", in.has("productList") ? in.get("productList") : new JsonArray());
        order.add("remarks", in.get("remarks"));
        Member m = member(in.has("memberId") ? in.get("memberId").getAsInt() : 0);
        m.orders.add(order);
        List<Integer> ordered = ids(in.has("shoppingCartId") && !in.get("shoppingCartId").isJsonNull() ? in.get("shoppingCartId").getAsString() : null);
        m.cart.removeIf(c -> ordered.contains(c.get("id").getAsInt()));
        return StubServer.obj("orderId", id, "outTradeNo", tradeNo);
    }

    private static JsonArray list(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** 上架一个商品(mp3Type 2 为课程)；chapters 为各章节名，其音频地址在商品 mp3 目录下。返回商品 id */
    public static int addProduct(int catId, String name, String price, int mp3Type, String... chapters) {
        return addProductAt(IDS.incrementAndGet(), catId, name, price, mp3Type, chapters);
    }

    /** 指定 id 的商品（应用里写死了商品 id 的页面用） */
    public static int addProductAt(int id, int catId, String name, String price, int mp3Type, String... chapters) {
        String mp3 = "https://source.example/wechat/wechatImages/mall/mp3/" + id;
        JsonArray courses = new JsonArray(), audios = new JsonArray();
        for (int i = 0; i < chapters.length; i++) {
            courses.add(StubServer.obj("chapterName", chapters[i], "chapterRes", mp3 + "/" + (i + 1) + ".mp3", "courseId", i + 1));
            audios.add(StubServer.obj("id", String.valueOf(i + 1), "name", chapters[i], "mediainfo", "", "src", mp3 + "/" + (i + 1) + ".mp3"));
        }
        UploadApi.storePicture("wechat/wechatImages/mall/" + id + ".png");
        JsonObject p = StubServer.obj("id", id, "catId", catId, "name", name, "price", price, "logo1", id + ".png", "logo2", "", "logo3", "",
                "content", "<p>" + name + "</p>", "info", name, "saleCount", "0", "viewCount", "0", "mp3", mp3, "mp3Type", mp3Type);
        p.add("saleProductList", new JsonArray());
        p.add("courses", courses);
        p.add("audios", audios);
        PRODUCTS.put(id, p);
        return id;
    }

    /** 商品图的文件名（logo1） */
    static String logo(int productId) {
        return PRODUCTS.get(productId).get("logo1").getAsString();
    }

    /** 会员已买下的商品（“我的课程”/“我的课堂”列出） */
    public static void addBought(int memberId, int productId) {
        member(memberId).bought.put(IDS.incrementAndGet(), productId);
    }

    /** 会员收藏的商品（“我的收藏”列出） */
    public static void addCollection(int memberId, int productId) {
        member(memberId).collections.put(IDS.incrementAndGet(), productId);
    }

    /** 给会员的购物车加一件商品，返回购物车条目 id */
    public static int addToCart(int memberId, int productId, int count) {
        JsonObject p = PRODUCTS.get(productId);
        int id = IDS.incrementAndGet();
        member(memberId).cart.add(StubServer.obj("id", id, "productId", productId,
                "productName", p.get("name").getAsString(),
                "productImg", "https://source.mall.example//wechat/wechatImages/mall/" + p.get("logo1").getAsString(), "specifications", "默认",
                "price", Double.parseDouble(p.get("price").getAsString().split("-")[0]), "count", count));
        return id;
    }

    /** 发给会员一张优惠券：满 price 元减 money 元 */
    public static int addCoupon(int memberId, String title, int price, int money, String endDate) {
        int id = IDS.incrementAndGet();
        member(memberId).coupons.add(StubServer.obj("id", id, "title", title,
                "price", price, "money", money, "endDate", endDate, "status", 0));
        return id;
    }

    /** 会员加入的音频(我的音频)的商品 id(测试读取) */
    public static List<Integer> bought(int memberId) {
        return new ArrayList<>(member(memberId).bought.values());
    }

    /** 会员收藏的商品 id(测试读取) */
    public static List<Integer> collections(int memberId) {
        return new ArrayList<>(member(memberId).collections.values());
    }

    /** 会员的收货地址，各为 JSON 文本(测试读取) */
    public static List<String> addresses(int memberId) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : member(memberId).addresses) out.add(a.toString());
        return out;
    }

    /** 会员的订单，各为 JSON 文本(测试读取) */
    public static List<String> orders(int memberId) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : member(memberId).orders) out.add(o.toString());
        return out;
    }
}
