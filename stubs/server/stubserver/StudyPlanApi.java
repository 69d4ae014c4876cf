// Stand-in for the backend's study-plan endpoints (wechat/api/saveCourseProduct, searchCourseProject): a device's
// study plans (学习计划), held in memory per epalId; a plan one of the device's schedules uses (content lesson:<id>) is_schedule "1".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StudyPlanApi {
    /** epalId -> 学习计划（StudyPlanInfo 的形状） */
    private static final Map<String, JsonArray> PLANS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(8000);

    private StudyPlanApi() {
    }

    static void register() {
        StubServer.route("/wechat/api/saveCourseProduct", r -> {
            addPlan(UserApi.nz(r.p("epalId")), UserApi.nz(r.p("projectName")));
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/api/searchCourseProject", r -> StubServer.obj("success", 1,
                "data", StubServer.obj("infoList", plansOf(UserApi.nz(r.p("epalId"))))));
    }

    /** 设备的学习计划；is_schedule 为 "1" 的是该设备有日程用着的（日程 content 为 lesson:计划 id） */
    private static JsonArray plansOf(String epalId) {
        List<String> used = RobotApi.scheduleContents(epalId);
        JsonArray plans = new JsonArray();
        for (JsonElement p : PLANS.getOrDefault(epalId, new JsonArray())) {
            JsonObject plan = p.getAsJsonObject().deepCopy();
            plan.addProperty("is_schedule", used.contains("lesson:" + plan.get("id").getAsInt()) ? "1" : "0");
            plans.add(plan);
        }
        return plans;
    }

    /** 给设备添加一个学习计划，返回其 id */
    public static int addPlan(String epalId, String title) {
        JsonObject plan = StubServer.obj("id", IDS.incrementAndGet(), "lesson_cover", "", "title", title, "lock", 0, "if_finish", 0,
                "is_schedule", "0", "courseStartTime", "", "weekdays", "", "session_class_id", 0);
        PLANS.computeIfAbsent(epalId, k -> new JsonArray()).add(plan);
        return plan.get("id").getAsInt();
    }
}
