// Stand-in for the backend's class-grade endpoints (service.example/wechat/v2/lesson/getClassGradesList):
// a teacher's grades (班级) held in memory, listed page by page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GradeApi {
    private static final List<JsonObject> GRADES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);

    private GradeApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/lesson/getClassGradesList", r -> {
            String teacherId = UserApi.nz(r.p("classTeacherId"));
            int page = r.i("pageNumber", 1), size = r.i("pageSize", 10);
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonObject g : GRADES) {
                if (!teacherId.equals(g.get("teacherId").getAsString())) continue;
                if (n >= (page - 1) * size && n < page * size) list.add(g);
                n++;
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("data", StubServer.obj("list", list, "pageNumber", page, "totalPage", (n + size - 1) / Math.max(size, 1)));
            return o;
        });
    }

    /** 测试用：给老师添加一个班级，返回班级 id */
    public static int addGrade(int teacherId, String name, String gradesType) {
        int id = IDS.incrementAndGet();
        GRADES.add(StubServer.obj("id", id, "teacherId", teacherId, "classGradesName", name, "gradesType", gradesType,
                "summary", "", "cover", "", "classOpenDate", "2026-09-01", "createTime", System.currentTimeMillis(),
                "status", 1, "easemobGroupId", "", "auditingStatus", 0, "joinStatus", 0));
        return id;
    }
}
