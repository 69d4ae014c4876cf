// Stand-in for the backend's robot feature switches (wechat/app/getEpalSystem, wechat/app/saveEpalSystem):
// each robot's switches and silent period (EpalFeatureConfigModel / RobotFuncSetModel shape), held in memory per epalId.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingApi {
    private static final Map<String, JsonObject> FEATURES = new ConcurrentHashMap<>();

    private SettingApi() {
    }

    static void register() {
        StubServer.route("/wechat/app/getEpalSystem", r -> StubServer.obj("success", 1, "data", features(UserApi.nz(r.p("epalId")))));
        StubServer.route("/wechat/app/saveEpalSystem", r -> {
            JsonObject f = features(UserApi.nz(r.p("epalId")));
            // 保存时“自动推荐”以 recommendnew 传来
            String[][] keys = {{"distinguish", "distinguish"}, {"recommendnew", "recommend"}, {"schedule", "schedule"}, {"testing", "testing"}};
            for (String[] k : keys) if (r.p(k[0]) != null) f.addProperty(k[1], r.i(k[0], 0));
            // 静音：bQuiet 开关与时段 period（"开始/结束"，如 "22:00/07:00"）
            if (r.p("bQuiet") != null) f.addProperty("bQuiet", r.i("bQuiet", 0));
            if (r.p("period") != null) f.addProperty("period", r.p("period"));
            return StubServer.obj("success", 1);
        });
    }

    /** 测试用：机器人某个功能开关的值（1 开 0 关） */
    public static int feature(String epalId, String name) {
        return features(epalId).get(name).getAsInt();
    }

    /** 机器人的功能开关（没有时全为关） */
    private static JsonObject features(String epalId) {
        return FEATURES.computeIfAbsent(epalId, k -> StubServer.obj("id", 1, "epalId", k, "distinguish", 0, "recommend", 0,
                "schedule", 0, "testing", 0, "bQuiet", 0, "period", "00:00/00:00"));
    }
}
