// Stand-in for the backend's course-schedule endpoints (server.example/wechat/v2/icourse/...): the grades
// (small classes) a student has joined, held in memory per student id, with the courses the teacher scheduled for each; the rankings
// (statistical/getRankingListByStudent, the getRanking page), the learning-statistics page (h5/route/getLineChartPage),
// a grade's record of the live classes held (v2/lesson/gradeLive), the course remarks, and an electric class's
// course actions (start from a course, preload it, make it the temporary course).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ScheduleApi {
    /** 学生 id -> 已加入的小班课（ClassGradeEntity 的形状） */
    private static final Map<String, JsonArray> GRADES = new ConcurrentHashMap<>();
    /** 小班课 id -> 排好的课程（teacherCourseSchedule/entity/Course 的形状） */
    private static final Map<Integer, JsonArray> COURSES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);
    /** 课程 id/老师 id -> 课堂备注（TeacherCourseRemarkEntity 的形状） */
    private static final Map<String, JsonObject> REMARKS = new ConcurrentHashMap<>();
    /** "学生id/小班课id" -> 学习规则 */
    private static final Map<String, JsonObject> RULES = new ConcurrentHashMap<>();
    /** 学生 id -> {学习类别 id, 积分} */
    private static final Map<String, int[]> SCORES = new ConcurrentHashMap<>();
    /** "学生id/学习类别id"：看过的排名 */
    private static final Set<String> READ = ConcurrentHashMap.newKeySet();
    private static final JsonArray TIME_TAGS = StubServer.GSON.toJsonTree(new Object[]{
            StubServer.obj("id", 100, "name", "早读", "time", "07:00"), StubServer.obj("id", 300, "name", "课堂", "time", "09:00"),
            StubServer.obj("id", 500, "name", "晚听", "time", "20:00")}).getAsJsonArray();

    private ScheduleApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/icourse/getStdSchedule", r -> {
            JsonArray grades = new JsonArray();
            for (JsonElement e : GRADES.getOrDefault(r.p("stdId"), new JsonArray())) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.add("classCourseList", classCourses(r.p("stdId"), g));
                g.addProperty("classOpenDate", GradeApi.openDate(g.get("classGradesId").getAsInt()));
                g.addProperty("classGradesName", GradeApi.nameOf(g.get("classGradesId").getAsInt()));
                grades.add(g);
            }
            return StubServer.obj("code", 200, "integral", 0, "contribution", 0, "data", grades);
        });
        StubServer.route("/lesson/findClassCourses", r -> StubServer.obj("code", 200, "msg", "",
                "data", StubServer.obj("list", COURSES.getOrDefault(r.i("classGradesId", -1), new JsonArray()))));
        StubServer.route("/wechat/api/findClassCourses", r -> StubServer.obj("success", 1,
                "data", StubServer.obj("items", COURSES.getOrDefault(r.i("classGradesId", -1), new JsonArray()))));
        // 学生把小班课设为/取消语音启动上课（relaType 1/0）
        StubServer.route("/wechat/v2/student/grade/setImportantGrade", r -> relaType(r, 1));
        StubServer.route("/wechat/v2/student/grade/cancelImportantGrade", r -> relaType(r, 0));
        StubServer.route("/wechat/api/getClassGradesDetailInfo", r -> {
            for (JsonArray grades : GRADES.values()) {
                for (JsonElement g : grades) {
                    if (g.getAsJsonObject().get("classGradesId").getAsString().equals(r.p("classGradesId"))) {
                        JsonObject p = GradeApi.profile(r.i("classGradesId", -1));
                        return StubServer.obj("success", 1, "data", StubServer.obj("classGradesName",
                                GradeApi.nameOf(r.i("classGradesId", -1)), "cover", p.get("cover"), "summary", p.get("summary")));
                    }
                }
            }
            return StubServer.obj("success", 0);
        });
        // 学生在其学习类别里的排名（按积分从高到低）
        StubServer.route("/wechat/api/statistical/getRankByStudentId", r -> {
            JsonArray data = new JsonArray();
            int[] mine = SCORES.get(r.p("studentId"));
            if (mine != null) {
                int rank = 1, total = 0;
                for (int[] other : SCORES.values()) {
                    if (other[0] != mine[0]) continue;
                    total++;
                    if (other[1] > mine[1]) rank++;
                }
                data.add(StubServer.obj("rank", rank, "total", total, "studentId", r.i("studentId", 0), "categoryId", mine[0]));
            }
            return StubServer.obj("code", 200, "data", data);
        });
        // 学生所在学习类别（即小班课）的排名榜（RankingModel 的形状，items 里），看过的 readStatus 为 1
        StubServer.route("/wechat/api/statistical/getRankingListByStudent", r -> {
            JsonArray items = new JsonArray();
            int[] mine = SCORES.get(UserApi.nz(r.p("studentId")));
            if (mine != null) {
                items.add(StubServer.obj("id", mine[0], "categoryName", GradeApi.exists(mine[0]) ? GradeApi.nameOf(mine[0]) : "",
                        "startTime", GradeApi.exists(mine[0]) ? GradeApi.openDate(mine[0]) : "", "endTime", "",
                        "readStatus", rankingRead(r.p("studentId"), mine[0]) ? 1 : 0));
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("items", items));
        });
        // 排名页（H5）：学生在学习类别里的名次与积分
        StubServer.route("/wechat/api/getRanking", r -> {
            List<String> lines = new ArrayList<>();
            int[] mine = SCORES.get(UserApi.nz(r.p("studentId")));
            if (mine != null && mine[0] == r.i("categoryId", -1)) {
                int rank = 1, total = 0;
                for (int[] other : SCORES.values()) {
                    if (other[0] != mine[0]) continue;
                    total++;
                    if (other[1] > mine[1]) rank++;
                }
                lines.add("积分 " + mine[1]);
                lines.add("第 " + rank + " 名，共 " + total + " 人");
            }
            return StubServer.page("排名", lines);
        });
        // 学习统计页（H5）：objectType=std 时为学生加入的小班课与其课程，grade 时为班级排好的课程
        StubServer.route("/wechat/h5/route/getLineChartPage", r -> {
            List<String> lines = new ArrayList<>();
            if ("grade".equals(r.p("objectType"))) {
                lines.addAll(titles(r.i("id", -1)));
            } else {
                for (JsonElement e : GRADES.getOrDefault(UserApi.nz(r.p("id")), new JsonArray())) {
                    JsonObject g = e.getAsJsonObject();
                    StringBuilder line = new StringBuilder(GradeApi.nameOf(g.get("classGradesId").getAsInt())).append("：");
                    for (JsonElement c : classCourses(UserApi.nz(r.p("id")), g)) line.append(c.getAsJsonObject().get("roomName").getAsString()).append(' ');
                    lines.add(line.toString().trim());
                }
            }
            return StubServer.page("学习统计", lines);
        });
        // 学生看过了自己在学习类别里的排名
        StubServer.route("/wechat/api/setRead", r -> {
            READ.add(r.p("sid") + "/" + r.p("categoryId"));
            return StubServer.obj("code", 200);
        });
        // 学生加入的全部小班课
        StubServer.route("/wechat/api/getSignOutClassGradesListBystudentId", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : GRADES.getOrDefault(r.p("studentId"), new JsonArray())) {
                JsonObject g = e.getAsJsonObject(), p = GradeApi.profile(g.get("classGradesId").getAsInt());
                items.add(StubServer.obj("id", g.get("classGradesId"), "classGradesId", g.get("classGradesId"),
                        "classGradesName", GradeApi.nameOf(g.get("classGradesId").getAsInt()), "gradesStatus", 1, "status", 1,
                        "summary", p.get("summary"), "cover", p.get("cover")));
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("items", items));
        });
        // 学生在各小班课的学习规则（TimeTableEntity 的形状）：哪几天上课、每天各时段的时间
        StubServer.route("/wechat/api/getStudyRule", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement g : GRADES.getOrDefault(r.p("studentId"), new JsonArray())) {
                items.add(rule(r.p("studentId"), g.getAsJsonObject()));
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("items", items));
        });
        StubServer.route("/wechat/api/saveStudyRule", r -> {
            for (JsonElement g : GRADES.getOrDefault(r.p("studentId"), new JsonArray())) {
                if (!g.getAsJsonObject().get("classGradesId").getAsString().equals(r.p("classGradesId"))) continue;
                JsonObject rule = rule(r.p("studentId"), g.getAsJsonObject());
                rule.addProperty("week", r.p("week"));
                rule.add("rule", JsonParser.parseString(r.p("rule")));
                return StubServer.obj("success", 1);
            }
            return StubServer.obj("success", 0);
        });
        // 老师给班里选中的几个学生一起定学习规则（data 为 JSON：grade_id、week、rule、student_study_rule）
        StubServer.route("/wechat/v2/lesson/saveDiyRuleBatch", r -> {
            JsonObject data = JsonParser.parseString(r.p("data")).getAsJsonObject();
            for (JsonElement s : data.getAsJsonArray("student_study_rule")) {
                String studentId = s.getAsJsonObject().get("std_id").getAsString();
                JsonObject g = grade(studentId, data.get("grade_id").getAsInt());
                if (g == null) return StubServer.obj("success", 0);
                rule(studentId, g).add("week", data.get("week"));
                rule(studentId, g).add("rule", data.get("rule"));
            }
            return StubServer.obj("success", 1);
        });
        // 学生在一个小班课的课程进度（GradeEntity 的形状）
        StubServer.route("/wechat/v2/icourse/getStdSchedule2", r -> {
            JsonObject g = grade(r.p("stdId"), r.i("classGradesId", -1));
            if (g == null) return StubServer.obj("code", 404, "msg", "没有加入该班级");
            JsonObject p = GradeApi.profile(g.get("classGradesId").getAsInt());
            return StubServer.obj("code", 200, "data", StubServer.obj("classGradesId", g.get("classGradesId"), "desc", p.get("summary"), "cover", p.get("cover"),
                    "teacherName", p.get("teacherName"), "teacherAvatar", p.get("teacherAvatar"),
                    "class_grades_name", GradeApi.nameOf(g.get("classGradesId").getAsInt()), "addClassGradesDate", g.get("addClassGradesDate"), "classOpenDate", GradeApi.openDate(g.get("classGradesId").getAsInt()),
                    "scheduleId", g.get("scheduleId"), "scheduleDoDay", g.get("scheduleDoDay"), "markedCourseId", g.get("markedCourseId"),
                    "relaType", g.get("relaType"), "classCourseList", classCourses(r.p("stdId"), g)));
        });
        // 学生退出小班课
        StubServer.route("/wechat/api/quitGradesByStudentId", r -> {
            JsonObject g = grade(r.p("studentId"), r.i("gradesId", -1));
            if (g == null) return StubServer.obj("success", 0);
            GRADES.get(r.p("studentId")).remove(g);
            GradeApi.removeStudent(r.i("gradesId", -1), r.p("studentId"));
            return StubServer.obj("success", 1);
        });
        // 学生把学习进度定到某节课
        StubServer.route("/wechat/api/saveClassCourseSchedule", r -> {
            JsonObject g = grade(r.p("studentId"), r.i("classGradesId", -1));
            if (g == null) return StubServer.obj("success", 0);
            g.addProperty("scheduleDoDay", r.i("doDay", 1));
            g.addProperty("markedCourseId", r.i("classCourseId", 0));
            return StubServer.obj("success", 1);
        });
        // 课时标签：小班课一天里的几个上课时段
        StubServer.route("/wechat/wechatImages/fandoures/initTimeTag", r -> StubServer.obj("data", TIME_TAGS));
        StubServer.route("/lesson/saveBatchClassCourse", r -> {
            for (JsonElement e : JsonParser.parseString(r.p("classCoursesJson")).getAsJsonArray()) save(e.getAsJsonObject());
            return StubServer.obj("code", 200, "msg", "");
        });
        StubServer.route("/wechat/api/delClassRoomFromClassCourse", r -> {
            JsonArray list = COURSES.getOrDefault(r.i("classGradesId", -1), new JsonArray());
            JsonObject c = find(list, r.i("classCourseId", -1));
            if (c != null) list.remove(c);
            return StubServer.obj("success", 1, "data", StubServer.obj("code", c == null ? 404 : 200, "msg", c == null ? "课程不存在" : ""));
        });
        // 班级的上课记录（LiveCourseHistoryEntity 的形状）：班里已上完的直播课，createTime 为结束直播的时间
        StubServer.route("/wechat/v2/lesson/gradeLive", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : COURSES.getOrDefault(r.i("id", -1), new JsonArray())) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("heldTime")) data.add(StubServer.obj("id", c.get("classRoomId"), "cover", c.get("cover"), "className", c.get("doTitle"),
                        "createTime", c.get("heldTime"), "courseId", c.get("id"), "doSlot", c.get("doSlot")));
            }
            return StubServer.obj("code", 200, "msg", "", "data", data);
        });
        StubServer.route("/lesson/getChatGroup", r -> StubServer.obj("code", 200, "data", StubServer.obj("easemobGroupId", "grade" + r.p("id"))));
        StubServer.route("/teacher/getLiveRoomByTeacher", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : LessonApi.CLASSES.values()) {
                if (c.get("teacherId").getAsString().equals(r.p("teacherId"))) {
                    list.add(StubServer.obj("id", c.get("id"), "cover", c.get("cover"), "class_name", c.get("className")));
                }
            }
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        StubServer.route("/wechat/v2/classRoom/record/getRecordOfTeacher", r -> {
            JsonArray list = new JsonArray();
            JsonObject remark = REMARKS.get(r.p("classCourseId") + "/" + r.p("teacherId"));
            if (remark != null) list.add(remark);
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        StubServer.route("/wechat/v2/classRoom/record/getRecordOfStudent", r -> {
            JsonArray list = new JsonArray();
            JsonObject remark = REMARKS.get(r.p("classCourseId") + "/student/" + r.p("studentId"));
            if (remark != null) list.add(remark);
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        // 学生的课堂备注：内容按字逐个转成 unicode 转义发来，照发来的存（app 读回时自己还原）
        StubServer.route("/wechat/v2/classRoom/record/saveRecordOfStudent", r -> {
            JsonObject remark = StubServer.obj("id", r.p("id") == null ? IDS.incrementAndGet() : r.i("id", 0), "content", r.p("content"),
                    "images", JsonParser.parseString(r.p("images")));
            REMARKS.put(r.p("classCourseId") + "/student/" + r.p("studentId"), remark);
            return StubServer.obj("code", 200, "data", remark);
        });
        // 电子班级里一节课的操作：从这节课开始学、课堂预加载、设为临时课堂
        StubServer.route("/wechat/v2/classCourse/updateClassCourse", r -> eleClassAction(r.i("classGradesId", -1), r.i("classRoomId", -1), r.p("classCourseId")));
        StubServer.route("/wechat/v2/device/deviceHandle/bookClassDownload", r -> eleClassAction(r.i("gradesId", -1), r.i("classRoomIds", -1), null));
        StubServer.route("/wechat/v2/lesson/saveTemporaryClass", r -> eleClassAction(r.i("gradesId", -1), r.i("classRoomId", -1), r.p("courseId")));
        StubServer.route("/wechat/v2/classRoom/record/saveRecordOfTeacher", r -> {
            // 内容按字逐个转义成 JSON 的 unicode 转义发来
            String content = JsonParser.parseString("\"" + r.p("content") + "\"").getAsString();
            JsonObject remark = StubServer.obj("id", r.p("id") == null ? IDS.incrementAndGet() : r.i("id", 0), "content", content,
                    "images", JsonParser.parseString(r.p("images")));
            REMARKS.put(r.p("classCourseId") + "/" + r.p("teacherId"), remark);
            return StubServer.obj("code", 200, "data", remark);
        });
    }

    /** 班里排了这个课堂（给了课程 id 时须是这节课）才可操作 */
    private static Object eleClassAction(int gradeId, int classRoomId, String courseId) {
        for (JsonElement e : COURSES.getOrDefault(gradeId, new JsonArray())) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("classRoomId").getAsInt() != classRoomId || courseId != null && !c.get("id").getAsString().equals(courseId)) continue;
            return StubServer.obj("code", 200, "msg", "");
        }
        return StubServer.obj("code", 404, "msg", "班里没有这节课");
    }

    private static Object relaType(Req r, int type) {
        for (JsonElement g : GRADES.getOrDefault(r.p("studentId"), new JsonArray())) {
            if (g.getAsJsonObject().get("classGradesId").getAsString().equals(r.p("gradeId"))) {
                g.getAsJsonObject().addProperty("relaType", type);
                return StubServer.obj("code", 200, "msg", "");
            }
        }
        return StubServer.obj("code", 404, "msg", "没有加入该班级");
    }

    /** 学生是否看过了自己在这个学习类别里的排名 */
    public static boolean rankingRead(String studentId, int categoryId) {
        return READ.contains(studentId + "/" + categoryId);
    }

    /** 学生对某小班课设的 relaType（语音启动上课为 1） */
    public static int relaType(String studentId, int gradeId) {
        for (JsonElement g : GRADES.getOrDefault(studentId, new JsonArray())) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("classGradesId").getAsInt() == gradeId) return o.has("relaType") ? o.get("relaType").getAsInt() : 0;
        }
        return -1;
    }

    /** 学生在小班课的学习规则，没有时按默认（周一至周五，早读 7 点、课堂 9 点、晚听 20 点）建立 */
    private static JsonObject rule(String studentId, JsonObject grade) {
        JsonObject rule = RULES.computeIfAbsent(studentId + "/" + grade.get("classGradesId").getAsString(), k -> {
            JsonArray define = StubServer.GSON.toJsonTree(new Object[]{StubServer.obj("id", 100, "time", "07:00:00", "name", "早读"),
                    StubServer.obj("id", 300, "time", "09:00:00", "name", "课堂"), StubServer.obj("id", 500, "time", "20:00:00", "name", "晚听")})
                    .getAsJsonArray();
            JsonArray days = new JsonArray();
            for (int i = 0; i < 7; i++) days.add(StubServer.obj("sort", i, "data", define));
            return StubServer.obj("id", IDS.incrementAndGet(), "studentId", Integer.parseInt(studentId), "classGradesId", grade.get("classGradesId"),
                    "week", "0111110", "define", define, "rule", days);
        });
        rule.addProperty("gradeName", GradeApi.nameOf(grade.get("classGradesId").getAsInt()));   // 班名答时才取，老师改名后也是现在的名字
        return rule;
    }

    /** 学生在小班课的学习规则里哪几天上课（7 位，周日起，1 为上课） */
    public static String studyWeek(String studentId, int gradeId) {
        JsonObject rule = RULES.get(studentId + "/" + gradeId);
        return rule == null ? null : rule.get("week").getAsString();
    }

    private static JsonObject grade(String studentId, int gradeId) {
        for (JsonElement g : GRADES.getOrDefault(studentId, new JsonArray())) {
            if (g.getAsJsonObject().get("classGradesId").getAsInt() == gradeId) return g.getAsJsonObject();
        }
        return null;
    }

    /** 学生在小班课里的课程（CourseEntity 的形状）：老师给这个班排好的课；学生自己的进度、定到的课记在他加入的那一行里；
     *  学过的课按他在该课最近的一条学习记录答分数、进度（形如 2-2，学到最后一步即完成）、完成时间和学习次数，没学过的未开始 */
    private static JsonArray classCourses(String studentId, JsonObject grade) {
        JsonArray list = new JsonArray();
        for (JsonElement e : COURSES.getOrDefault(grade.get("classGradesId").getAsInt(), new JsonArray())) {
            JsonObject c = e.getAsJsonObject();
            JsonObject course = StubServer.obj("classCourseId", c.get("id"), "roomId", c.get("classRoomId"), "roomName", c.get("doTitle"), "cover", c.get("cover"),
                    "class_grades_id", c.get("classGradesId"), "score", "0", "doSlot", c.get("doSlot"), "doDay", c.get("doDay"));
            List<JsonObject> records = CourseLogApi.records(c.get("id").getAsInt(), studentId);
            if (!records.isEmpty()) {
                JsonObject last = records.get(records.size() - 1);
                String[] step = last.get("progress").getAsString().split("-");
                boolean done = step[0].equals(step[1]);
                course.addProperty("score", last.get("recordScore").getAsInt());
                course.addProperty("progress", last.get("progress").getAsString());
                course.addProperty("studyCount", records.size());
                course.addProperty("isComplete", done ? 1 : 0);
                if (done) course.addProperty("completeTime",
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(last.get("createTime").getAsLong())));
            }
            list.add(course);
        }
        return list;
    }

    /** 学生在小班课里定下的学习进度（课程 id），没有则为 0 */
    public static int progress(String studentId, int gradeId) {
        JsonObject g = grade(studentId, gradeId);
        return g != null && g.has("markedCourseId") ? g.get("markedCourseId").getAsInt() : 0;
    }

    /** 学生在某学习类别里的积分 */
    public static void score(String studentId, int categoryId, int score) {
        SCORES.put(studentId, new int[]{categoryId, score});
    }

    /** 保存一节排课：带 id 的改写原课程，不带的新加 */
    private static void save(JsonObject course) {
        JsonArray list = COURSES.computeIfAbsent(course.get("classGradesId").getAsInt(), k -> new JsonArray());
        JsonObject old = course.has("id") && !course.get("id").isJsonNull() ? find(list, course.get("id").getAsInt()) : null;
        if (old == null) {
            course.addProperty("id", IDS.incrementAndGet());
            list.add(course);
        } else {
            for (String k : course.keySet()) old.add(k, course.get(k));
        }
    }

    private static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** 课堂的直播结束了：排了它的直播课（doSlot 700）记为已上完（liveStatus 1）并记下时间 */
    static void held(int classRoomId) {
        for (JsonArray list : COURSES.values()) {
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("doSlot").getAsInt() != 700 || c.get("classRoomId").getAsInt() != classRoomId || c.has("heldTime")) continue;
                c.addProperty("liveStatus", 1);
                c.addProperty("heldTime", System.currentTimeMillis());
            }
        }
    }

    /** 小班课排好的课程（Course 的形状） */
    static JsonArray coursesOf(int gradeId) {
        return COURSES.getOrDefault(gradeId, new JsonArray());
    }

    /** 小班课排好的各节课的标题 */
    public static List<String> titles(int gradeId) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : COURSES.getOrDefault(gradeId, new JsonArray())) list.add(e.getAsJsonObject().get("doTitle").getAsString());
        return list;
    }

    /** 排好的一节课的某个字段（如 doSlot、workTime），没有则为 null */
    public static String field(int gradeId, int courseId, String name) {
        JsonObject c = find(COURSES.getOrDefault(gradeId, new JsonArray()), courseId);
        return c == null || !c.has(name) ? null : c.get(name).getAsString();
    }


    /** 老师对一节课的课堂备注内容，没有则为 null */
    public static String remark(int classCourseId, int teacherId) {
        JsonObject remark = REMARKS.get(classCourseId + "/" + teacherId);
        return remark == null ? null : remark.get("content").getAsString();
    }

    /** 学生加入一个小班课，老师给它依次排下给出的课程；返回小班课 id */
    public static int joinGrade(String studentId, String gradeName, String... courseNames) {
        int gradeId = GradeApi.addGrade(-1, gradeName, "1");   // 小班课即 GradeApi 的班级，同一套 id
        GradeApi.addStudent(gradeId, Integer.parseInt(studentId));
        for (String name : courseNames) scheduleCourse(gradeId, name, "", "");
        return gradeId;
    }

    /** 学生进了 GradeApi 的一个班级：记为他加入的小班课，带他加入的这一天（班名、简介、封面和开课日在 GradeApi 的班级里，答时才取） */
    static void enter(String studentId, int gradeId) {
        JsonObject grade = StubServer.obj("classGradesId", gradeId, "classGradesType", "1",
                "addClassGradesDate", java.time.LocalDate.now().toString(),
                "joinStatus", 1, "scheduleId", gradeId, "scheduleDoDay", 0, "doSlotData", new JsonArray());
        GRADES.computeIfAbsent(studentId, k -> new JsonArray()).add(grade);
    }

    /** 老师给小班课排一节自学课程（startTime 形如 2026-12-20 09:00:00）；返回课程 id */
    public static int scheduleCourse(int gradeId, String title, String startTime, String endTime) {
        int id = IDS.incrementAndGet();
        JsonArray list = COURSES.computeIfAbsent(gradeId, k -> new JsonArray());
        list.add(StubServer.obj("id", id, "doTitle", title, "startTime", startTime, "endTime", endTime, "doDay", list.size() + 1,
                "doSlot", 1, "bLive", 0, "classRoomId", IDS.incrementAndGet(), "classGradesId", gradeId, "liveStatus", 0));
        return id;
    }

    /** 老师给小班课排一节课堂（doSlot 300，第 doDay 天）；返回课程 id */
    public static int scheduleClassroom(int gradeId, String title, int doDay) {
        int id = IDS.incrementAndGet();
        COURSES.computeIfAbsent(gradeId, k -> new JsonArray()).add(StubServer.obj("id", id, "doTitle", title, "doDay", doDay,
                "doSlot", 300, "bLive", 0, "classRoomId", IDS.incrementAndGet(), "classGradesId", gradeId, "liveStatus", 0));
        return id;
    }

    /** 老师给小班课排一节直播课（doSlot 700），上课的课堂为 classRoomId，liveDodate 形如 2026-12-20 09:00；返回课程 id */
    public static int scheduleLiveCourse(int gradeId, String title, int classRoomId, String liveDodate) {
        int id = IDS.incrementAndGet();
        JsonArray list = COURSES.computeIfAbsent(gradeId, k -> new JsonArray());
        list.add(StubServer.obj("id", id, "doTitle", title, "liveDodate", liveDodate, "doDay", list.size() + 1,
                "doSlot", 700, "bLive", 1, "classRoomId", classRoomId, "classGradesId", gradeId, "liveStatus", 0));
        return id;
    }
}
