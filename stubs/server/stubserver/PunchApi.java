// Stand-in for the backend's punch-in endpoint (server.example/wechat/v2/lesson/saveMoment): the check-in posts
// (moments) students make for a course, with the urls of their uploaded picture, video and audio, held in memory;
// and the 卡圈 page (wechat/lesson/newMoment/html/circlip.html?student=&type=) that lists a student's posts with their
// voice comments (wechat/lesson/newMoment/saveComment).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        // 每条动态：文字、图片、录音（audio）、已有的录音点评，及调用 app 桥（share、comment、jsVideo）的分享、录音点评、播放；
        // app 传完录音点评后调页面的 adCallJSFunction(path, length)，它把点评交给 saveComment，记在最后点了录音点评的那条动态上
        StubServer.route("/wechat/lesson/newMoment/html/circlip.html", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>var post;function adCallJSFunction(path,length){"
                    + "fetch('/wechat/lesson/newMoment/saveComment?moment='+post+'&path='+encodeURIComponent(path)+'&length='+length)"
                    + ".then(function(){location.reload()})}</script></head><body><h1>卡圈</h1><ul>");
            for (int i = 0; i < MOMENTS.size(); i++) {
                JsonObject m = MOMENTS.get(i), media = m.getAsJsonObject("mediaContent");
                int student = m.get("studentId").getAsInt();
                if (student != r.i("student", -1) || m.get("mType").getAsInt() != r.i("type", -1)) continue;
                String text = m.get("text").getAsString(), voice = first(media, "voice"), video = first(media, "video");
                html.append("<li>").append(StubServer.escape(text));
                for (JsonElement pic : media.getAsJsonArray("pic")) html.append("<img src=\"").append(StubServer.escape(pic.getAsString())).append("\">");
                if (!voice.isEmpty()) html.append("<audio controls src=\"").append(StubServer.escape(voice)).append("\"></audio>");
                html.append("<button onclick='share.wechatShare(location.href,").append(StubServer.GSON.toJson(text)).append(",")
                        .append(StubServer.GSON.toJson(StudentApi.name(student))).append(",")
                        .append(StubServer.GSON.toJson(TodoApi.className(student, m.get("classCourseId").getAsInt()))).append(")'>分享</button>");
                html.append("<button onclick='post=").append(i).append(";comment.tape()'>录音点评</button>");
                if (!video.isEmpty()) html.append("<button onclick='jsVideo.play(").append(StubServer.GSON.toJson(video)).append(")'>播放</button>");
                for (JsonElement c : m.has("comments") ? m.getAsJsonArray("comments") : new JsonArray()) {
                    html.append("<p>录音点评 <audio controls src=\"").append(StubServer.escape(c.getAsJsonObject().get("path").getAsString()))
                            .append("\"></audio>").append(c.getAsJsonObject().get("length").getAsInt()).append("秒</p>");
                }
                html.append("</li>");
            }
            return StubServer.html(html.append("</ul></body></html>"));
        });
        // 录音点评（moment 为动态在页面里的序号）：记在这条动态上，卡圈页列出
        StubServer.route("/wechat/lesson/newMoment/saveComment", r -> {
            int i = r.i("moment", -1);
            if (i < 0 || i >= MOMENTS.size()) return StubServer.obj("code", 404, "msg", "动态不存在");
            JsonObject m = MOMENTS.get(i);
            if (!m.has("comments")) m.add("comments", new JsonArray());
            m.getAsJsonArray("comments").add(StubServer.obj("path", UserApi.nz(r.p("path")), "length", r.i("length", 0)));
            return StubServer.obj("code", 200, "msg", "点评成功");
        });
    }

    /** 动态某一类媒体的第一个 url，没有为空 */
    private static String first(JsonObject media, String kind) {
        JsonArray a = media.getAsJsonArray(kind);
        return a.size() > 0 ? a.get(0).getAsString() : "";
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
                urls.add(first(m.getAsJsonObject("mediaContent"), kind));
            }
        }
        return urls;
    }
}
