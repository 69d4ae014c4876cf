// Stand-in for the backend's study-plan endpoints (wechat/api/saveCourseProduct, searchCourseProject): a device's
// study plans (学习计划), held in memory per epalId.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StudyPlanApi {
    /** epalId -> 学习计划（HelpClass2_2_1 的形状） */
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
                "data", StubServer.obj("infoList", PLANS.getOrDefault(UserApi.nz(r.p("epalId")), new JsonArray()))));
    }

    /** 给设备添加一个学习计划，返回其 id */
    public static int addPlan(String epalId, String title) {
        JsonObject plan = StubServer.obj("id", IDS.incrementAndGet(), "lesson_cover", "", "title", title, "lock", 0, "if_finish", 0,
                "is_schedule", "0", "courseStartTime", "", "weekdays", "", "session_class_id", 0);
        PLANS.computeIfAbsent(epalId, k -> new JsonArray()).add(plan);
        return plan.get("id").getAsInt();
    }
}
