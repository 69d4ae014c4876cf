// Stand-in for the backend's punch-in endpoint (server.example/wechat/v2/lesson/saveMoment): the check-in posts
// (moments) students make for a course, with the urls of their uploaded picture, video and audio, held in memory;
// and the 卡圈 page (wechat/lesson/newMoment/html/circlip.html?student=&type=) that lists a student's posts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PunchApi {
    /** 打卡动态（saveMoment 的 data 原样存下） */
    private static final List<JsonObject> MOMENTS = new CopyOnWriteArrayList<>();

    private PunchApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/lesson/saveMoment", r -> {
            MOMENTS.add(JsonParser.parseString(r.p("data")).getAsJsonObject());
            return StubServer.obj("code", 200, "msg", "打卡成功");
        });
        StubServer.route("/wechat/lesson/newMoment/html/circlip.html", r -> {
            List<String> lines = new ArrayList<>();
            for (JsonObject m : MOMENTS) {
                if (m.get("studentId").getAsInt() == r.i("student", -1) && m.get("mType").getAsInt() == r.i("type", -1)) lines.add(m.get("text").getAsString());
            }
            return StubServer.page("卡圈", lines);
        });
    }

    /** 某学生某课程的打卡动态，各取第一张图片的 url */
    public static List<String> moments(int studentId, int classCourseId) {
        return media(studentId, classCourseId, "pic");
    }

    /** 某学生某课程的打卡动态，各取第一个 kind（pic、video、voice）的 url */
    public static List<String> media(int studentId, int classCourseId, String kind) {
        List<String> urls = new ArrayList<>();
        for (JsonObject m : MOMENTS) {
            if (m.get("studentId").getAsInt() == studentId && m.get("classCourseId").getAsInt() == classCourseId) {
                JsonArray p = m.getAsJsonObject("mediaContent").getAsJsonArray(kind);
                urls.add(p.size() > 0 ? p.get(0).getAsString() : "");
            }
        }
        return urls;
    }
}
