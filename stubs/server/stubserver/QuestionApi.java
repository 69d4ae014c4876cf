// Stand-in for the backend's question-centre endpoints (server.example/wechat/v2/bulletinQuestion/...): questions
// students post on the bulletin and the answers teachers give, held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class QuestionApi {
    /** 问题（BulletinQuestion 的形状），各带 answers（Answer 的形状） */
    private static final List<JsonObject> QUESTIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(8000);

    private QuestionApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/bulletinQuestion/questionList", r -> {
            JsonArray list = new JsonArray();
            for (int i = QUESTIONS.size() - 1; i >= 0; i--) list.add(question(QUESTIONS.get(i)));
            return StubServer.obj("code", 200, "msg", "", "data", StubServer.obj("bulletinQuestions", list));
        });
        StubServer.route("/wechat/v2/bulletinQuestion/getQuestion", r -> {
            JsonObject q = find(r.i("questionId", -1));
            if (q == null) return StubServer.obj("code", 201, "msg", "问题不存在");
            return StubServer.obj("code", 200, "msg", "", "data", StubServer.obj("bulletinQuestion", question(q), "answers", q.get("answers")));
        });
        StubServer.route("/wechat/v2/bulletinQuestion/saveAnswer", r -> {
            JsonObject q = find(r.i("questionId", -1));
            if (q == null) return StubServer.obj("code", 201, "msg", "问题不存在");
            // 答题老师的名字取其账号上存的老师名；没有文字的回答（只有语音、图片等）不带 content
            JsonObject teacher = TeacherApi.byId(r.i("teacherId", -1));
            JsonObject answer = StubServer.obj("teacherName", teacher == null ? "" : teacher.get("name").getAsString(),
                    "createTime", System.currentTimeMillis(), "answerScript", JsonParser.parseString(r.p("answerScript")));
            if (r.p("content") != null) answer.addProperty("content", r.p("content"));
            q.getAsJsonArray("answers").add(answer);
            return StubServer.obj("code", 200, "msg", "提交成功");
        });
    }

    /** 学生提一个问题；返回问题 id */
    public static int ask(String studentName, String content) {
        int id = IDS.incrementAndGet();
        QUESTIONS.add(StubServer.obj("questionId", id, "studentName", studentName, "content", content, "createTime", System.currentTimeMillis(),
                "questionScriptContent", StubServer.obj("question_content", content), "answers", new JsonArray()));
        return id;
    }

    /** 某问题收到的回答内容（没有文字的为 null） */
    public static List<String> answers(int questionId) {
        List<String> list = new ArrayList<>();
        for (JsonElement a : find(questionId).getAsJsonArray("answers")) {
            list.add(a.getAsJsonObject().has("content") ? a.getAsJsonObject().get("content").getAsString() : null);
        }
        return list;
    }

    /** 某问题收到的回答的解答脚本（JSON：文字、语音、视频、图片的地址），按回答的先后 */
    public static List<String> answerScripts(int questionId) {
        List<String> list = new ArrayList<>();
        for (JsonElement a : find(questionId).getAsJsonArray("answers")) list.add(a.getAsJsonObject().get("answerScript").toString());
        return list;
    }

    private static JsonObject find(int id) {
        for (JsonObject q : QUESTIONS) if (q.get("questionId").getAsInt() == id) return q;
        return null;
    }

    private static JsonObject question(JsonObject q) {
        JsonObject o = q.deepCopy();
        o.remove("answers");
        return o;
    }
}
