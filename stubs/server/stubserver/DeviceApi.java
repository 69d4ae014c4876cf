// Stand-in for the backend's robot/device endpoints (server.example/wechat/api/...): the devices
// bound to each account, held in memory (RobotsInfoModel.Data shape), keyed by the account's mobile, and their
// nicknames (registDevice).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceApi {
    private static final Map<String, List<JsonObject>> DEVICES = new ConcurrentHashMap<>();

    private static final Map<String, Long> HEARTBEATS = new ConcurrentHashMap<>();

    private DeviceApi() {
    }

    static void register() {
        // 账号绑定的机器人列表（userId 为登录手机号）
        StubServer.route("/wechat/api/searchDevicebBindList", r ->
                StubServer.obj("success", 1, "data", devicesOf(UserApi.nz(r.p("userId")))));
        // 机器人在线：最近两分钟内报过心跳（auditingStatus 1）
        StubServer.route("/wechat/api/GetDeviceHeartBeatStatus", r -> {
            Long last = HEARTBEATS.get(UserApi.nz(r.p("epalId")));
            boolean online = last != null && System.currentTimeMillis() - last < 2 * 60 * 1000;
            return StubServer.obj("success", 1, "data", StubServer.obj("auditingStatus", online ? 1 : 0));
        });
        // 改机器人昵称（机器号为 epalId 或 epal_id）：改在绑定它的每个账号的设备上，没有这台机器为 0
        StubServer.route("/wechat/api/registDevice", r -> {
            String epalId = UserApi.nz(r.p("epalId") != null ? r.p("epalId") : r.p("epal_id"));
            String nickName = UserApi.nz(r.p("nickName"));
            boolean changed = false;
            for (List<JsonObject> devices : DEVICES.values()) {
                for (JsonObject d : devices) {
                    if (!epalId.isEmpty() && !nickName.isEmpty() && epalId.equals(d.get("epalId").getAsString())) {
                        d.addProperty("nickName", nickName);
                        changed = true;
                    }
                }
            }
            return StubServer.obj("success", changed ? 1 : 0);
        });
    }

    /** 机器人报心跳（机器人一方调用） */
    public static void heartbeat(String epalId) {
        HEARTBEATS.put(epalId, System.currentTimeMillis());
    }

    /** 测试用：给账号加一个绑定了机器人 epalId 的学生（UserModel.Student 的形状），返回学生 id */
    public static int addStudentWithRobot(String account, int studentId, String name, String epalId, String deviceType) {
        UserApi.byMobile(account).students.add(StubServer.obj("id", studentId, "name", name, "epal_id", epalId,
                "device_type", deviceType));
        devicesOf(account).add(StubServer.obj("epalId", epalId, "nickName", name, "isbind", 1, "deviceType", deviceType));
        return studentId;
    }

    /** 测试用：机器 epalId 在账号里的昵称，没有为 null */
    public static String nickName(String account, String epalId) {
        for (JsonObject d : devicesOf(account)) {
            if (epalId.equals(d.get("epalId").getAsString())) return d.get("nickName").getAsString();
        }
        return null;
    }

    /** 绑定了机器 epalId 的账号，没有为 null */
    static UserApi.User ownerOf(String epalId) {
        for (Map.Entry<String, List<JsonObject>> e : DEVICES.entrySet()) {
            for (JsonObject d : e.getValue()) if (epalId.equals(d.get("epalId").getAsString())) return UserApi.byMobile(e.getKey());
        }
        return null;
    }

    /** 该账号绑定的设备（可改动的列表） */
    public static List<JsonObject> devicesOf(String account) {
        return DEVICES.computeIfAbsent(account, k -> new CopyOnWriteArrayList<>());
    }
}
