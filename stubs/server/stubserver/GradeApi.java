// Stand-in for the backend's class-grade endpoints (wechat/v2/lesson/getClassGradesList, saveClassGrades,
// addStd2Class, saveStudentToGrades, deleteStudentFromGradesByteacher, the teacher's invitations (v2/message/inviteMessage),
// the gradeShare page, the grade's teachers, grades put up for sale and their prices, shown/hidden, lesson packages,
// class-room comments): a teacher's grades (班级) held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class GradeApi {
    private static final List<JsonObject> GRADES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);
    /** 班级商品（ClassCommodity 的形状） */
    private static final List<JsonObject> PRODUCTS = new CopyOnWriteArrayList<>();
    /** 课程包（CoursePackageModel 的形状） */
    private static final List<JsonObject> PACKAGES = new CopyOnWriteArrayList<>();
    /** 老师申请移出班级的学生（待审核） */
    private static final List<JsonObject> REMOVALS = new CopyOnWriteArrayList<>();
    /** 课堂评论 */
    private static final List<JsonObject> COMMENTS = new CopyOnWriteArrayList<>();
    /** 协管老师加进班级的时间："班级id/老师id" → 毫秒 */
    private static final java.util.Map<String, Long> ADDED = new java.util.concurrent.ConcurrentHashMap<>();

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
        // 家长扫班级二维码加班：班级号即班级 id，学生已在班里时拒绝（code 420 带提示）
        StubServer.route("/wechat/api/addStd2Class", r -> {
            JsonObject g = grade(r.i("code", -1));
            if (g == null) return StubServer.obj("code", 420, "msg", "班级不存在");
            JsonArray students = g.getAsJsonArray("students");
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).getAsString().equals(r.p("sid"))) return StubServer.obj("code", 420, "msg", "该学生已在班级中");
            }
            students.add(UserApi.nz(r.p("sid")));
            ScheduleApi.enter(UserApi.nz(r.p("sid")), g.get("id").getAsInt());
            JsonArray data = new JsonArray();
            data.add(StubServer.obj("classId", g.get("id").getAsInt()));
            return StubServer.obj("code", 200, "msg", "success", "data", data);
        });
        // 新建或修改班级（id 为空时新建）；ClassEntity 的形状
        StubServer.route("/wechat/api/saveClassGrades", r -> {
            JsonObject g = grade(r.i("id", -1));
            if (g == null) g = grade(addGrade(r.i("teacherId", -1), "", UserApi.nz(r.p("gradesType"))));
            g.addProperty("classGradesName", UserApi.nz(r.p("classGradesName")));
            g.addProperty("summary", UserApi.nz(r.p("summary")));
            if (r.p("cover") != null) g.addProperty("cover", r.p("cover"));
            if (r.p("classOpenDate") != null) g.addProperty("classOpenDate", r.p("classOpenDate"));   // 未给开课日时为建班当天
            return StubServer.obj("success", 1, "data", g);
        });
        // 班级的老师：班主任在前，其后为添加的协管老师；createTime 为加进班级的时间（班主任为建班时间）
        StubServer.route("/wechat/v2/teacher/classGradesHandle/getTeacherListByGrades", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            if (g == null) return UserApi.res(201, "班级不存在");
            JsonArray list = new JsonArray();
            list.add(teacher(g.get("teacherId").getAsInt(), g.get("createTime").getAsLong()));
            for (com.google.gson.JsonElement id : g.getAsJsonArray("teachers")) {
                list.add(teacher(id.getAsInt(), ADDED.getOrDefault(g.get("id").getAsInt() + "/" + id.getAsInt(), g.get("createTime").getAsLong())));
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("data", list);
            return o;
        });
        StubServer.route("/wechat/v2/teacher/classTeacherHandle/searchClassTeacherByMobile", r -> {
            UserApi.User u = UserApi.byMobile(r.p("mobile"));
            JsonObject o = UserApi.res(200, "success");
            if (u != null && u.teacher != null) o.add("data", u.teacher);
            return o;
        });
        StubServer.route("/wechat/v2/teacher/classGradesHandle/addTeacherToClassGrades", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            if (g == null) return UserApi.res(201, "班级不存在");
            JsonArray teachers = g.getAsJsonArray("teachers");
            if (teachers.contains(new com.google.gson.JsonPrimitive(r.i("teacherId", -1)))) return UserApi.res(201, "该老师已在班级中");
            teachers.add(r.i("teacherId", -1));
            ADDED.put(g.get("id").getAsInt() + "/" + r.i("teacherId", -1), System.currentTimeMillis());
            return UserApi.res(200, "success");
        });
        StubServer.route("/wechat/v2/teacher/classGradesHandle/deleteTeacherForClassGrades", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            if (g == null || !g.getAsJsonArray("teachers").remove(new com.google.gson.JsonPrimitive(r.i("teacherId", -1)))) {
                return UserApi.res(201, "该老师不在班级中");
            }
            return UserApi.res(200, "success");
        });
        // 课程商品：老师可上架的班级（keyWord 为名称关键字）
        StubServer.route("/wechat/ajax/lessonPack/gradesList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : GRADES) {
                if (g.get("teacherId").getAsInt() == r.i("teacherId", -1)
                        && g.get("classGradesName").getAsString().contains(UserApi.nz(r.p("keyWord")))) list.add(g);
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("data", StubServer.obj("list", list));
            return o;
        });
        // 班级申请上架：记下价格，生成待审核的班级商品
        StubServer.route("/wechat/v2/teacher/classGradesHandle/applyAuditing", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            if (g == null) return UserApi.res(201, "班级不存在");
            g.addProperty("auditingStatus", 1);
            PRODUCTS.add(StubServer.obj("id", IDS.incrementAndGet(), "classGradeId", g.get("id").getAsInt(),
                    "name", g.get("classGradesName").getAsString(), "content", g.get("summary").getAsString(),
                    "logo1", g.get("cover").getAsString(), "price", UserApi.nz(r.p("price")), "status", 0,
                    "teacherId", g.get("teacherId").getAsInt(), "createdate", System.currentTimeMillis()));
            return UserApi.res(200, "success");
        });
        // 修改班级商品的价格
        StubServer.route("/wechat/ajax/lessonPack/saveGradesProduct", r -> {
            for (JsonObject p : PRODUCTS) {
                if (p.get("id").getAsInt() == r.i("productId", -1) && p.get("classGradeId").getAsInt() == r.i("gradeId", -1)) {
                    p.addProperty("price", UserApi.nz(r.p("price")));
                    return UserApi.res(200, "success");
                }
            }
            return UserApi.res(201, "商品不存在");
        });
        // 班级显示/隐藏（status 1/0）
        StubServer.route("/wechat/api/switchClassGradesStatus", r -> {
            JsonObject g = grade(r.i("id", -1));
            if (g == null) return StubServer.obj("success", 0);
            g.addProperty("status", r.i("status", 0));
            return StubServer.obj("success", 1);
        });
        // 老师把学生（studentIds 逗号分隔）加进班级
        StubServer.route("/wechat/api/saveStudentToGrades", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            if (g == null) return StubServer.obj("success", 0, "data", "班级不存在");
            for (String id : UserApi.nz(r.p("studentIds")).split(",")) {
                if (!id.trim().isEmpty() && !studentsOf(g.get("id").getAsInt()).contains(id.trim())) addStudent(g.get("id").getAsInt(), Integer.parseInt(id.trim()));
            }
            return StubServer.obj("success", 1, "data", "OK");
        });
        // 老师申请把学生移出班级：记下待审核的申请（学生仍在班里），data 为 OK
        StubServer.route("/wechat/api/deleteStudentFromGradesByteacher", r -> {
            JsonObject g = grade(r.i("gradesId", -1));
            if (g == null || !studentsOf(g.get("id").getAsInt()).contains(UserApi.nz(r.p("studentId")))) {
                return StubServer.obj("success", 0, "data", "学生不在班级中");
            }
            REMOVALS.add(StubServer.obj("gradesId", g.get("id").getAsInt(), "studentId", r.p("studentId"), "teacherId", UserApi.nz(r.p("teacherId"))));
            return StubServer.obj("success", 1, "data", "OK");
        });
        // 老师收到的邀请：别的老师把他加进的班级数
        StubServer.route("/wechat/v2/message/inviteMessage", r -> {
            int n = 0;
            for (JsonObject g : GRADES) {
                if (g.get("teacherId").getAsInt() != r.i("teacherId", -1)
                        && g.getAsJsonArray("teachers").contains(new com.google.gson.JsonPrimitive(r.i("teacherId", -1)))) n++;
            }
            return StubServer.obj("code", 200, "data", n);
        });
        // 分享班级页（H5）：班级名、简介与排好的课程
        StubServer.route("/wechat/h5/article/gradeShare", r -> {
            JsonObject g = grade(r.i("grade", -1));
            if (g == null) return StubServer.page("班级不存在", new java.util.ArrayList<>());
            java.util.List<String> lines = new java.util.ArrayList<>();
            lines.add(g.get("summary").getAsString());
            lines.addAll(ScheduleApi.titles(g.get("id").getAsInt()));
            return StubServer.page(g.get("classGradesName").getAsString(), lines);
        });
        // 课程包：老师可放进包里的课堂、老师的课程包、新建或修改课程包（id 为空时新建）
        StubServer.route("/wechat/ajax/lessonPack/classList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : LessonApi.CLASSES.values()) {
                if (c.get("teacherId").getAsString().equals(r.p("teacherId"))) list.add(StubServer.obj("id", c.get("id"), "className", c.get("className"), "cover", c.get("cover")));
            }
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        StubServer.route("/wechat/ajax/lessonPack/classProductList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : PACKAGES) if (p.get("teacherId").getAsString().equals(r.p("teacherId"))) list.add(p);
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        StubServer.route("/wechat/ajax/lessonPack/createPkg", r -> {
            JsonObject p = null;
            for (JsonObject o : PACKAGES) if (o.get("id").getAsString().equals(r.p("id"))) p = o;
            if (p == null) {
                p = StubServer.obj("id", IDS.incrementAndGet(), "createTime", System.currentTimeMillis());
                PACKAGES.add(p);
            }
            JsonArray rooms = new JsonArray();
            for (String id : UserApi.nz(r.p("classRoomIds")).split(",")) {
                JsonObject c = LessonApi.CLASSES.get(Integer.parseInt(id.trim()));
                if (c == null) return StubServer.obj("code", 201, "msg", "课堂不存在");
                rooms.add(StubServer.obj("id", c.get("id"), "className", c.get("className"), "cover", c.get("cover")));
            }
            for (String k : new String[]{"teacherId", "integralSupport", "summary", "price", "cover", "name", "classRoomIds"}) p.addProperty(k, r.p(k));
            p.add("classrooms", rooms);
            return StubServer.obj("code", 200, "data", StubServer.obj("classroomPackageId", p.get("id")));
        });
        StubServer.route("/wechat/ajax/lessonPack/gradeProductList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : PRODUCTS) {
                if (p.get("teacherId").getAsInt() == r.i("teacherId", -1)
                        && p.get("name").getAsString().contains(UserApi.nz(r.p("keyWord")))) list.add(p);
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("data", StubServer.obj("list", list));
            return o;
        });
        // 班级里的学生（StudentModel 的形状）
        StubServer.route("/wechat/api/findClassStudentsByClassGradesId", r -> {
            JsonObject g = grade(r.i("classGradesId", -1));
            JsonArray data = new JsonArray();
            if (g != null) for (UserApi.User u : UserApi.all()) {
                for (JsonObject s : u.students) {
                    if (g.getAsJsonArray("students").contains(new com.google.gson.JsonPrimitive(s.get("id").getAsString()))) data.add(StubServer.obj("id", s.get("id"),
                            "studentName", s.get("name"), "gradesStatus", 1, "epalId", s.get("epal_id")));
                }
            }
            return StubServer.obj("success", 1, "data", data);
        });
        // 课堂评论：按课堂 id 列出（CourseCommentModel 的形状），isComment 标出该用户是否已评
        StubServer.route("/wechat/v2/classRoom/comment/getComment", r -> {
            JsonArray list = new JsonArray();
            int mine = 0;
            for (JsonObject c : COMMENTS) {
                if (!c.get("classRoomId").getAsString().equals(r.p("classRoomId"))) continue;
                list.add(c);
                if (c.get("userId").getAsString().equals(r.p("userId"))) mine = 1;
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("data", StubServer.obj("commentList", StubServer.obj("list", list), "isComment", mine));
            return o;
        });
        // 发表评论；content 逐字以 unicode 转义（反斜杠 u 加四位十六进制）送来，照样存、照样列出
        StubServer.route("/wechat/v2/classRoom/comment/saveComment", r -> {
            UserApi.User u = UserApi.byId(r.i("userId", -1));
            if (u == null) return UserApi.res(201, "用户不存在");
            JsonObject o = UserApi.res(200, "success");
            o.add("data", comment(r.i("classRoomId", -1), u.id, u.nickname, UserApi.nz(r.p("content")), r.i("score", 1), r.i("isAnonymous", 0)));
            return o;
        });
        // 机器人 epalId 对应的学生（机器人页的课程计划送 epal_id，其余送 epalId）
        StubServer.route("/wechat/api/findClassStudentByEpalId", r -> {
            String epalId = r.p("epalId") != null ? r.p("epalId") : r.p("epal_id");
            JsonArray data = new JsonArray();
            for (UserApi.User u : UserApi.all()) {
                for (JsonObject s : u.students) {
                    if (s.has("epal_id") && s.get("epal_id").getAsString().equals(epalId)) data.add(s);
                }
            }
            return StubServer.obj("success", 1, "data", data);
        });
    }

    private static JsonObject grade(int id) {
        for (JsonObject g : GRADES) if (g.get("id").getAsInt() == id) return g;
        return null;
    }

    private static JsonObject teacher(int teacherId, long added) {
        JsonObject t = TeacherApi.byId(teacherId);
        t = t != null ? t.deepCopy() : StubServer.obj("id", teacherId);
        t.addProperty("createTime", added);
        return t;
    }

    /** 测试用：老师的课程包，每个为 "名称:价格:课堂ids" */
    public static java.util.List<String> packagesOf(int teacherId) {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (JsonObject p : PACKAGES) {
            if (p.get("teacherId").getAsInt() == teacherId) list.add(p.get("name").getAsString() + ":" + p.get("price").getAsString() + ":" + p.get("classRoomIds").getAsString());
        }
        return list;
    }

    static boolean exists(int gradeId) {
        return grade(gradeId) != null;
    }

    static String openDate(int gradeId) {
        return grade(gradeId).get("classOpenDate").getAsString();
    }

    /** 班级的简介、封面与班主任（名字、头像），学生的班级详情用 */
    static JsonObject profile(int gradeId) {
        JsonObject g = grade(gradeId), t = TeacherApi.byId(g.get("teacherId").getAsInt());
        return StubServer.obj("summary", g.get("summary"), "cover", g.get("cover"),
                "teacherName", t == null ? null : t.get("name"), "teacherAvatar", t == null ? null : t.get("avatar"));
    }

    /** 测试用：班级的名称 */
    public static String nameOf(int gradeId) {
        return grade(gradeId).get("classGradesName").getAsString();
    }

    /** 测试用：班级里的协管老师 id */
    public static java.util.List<Integer> teachersOf(int gradeId) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        grade(gradeId).getAsJsonArray("teachers").forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    /** 测试用：班级里的学生 id */
    public static java.util.List<String> studentsOf(int gradeId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        grade(gradeId).getAsJsonArray("students").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private static JsonObject comment(int classRoomId, int userId, String nickName, String content, int score, int isAnonymous) {
        JsonObject c = StubServer.obj("classRoomId", classRoomId, "userId", userId, "nickName", nickName, "headImgUrl", "",
                "content", content, "score", score, "isAnonymous", isAnonymous, "insertTime", System.currentTimeMillis());
        COMMENTS.add(c);
        return c;
    }

    /** 测试用：别的用户对课堂的评论 */
    public static void addComment(int classRoomId, String nickName, String content, int score) {
        StringBuilder escaped = new StringBuilder();
        for (char ch : content.toCharArray()) escaped.append("\\u").append(Integer.toHexString(ch));
        comment(classRoomId, -1, nickName, escaped.toString(), score, 0);
    }

    /** 测试用：课堂的评论内容 */
    public static java.util.List<String> comments(int classRoomId) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (JsonObject c : COMMENTS) {
            if (c.get("classRoomId").getAsInt() != classRoomId) continue;
            StringBuilder text = new StringBuilder();
            for (String hex : c.get("content").getAsString().split("\\\\u")) if (!hex.isEmpty()) text.append((char) Integer.parseInt(hex, 16));
            texts.add(text.toString());
        }
        return texts;
    }

    /** 学生退出班级 */
    static void removeStudent(int gradeId, String studentId) {
        JsonObject g = grade(gradeId);
        if (g != null) g.getAsJsonArray("students").remove(new com.google.gson.JsonPrimitive(studentId));
    }

    /** 测试用：把学生加进班级 */
    public static void addStudent(int gradeId, int studentId) {
        grade(gradeId).getAsJsonArray("students").add(String.valueOf(studentId));
        ScheduleApi.enter(String.valueOf(studentId), gradeId);
    }

    /** 测试用：给老师添加一个班级，返回班级 id */
    public static int addGrade(int teacherId, String name, String gradesType) {
        int id = IDS.incrementAndGet();
        GRADES.add(StubServer.obj("id", id, "teacherId", teacherId, "classGradesName", name, "gradesType", gradesType,
                "summary", "", "cover", "", "classOpenDate", java.time.LocalDate.now().toString(), "createTime", System.currentTimeMillis(),
                "status", 1, "easemobGroupId", "", "auditingStatus", 0, "joinStatus", 0, "students", new JsonArray(), "teachers", new JsonArray()));
        return id;
    }
}
