// Stand-in for the backend's course-log endpoint (server.example/wechat/v2/lesson/lessonReply): the times a student
// replied to a course's lesson commands, as time groups "<timeSn>_<epoch ms>", held in memory per student and course.
package stubserver;

import com.google.gson.JsonArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CourseLogApi {
    /** "学生id/课程id" -> 回复的时间分组 */
    private static final Map<String, JsonArray> GROUPS = new ConcurrentHashMap<>();

    private CourseLogApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/lesson/lessonReply", r -> StubServer.obj("code", 200, "msg", "",
                "data", StubServer.obj("time_group", GROUPS.getOrDefault(r.i("student", -1) + "/" + r.i("course", -1), new JsonArray()))));
    }

    /** 学生在某时刻上了一次课并回复了课堂指令 */
    public static void reply(int studentId, int courseId, String timeSn, long time) {
        GROUPS.computeIfAbsent(studentId + "/" + courseId, k -> new JsonArray()).add(timeSn + "_" + time);
    }
}
