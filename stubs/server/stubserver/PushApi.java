// Stand-in for the backend's resource pushes (wechat/v2/sourcePush/..., wechat/api/saveClassRoomPush, commands to a
// class's robots): the resources and lessons pushed to devices and classes, held in memory per user and device.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushApi {
    private static final List<JsonObject> RECORDS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(11000);
    private static final List<JsonObject> CLASS_PUSHES = new CopyOnWriteArrayList<>();

    private PushApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/sourcePush/getPushHistoryList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : RECORDS) {
                if (o.get("userId").getAsString().equals(UserApi.nz(r.p("userId")))
                        && o.get("epalId").getAsString().equals(UserApi.nz(r.p("epalId")))) list.add(o);
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("_list", list);
            return o;
        });
        // 删除一条推送记录；清空一台设备的推送记录
        StubServer.route("/wechat/v2/sourcePush/deletePushHistory", r ->
                RECORDS.removeIf(o -> o.get("id").getAsString().equals(r.p("id"))) ? UserApi.res(200, "success") : UserApi.res(201, "记录不存在"));
        StubServer.route("/wechat/v2/sourcePush/wipePushHistory", r -> {
            RECORDS.removeIf(o -> o.get("userId").getAsString().equals(UserApi.nz(r.p("userId")))
                    && o.get("epalId").getAsString().equals(UserApi.nz(r.p("epalId"))));
            return UserApi.res(200, "success");
        });
        // 把课堂推送到班级或设备（classRoomScript 为启动方式的脚本）
        StubServer.route("/wechat/api/saveClassRoomPush", r -> {
            CLASS_PUSHES.add(StubServer.obj("classRoomId", UserApi.nz(r.p("classRoomId")), "classIds", UserApi.nz(r.p("classIds")),
                    "epalId", UserApi.nz(r.p("epalId")), "type", UserApi.nz(r.p("type")), "classRoomScript", UserApi.nz(r.p("classRoomScript"))));
            return StubServer.obj("success", 1, "code", 200, "msg", "success");
        });
        // 给班级的机器人发指令（action 为指令文本）
        StubServer.route("/wechat/v2/device/deviceHandle/sendCMDMessage", r -> {
            if (!GradeApi.exists(r.i("gradesId", -1))) return UserApi.res(404, "班级不存在");
            CLASS_PUSHES.add(StubServer.obj("classRoomId", "", "classIds", UserApi.nz(r.p("gradesId")), "type", "cmd", "classRoomScript", UserApi.nz(r.p("action"))));
            return UserApi.res(200, "success");
        });
        // 批量推送：sourceList 形如 {"loop":n,"list":[{id,name,url,...}]}，每项记一条推送
        StubServer.route("/wechat/v2/sourcePush/savePushSourceListNew", r -> {
            JsonObject sources = com.google.gson.JsonParser.parseString(UserApi.nz(r.p("sourceList"))).getAsJsonObject();
            for (com.google.gson.JsonElement e : sources.getAsJsonArray("list")) {
                JsonObject v = e.getAsJsonObject();
                RECORDS.add(StubServer.obj("id", IDS.incrementAndGet(), "userId", UserApi.nz(r.p("userId")),
                        "epalId", UserApi.nz(r.p("epalId")), "source", "mp3", "sourceId", v.get("id").getAsInt(),
                        "sourceName", v.get("name").getAsString(), "sourceUrl", v.get("url").getAsString(),
                        "times", sources.get("loop").getAsInt(),
                        "pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
            return UserApi.res(200, "success");
        });
    }

    /** 测试用：推送到班级的课堂，每条为 "课堂id:班级ids" */
    public static List<String> classPushes() {
        List<String> list = new java.util.ArrayList<>();
        for (JsonObject o : CLASS_PUSHES) list.add(o.get("classRoomId").getAsString() + ":" + o.get("classIds").getAsString());
        return list;
    }

    /** 测试用：用户推送到一台设备的资源名 */
    public static List<String> records(String userId, String epalId) {
        List<String> names = new java.util.ArrayList<>();
        for (JsonObject o : RECORDS) {
            if (o.get("userId").getAsString().equals(userId) && o.get("epalId").getAsString().equals(epalId)) names.add(o.get("sourceName").getAsString());
        }
        return names;
    }

    /** 测试用：记一条推送 */
    public static void addRecord(String userId, String epalId, String sourceName) {
        RECORDS.add(StubServer.obj("id", IDS.incrementAndGet(), "userId", userId, "epalId", epalId, "source", "mp3",
                "sourceId", 1, "sourceName", sourceName, "sourceUrl", "", "times", 1,
                "pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }
}
