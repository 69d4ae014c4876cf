// Stand-in for the backend's robot family/contact endpoints (/wechat/api/*DeviceRelation*,
// /wechat/memberApi/searchMemberByMobile, saveMember): the people related to each robot (epalId), held in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class FamilyApi {
    private static final AtomicInteger IDS = new AtomicInteger(900);
    /** epalId -> 关系 {id, friendId, friendName, role, isbind} */
    private static final Map<String, List<JsonObject>> RELATIONS = new ConcurrentHashMap<>();
    /** 手机号 -> 头像地址 */
    private static final Map<String, String> AVATARS = new ConcurrentHashMap<>();

    private FamilyApi() {
    }

    static void register() {
        StubServer.route("/wechat/api/searchDeviceRelations", r ->
                StubServer.obj("success", 1, "data", relations(UserApi.nz(r.p("epalId")))));
        // 新增(id 为 0)或修改一个联系人
        StubServer.route("/wechat/api/saveDeviceRelation", r -> {
            List<JsonObject> list = relations(UserApi.nz(r.p("epalId")));
            JsonObject rel = null;
            for (JsonObject x : list) if (x.get("id").getAsInt() == r.i("id", 0)) rel = x;
            if (rel == null) {
                rel = StubServer.obj("id", IDS.incrementAndGet());
                list.add(rel);
            }
            rel.addProperty("friendId", UserApi.nz(r.p("friendId")));
            rel.addProperty("friendName", UserApi.nz(r.p("friendName")));
            rel.addProperty("role", UserApi.nz(r.p("role")));
            rel.addProperty("isbind", r.i("isBind", 0));
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/api/deleteDeviceRelation", r -> {
            boolean removed = false;
            for (List<JsonObject> list : RELATIONS.values()) removed |= list.removeIf(x -> x.get("id").getAsInt() == r.i("id", -1));
            return StubServer.obj("success", removed ? 1 : 0);
        });
        // 手机号是否已注册：auditingStatus "1" 已注册，"0" 未注册
        StubServer.route("/wechat/memberApi/searchMemberByMobile", r ->
                StubServer.obj("auditingStatus", UserApi.byMobile(r.p("mobile")) != null ? "1" : "0"));
        // 修改会员资料(个人信息页)：按手机号改昵称
        StubServer.route("/wechat/memberApi/saveMember", r -> {
            UserApi.User u = UserApi.byMobile(r.p("mobile"));
            if (u == null) return StubServer.obj("status", "error");
            u.nickname = UserApi.nz(r.p("nickName"));
            if (r.p("headImgUrl") != null) AVATARS.put(u.mobile, r.p("headImgUrl"));
            return StubServer.obj("status", "ok");
        });
    }

    static List<JsonObject> relations(String epalId) {
        return RELATIONS.computeIfAbsent(epalId, k -> new CopyOnWriteArrayList<>());
    }

    /** 机器人绑定时记下的一个联系人(role 为 guardian 或 friend)；测试用，如同后台所为 */
    public static void addRelation(String epalId, String mobile, String name, String role) {
        relations(epalId).add(StubServer.obj("id", IDS.incrementAndGet(), "friendId", mobile, "friendName", name,
                "role", role, "isbind", "guardian".equals(role) ? 1 : 0));
    }

    /** 会员的头像地址(测试读取) */
    public static String avatar(String mobile) {
        return AVATARS.get(mobile);
    }

    /** 机器人的联系人名字(测试读取) */
    public static List<String> names(String epalId) {
        List<String> out = new java.util.ArrayList<>();
        for (JsonObject x : relations(epalId)) out.add(x.get("friendName").getAsString());
        return out;
    }
}
