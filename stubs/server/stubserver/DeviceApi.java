// Stand-in for the backend's robot/device endpoints (server.example/wechat/api/...): the devices
// bound to each account, held in memory (RobotsInfoModel.Data shape), keyed by the account's mobile.
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceApi {
    private static final Map<String, List<JsonObject>> DEVICES = new ConcurrentHashMap<>();

    private DeviceApi() {
    }

    static void register() {
        // 账号绑定的机器人列表（userId 为登录手机号）
        StubServer.route("/wechat/api/searchDevicebBindList", r ->
                StubServer.obj("success", 1, "data", devicesOf(UserApi.nz(r.p("userId")))));
    }

    /** 该账号绑定的设备（可改动的列表） */
    public static List<JsonObject> devicesOf(String account) {
        return DEVICES.computeIfAbsent(account, k -> new CopyOnWriteArrayList<>());
    }
}
