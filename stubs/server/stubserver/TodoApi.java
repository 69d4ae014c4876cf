// Stand-in for the backend's to-do endpoints (wechat/v2/user/getTodayToDoList, the weekly report page
// wechat/v2/lesson/studyWeeklyTemplate, and the play history api.example/wechat/v2/sourcePush/getPlayHistoryList):
// each student's courses for today and the robot's play records, held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TodoApi {
    /** 学生 id -> 今日课程（ClassCourses 的形状） */
    private static final Map<Integer, JsonArray> COURSES = new ConcurrentHashMap<>();
    /** "epalId/studentId/日期" -> 播放记录（TodoHistoryEntity 的形状） */
    private static final Map<String, JsonArray> PLAYED = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(13000);

    private TodoApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/user/getTodayToDoList", r -> {
            JsonArray courses = COURSES.get(r.i("studentId", -1));
            return StubServer.obj("code", 200, "data", courses == null ? null : StubServer.obj("classCourses", courses));
        });
        StubServer.route("/wechat/v2/lesson/studyWeeklyTemplate", r -> {
            StringBuilder html = new StringBuilder("<html><body><h1>学习周报</h1><ul>");
            for (JsonElement c : COURSES.getOrDefault(r.i("studentId", -1), new JsonArray())) {
                html.append("<li>").append(c.getAsJsonObject().get("className").getAsString()).append("</li>");
            }
            return StubServer.html(html.append("</ul></body></html>"));
        });
        StubServer.route("/wechat/v2/sourcePush/getPlayHistoryList", r -> StubServer.obj("code", 200,
                "data", PLAYED.getOrDefault(r.p("epalId") + "/" + r.p("studentId") + "/" + r.p("date"), new JsonArray())));
    }

    /** 学生某节课程的名字，没有为空 */
    static String className(int studentId, int courseId) {
        for (JsonElement c : COURSES.getOrDefault(studentId, new JsonArray())) {
            if (c.getAsJsonObject().get("id").getAsInt() == courseId) return c.getAsJsonObject().get("className").getAsString();
        }
        return "";
    }

    /** 测试用：给学生排一节今日课程（planTime 形如 09:00）；已完成的（isComplete 1）记下此刻为完成时间（HH:mm）；返回课程 id */
    public static int addCourse(int studentId, String className, String gradeName, String planTime, int isComplete) {
        int id = IDS.incrementAndGet();
        JsonObject course = StubServer.obj("id", id, "roomId", IDS.incrementAndGet(),
                "ClassGradesId", IDS.incrementAndGet(), "className", className, "classGradesName", gradeName,
                "planTime", planTime, "isComplete", isComplete, "isMain", 1, "index", 1, "total", 1, "classLen", 600);
        if (isComplete == 1) course.addProperty("completeTime", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()));
        COURSES.computeIfAbsent(studentId, k -> new JsonArray()).add(course);
        return id;
    }

    /** 测试用：机器人某日（形如 2026-12-15）给学生播放了一个资源（source 为资源的 JSON） */
    public static void played(String epalId, int studentId, String date, String sourceName, String source) {
        JsonObject o = StubServer.obj("id", IDS.incrementAndGet(), "epalId", epalId, "sourceId", String.valueOf(IDS.incrementAndGet()),
                "sourceName", sourceName, "sourceUrl", "", "source", source, "playTime", date + " 08:30", "completeTime", "");
        PLAYED.computeIfAbsent(epalId + "/" + studentId + "/" + date, k -> new JsonArray()).add(o);
    }
}
