// Stand-in for the backend's homework endpoints (server.example/wechat/v2/lesson/*ClassRoomReply): the homework a
// student hands in for a classroom (text and picture urls), held in memory, listed, cleared and deleted.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class HomeworkApi {
    /** 作业记录（HomeworkRecordEntity 的形状） */
    private static final List<JsonObject> RECORDS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(7000);

    private HomeworkApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/lesson/saveClassRoomReply", r -> {
            JsonObject d = JsonParser.parseString(r.p("data")).getAsJsonObject();
            List<String> pics = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("pics")) pics.add(e.getAsString());
            add(d.get("student").getAsInt(), d.get("classroom").getAsInt(), d.get("text").getAsString(), pics.toArray(new String[0]));
            return StubServer.obj("code", 200, "msg", "提交成功");
        });
        StubServer.route("/wechat/v2/lesson/getClassRoomReply", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : RECORDS) {
                if (o.get("studentId").getAsInt() == r.i("student", -1) && o.get("classRoomId").getAsInt() == r.i("classroom", -1)) list.add(o);
            }
            return StubServer.obj("code", 200, "msg", "", "data", list);
        });
        StubServer.route("/wechat/v2/lesson/emptyClassRoomReply", r -> {
            RECORDS.removeIf(o -> o.get("studentId").getAsInt() == r.i("studentId", -1) && o.get("classRoomId").getAsInt() == r.i("classroomId", -1));
            return StubServer.obj("code", 200, "msg", "");
        });
        StubServer.route("/wechat/v2/lesson/deleteClassRoomReply", r -> {
            RECORDS.removeIf(o -> o.get("id").getAsInt() == r.i("id", -1));
            return StubServer.obj("code", 200, "msg", "");
        });
    }

    /** 记下一份作业；返回记录 id */
    public static int add(int studentId, int classRoomId, String text, String... pics) {
        JsonArray p = new JsonArray();
        for (String pic : pics) p.add(StubServer.obj("pic", pic));
        int id = IDS.incrementAndGet();
        RECORDS.add(StubServer.obj("id", id, "studentId", studentId, "classRoomId", classRoomId, "text", text,
                "createTime", System.currentTimeMillis(), "pics", p));
        return id;
    }
}
