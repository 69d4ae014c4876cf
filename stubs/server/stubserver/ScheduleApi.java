// Stand-in for the backend's course-schedule endpoints (server.example/wechat/v2/icourse/...): the grades
// (small classes) a student has joined, with their courses, held in memory per student id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScheduleApi {
    /** 学生 id -> 已加入的小班课（ClassGradeEntity 的形状） */
    private static final Map<String, JsonArray> GRADES = new ConcurrentHashMap<>();
    /** 小班课 id -> 排好的课程（teacherCourseSchedule/entity/Course 的形状） */
    private static final Map<Integer, JsonArray> COURSES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);

    private ScheduleApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/icourse/getStdSchedule", r -> {
            JsonArray grades = GRADES.getOrDefault(r.p("stdId"), new JsonArray());
            return StubServer.obj("code", 200, "integral", 0, "contribution", 0, "data", grades);
        });
        StubServer.route("/lesson/findClassCourses", r -> StubServer.obj("code", 200, "msg", "",
                "data", StubServer.obj("list", COURSES.getOrDefault(r.i("classGradesId", -1), new JsonArray()))));
    }

    /** 学生加入一个小班课，课程名依次给出；返回小班课 id */
    public static int joinGrade(String studentId, String gradeName, String... courseNames) {
        int gradeId = IDS.incrementAndGet();
        JsonArray courses = new JsonArray();
        for (String name : courseNames) {
            courses.add(StubServer.obj("classCourseId", IDS.incrementAndGet(), "roomId", IDS.incrementAndGet(), "roomName", name,
                    "class_grades_id", gradeId, "score", "0", "doSlot", 1, "doDay", courses.size() + 1));
        }
        JsonObject grade = StubServer.obj("classGradesId", gradeId, "classGradesName", gradeName, "classGradesType", "1",
                "joinStatus", 1, "scheduleId", gradeId, "scheduleDoDay", 0, "classCourseList", courses, "doSlotData", new JsonArray());
        GRADES.computeIfAbsent(studentId, k -> new JsonArray()).add(grade);
        return gradeId;
    }

    /** 老师给小班课排一节自学课程（startTime 形如 2026-12-20 09:00:00）；返回课程 id */
    public static int scheduleCourse(int gradeId, String title, String startTime, String endTime) {
        int id = IDS.incrementAndGet();
        JsonArray list = COURSES.computeIfAbsent(gradeId, k -> new JsonArray());
        list.add(StubServer.obj("id", id, "doTitle", title, "startTime", startTime, "endTime", endTime, "doDay", list.size() + 1,
                "doSlot", 1, "bLive", 0, "classRoomId", IDS.incrementAndGet(), "classGradesId", gradeId, "liveStatus", 0));
        return id;
    }
}
