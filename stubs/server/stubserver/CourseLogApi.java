// Stand-in for the backend's course-log endpoints (server.example/wechat/v2/lesson/lessonReply): the times a student
// replied to a course's lesson commands, as time groups "<timeSn>_<epoch ms>", held in memory per student and course;
// the learning log (wechat/api/findClassRoomDoneScript): the class scripts a student went through, with replies
// and the teacher's voice reply to one (saveClassScriptDone);
// the learning records of a grade's courses that a teacher rates (getCourseScore, autoEvaluationTemp), the teacher's
// comment on a student's course (saveClassCourseComment, getClassCourseComment) and the courses a student replied in
// (teacher/getStudyReport on server.learnapp.example).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public final class CourseLogApi {
    /** "学生id/课程id" -> 回复的时间分组 */
    private static final Map<String, JsonArray> GROUPS = new ConcurrentHashMap<>();

    private CourseLogApi() {
    }

    /** "学生id/课堂id" -> 学生执行过的课堂脚本（LearningLog 的形状） */
    private static final Map<String, JsonArray> DONE = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(7000);

    /** 上课的时间分组 "<timeSn>_<ms>" -> 学生对各条课堂指令的回复（CommandFeedBackEntity 的形状，回复在 replyScript） */
    private static final Map<String, JsonArray> REPLIES = new ConcurrentHashMap<>();
    /** "学生id/课程id" -> 老师对学生该课程的评价（CourseCommentEntity 的形状） */
    private static final Map<String, JsonObject> COMMENTS = new ConcurrentHashMap<>();
    /** 课程 id -> 学生的录音学习记录 */
    private static final Map<Integer, JsonArray> AUDIO_RECORDS = new ConcurrentHashMap<>();
    /** "小班课id/课程id" -> 自动批语在几小时后生效 */
    private static final Map<String, Integer> AUTO_EVAL = new ConcurrentHashMap<>();
    /** 自动评价模板 */
    private static final List<JsonObject> TEMPLATES = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** 小班课 id -> 有学习记录的课程（CourseEntity 的形状） */
    private static final Map<Integer, JsonArray> RATED_COURSES = new ConcurrentHashMap<>();
    /** 课程 id -> 学生的学习记录及老师的评价（LearningRecordEntity 的形状） */
    private static final Map<Integer, JsonArray> RECORDS = new ConcurrentHashMap<>();

    static void register() {
        StubServer.route("/wechat/api/getClassRoomListByClassGradesId", r -> StubServer.obj("success", 1,
                "data", StubServer.obj("items", RATED_COURSES.getOrDefault(r.i("classGradesId", -1), new JsonArray()))));
        StubServer.route("/wechat/v2/lesson/getCourseScore", r -> StubServer.obj("code", 200,
                "data", RECORDS.getOrDefault(r.i("id", -1), new JsonArray())));
        // 学生在某课程的录音学习记录（RecordEntity 的形状），老师据此写批语
        StubServer.route("/wechat/v2/lesson/getStudentListByClassGradesIdAndClassCourseId", r -> StubServer.obj("code", 200,
                "data", StubServer.obj("items", AUDIO_RECORDS.getOrDefault(r.i("courseId", -1), new JsonArray()))));
        StubServer.route("/wechat/api/getStudentListByClassGradesIdAndClassCourseId", r -> StubServer.obj("success", 1,
                "data", StubServer.obj("items", AUDIO_RECORDS.getOrDefault(r.i("classCourseId", -1), new JsonArray()))));
        StubServer.route("/wechat/api/getStudentListByClassGradesIdAndDate", r -> {
            JsonArray items = new JsonArray();
            for (JsonArray records : AUDIO_RECORDS.values()) {
                for (JsonElement e : records) {
                    JsonObject record = e.getAsJsonObject();
                    if (record.get("classGradesId").getAsString().equals(r.p("classGradesId"))
                            && record.get("recordDate").getAsString().equals(r.p("date"))) items.add(record);
                }
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("items", items));
        });
        // 老师给学习记录打分并附语音批语
        // 老师对学生某课程的评价（data 为 JSON 数组）：classCourseCommendId 对上一条录音学习记录时记在该记录上；
        // 每条都存为该学生在该课程的评价（已有的改写，没有的新建），getClassCourseComment 读出
        StubServer.route("/wechat/api/saveClassCourseComment", r -> {
            JsonArray data;
            try {
                data = JsonParser.parseString(UserApi.nz(r.p("data"))).getAsJsonArray();
            } catch (RuntimeException e) {
                return StubServer.obj("success", 0, "msg", "data 不是 JSON 数组");
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            for (JsonElement c : data) {
                JsonObject comment = c.getAsJsonObject();
                int courseId = comment.get("classCourseId").getAsInt();
                int commendId = comment.has("classCourseCommendId") ? comment.get("classCourseCommendId").getAsInt() : 0;
                int studentId = comment.has("studentId") ? comment.get("studentId").getAsInt() : 0;
                for (JsonElement e : AUDIO_RECORDS.getOrDefault(courseId, new JsonArray())) {
                    JsonObject record = e.getAsJsonObject();
                    if (commendId == 0 || record.get("classCourseCommendId").getAsInt() != commendId) continue;
                    record.add("teacherScore", comment.get("teacherScore"));
                    record.add("teacherSound", comment.get("teacherSound"));
                    record.addProperty("teacherRecordDate", now.substring(0, 10));
                    studentId = record.get("studentId").getAsInt();
                }
                String key = studentId + "/" + courseId;
                JsonObject saved = COMMENTS.get(key);
                if (saved == null) {
                    saved = StubServer.obj("classCourseCommentId", commendId != 0 ? commendId : IDS.incrementAndGet(),
                            "classCourseId", courseId, "studentId", studentId);
                    COMMENTS.put(key, saved);
                }
                saved.addProperty("teacherScore", comment.has("teacherScore") ? comment.get("teacherScore").getAsString() : "");
                saved.addProperty("teacherSound", comment.has("teacherSound") ? comment.get("teacherSound").getAsString() : "");
                saved.addProperty("commentDate", now);
                saved.addProperty("effectiveDate", now);
            }
            return StubServer.obj("success", 1);
        });
        // 学生在某课程得到的老师评价（CourseCommentEntity 的形状，teacherScore 为文本）
        StubServer.route("/wechat/api/getClassCourseComment", r -> {
            JsonArray list = new JsonArray();
            JsonObject saved = COMMENTS.get(r.i("studentId", -1) + "/" + r.i("classCourseId", -1));
            if (saved != null) list.add(saved);
            return StubServer.obj("success", 1, "data", list);
        });
        // 学生在小班课里回复过课堂指令的课程（CourseEntity 的形状：id、class_room_id、do_title、end_time）
        StubServer.route("/teacher/getStudyReport", r -> {
            JsonArray list = new JsonArray();
            int studentId = r.i("studentId", -1);
            for (JsonElement e : ScheduleApi.coursesOf(r.i("classGradesId", -1))) {
                JsonObject course = e.getAsJsonObject();
                JsonArray times = GROUPS.get(studentId + "/" + course.get("id").getAsInt());
                if (times == null || times.size() == 0) continue;
                String last = times.get(times.size() - 1).getAsString();
                list.add(StubServer.obj("id", course.get("id").getAsInt(), "class_room_id", course.get("classRoomId").getAsInt(),
                        "do_title", course.get("doTitle").getAsString(), "cover", "",
                        "end_time", Long.parseLong(last.substring(last.lastIndexOf('_') + 1))));
            }
            return StubServer.obj("code", 200, "msg", "", "data", list);
        });
        // 自动批语：h 小时后按模板给该课程的学习记录写批语
        StubServer.route("/wechat/api/autoEvalSetEffectiveDate", r -> {
            AUTO_EVAL.put(r.p("gradeId") + "/" + r.p("courseId"), r.i("h", 0));
            return StubServer.obj("code", 200, "msg", "");
        });
        // 老师给班级的自动评价模板（按分数档 level）
        StubServer.route("/wechat/v2/lesson/getEvaluationTemplate", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : TEMPLATES) {
                if (t.get("teacherId").getAsString().equals(r.p("id")) && t.get("gradeId").getAsString().equals(r.p("grade"))) list.add(t);
            }
            return StubServer.obj("code", 200, "data", list);
        });
        StubServer.route("/wechat/v2/lesson/saveEvaluationTemplate", r -> StubServer.obj("code", 200, "data",
                saveTemplate(r.i("teacherId", 0), r.i("gradeId", 0), r.i("level", 0), r.p("text"), r.p("audio"))));
        StubServer.route("/wechat/v2/lesson/deleteEvaluationTemp", r ->
                StubServer.obj("code", TEMPLATES.removeIf(t -> t.get("id").getAsString().equals(r.p("id"))) ? 200 : 404));
        // 学生在某课程得到的老师评价（id 为学生 id）
        StubServer.route("/wechat/v2/lesson/getEvaluation", r -> {
            for (JsonElement e : RECORDS.getOrDefault(r.i("course", -1), new JsonArray())) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("studentId").getAsInt() == r.i("id", -1) && record.has("score")) {
                    return StubServer.obj("code", 200, "data", StubServer.obj("score", record.get("score"), "audio", record.get("audio")));
                }
            }
            return StubServer.obj("code", 200, "msg", "暂无评价");
        });
        // 自动评价：按所选学生的机器评分给出评价
        StubServer.route("/wechat/v2/lesson/autoEvaluationTemp", r -> {
            List<String> sids = Arrays.asList(UserApi.nz(r.p("sids")).split(","));
            for (JsonElement e : RECORDS.getOrDefault(r.i("course", -1), new JsonArray())) {
                JsonObject record = e.getAsJsonObject();
                if (!sids.contains(record.get("studentId").getAsString())) continue;
                record.addProperty("id", IDS.incrementAndGet());
                record.addProperty("score", record.get("recordScore").getAsInt());
                record.addProperty("teacherId", r.i("teacherId", 0));
            }
            return StubServer.obj("code", 200, "msg", "");
        });
        // 老师手动给选中的学习记录（id 为逗号分隔的记录 id）打分并附语音批语
        StubServer.route("/wechat/v2/lesson/saveCourseScore", r -> {
            List<String> ids = Arrays.asList(UserApi.nz(r.p("id")).split(","));
            for (JsonArray list : RECORDS.values()) {
                for (JsonElement e : list) {
                    JsonObject record = e.getAsJsonObject();
                    if (!ids.contains(record.get("classCourseRecordId").getAsString())) continue;
                    record.addProperty("id", IDS.incrementAndGet());
                    record.addProperty("score", r.i("score", 0));
                    record.addProperty("audio", r.p("audio"));
                }
            }
            return StubServer.obj("code", 200, "msg", "");
        });
        // 某课程里学生对课堂指令的回复（scriptid 为 0 时不分指令），老师据此点评
        StubServer.route("/wechat/v2/lesson/lessonScriptComment", r -> {
            JsonArray list = new JsonArray();
            for (JsonArray group : REPLIES.values()) {
                for (JsonElement e : group) {
                    JsonObject reply = e.getAsJsonObject();
                    if (reply.get("classCourseId").getAsInt() != r.i("courseid", -1)) continue;
                    if (r.i("scriptid", 0) == 0 || reply.get("classScriptId").getAsInt() == r.i("scriptid", 0)) list.add(reply);
                }
            }
            return StubServer.obj("code", 200, "data", list);
        });
        // 老师点评学生的一条回复（content 为语音、图片、视频地址的 JSON）
        StubServer.route("/wechat/v2/lesson/saveReplyComment", r -> {
            for (JsonArray group : REPLIES.values()) {
                for (JsonElement e : group) {
                    JsonObject reply = e.getAsJsonObject();
                    if (reply.get("replyId").getAsInt() == r.i("replyId", -1)) reply.add("content", JsonParser.parseString(r.p("content")));
                }
            }
            return StubServer.obj("code", 200, "msg", "");
        });
        StubServer.route("/wechat/v2/lesson/lessonScriptReply", r -> StubServer.obj("code", 200,
                "data", REPLIES.getOrDefault(UserApi.nz(r.p("timesn")), new JsonArray())));
        StubServer.route("/wechat/api/findClassRoomDoneScript", r -> StubServer.obj("success", 1,
                "data", DONE.getOrDefault(r.i("studentId", -1) + "/" + r.i("classRoomId", -1), new JsonArray())));
        // 老师对学生一条回复的语音回复（feedback 为音频地址），记在这条课堂脚本上，学习记录读回
        StubServer.route("/wechat/api/saveClassScriptDone", r -> {
            JsonObject done = doneWhere(d -> d.get("id").getAsInt() == r.i("id", -1));
            if (done == null) return StubServer.obj("success", 0, "msg", "没有这条记录");
            done.addProperty("feedback", r.p("feedback"));
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/v2/lesson/lessonReply", r -> StubServer.obj("code", 200, "msg", "",
                "data", StubServer.obj("time_group", GROUPS.getOrDefault(r.i("student", -1) + "/" + r.i("course", -1), new JsonArray()))));
    }

    /** 学生在小班课的某课程里留下一条学习记录（机器评分 recordScore，进度形如 3-4） */
    public static void learningRecord(int gradeId, int courseId, int classRoomId, String courseName, int studentId, String name,
                                      int recordScore, String progress) {
        JsonArray courses = RATED_COURSES.computeIfAbsent(gradeId, k -> new JsonArray());
        boolean known = false;
        for (JsonElement c : courses) known |= c.getAsJsonObject().get("classCourseId").getAsInt() == courseId;
        if (!known) courses.add(StubServer.obj("classCourseId", courseId, "classRoomId", classRoomId, "classRoomName", courseName, "doTitle", courseName));
        RECORDS.computeIfAbsent(courseId, k -> new JsonArray()).add(StubServer.obj("classCourseRecordId", IDS.incrementAndGet(),
                "studentId", studentId, "name", name, "recordScore", String.valueOf(recordScore), "progress", progress,
                "createTime", System.currentTimeMillis()));
    }

    /** 学生某日（yyyy-MM-dd）在小班课某课程留下一条录音学习记录（机器评分 score） */
    public static void audioRecord(int gradeId, int courseId, int studentId, String name, String audioUrl, int score, String date) {
        AUDIO_RECORDS.computeIfAbsent(courseId, k -> new JsonArray()).add(StubServer.obj("id", IDS.incrementAndGet(),
                "recordId", IDS.incrementAndGet(), "classCourseCommendId", IDS.incrementAndGet(), "classCourseId", courseId,
                "classGradesId", gradeId, "studentId", studentId, "studentName", name, "audioUrl", audioUrl, "score", score,
                "recordDate", date));
    }

    /** 老师给学生在该课程录音学习记录的打分与语音批语地址（"分数 地址"），没有为 null */
    public static String audioComment(int courseId, int studentId) {
        for (JsonElement e : AUDIO_RECORDS.getOrDefault(courseId, new JsonArray())) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("studentId").getAsInt() == studentId && record.has("teacherScore")) {
                return record.get("teacherScore").getAsString() + " " + record.get("teacherSound").getAsString();
            }
        }
        return null;
    }

    /** 老师为班级某课程设的自动批语在几小时后生效，没设为 null */
    public static Integer autoEvalHours(int gradeId, int courseId) {
        return AUTO_EVAL.get(gradeId + "/" + courseId);
    }

    /** 老师在班级里加一条自动评价模板（评语 text、语音 audio），返回其 id */
    public static int template(int teacherId, int gradeId, int level, String text, String audio) {
        return saveTemplate(teacherId, gradeId, level, text, audio).get("id").getAsInt();
    }

    private static JsonObject saveTemplate(int teacherId, int gradeId, int level, String text, String audio) {
        JsonObject t = StubServer.obj("id", IDS.incrementAndGet(), "teacherId", teacherId, "gradeId", gradeId, "level", level,
                "text", text, "audio", audio, "createTime", System.currentTimeMillis());
        TEMPLATES.add(t);
        return t;
    }

    /** 老师在班级里的自动评价模板的评语 */
    public static List<String> templates(int teacherId, int gradeId) {
        List<String> texts = new java.util.ArrayList<>();
        for (JsonObject t : TEMPLATES) {
            if (t.get("teacherId").getAsInt() == teacherId && t.get("gradeId").getAsInt() == gradeId) texts.add(t.get("text").getAsString());
        }
        return texts;
    }

    /** 老师给某学生在该课程的学习记录的评分，未评价为 null */
    public static Integer rating(int courseId, int studentId) {
        for (JsonObject record : records(courseId, String.valueOf(studentId))) {
            if (record.has("score")) return record.get("score").getAsInt();
        }
        return null;
    }

    /** 学生在某课程的学习记录（先留下的在前） */
    static List<JsonObject> records(int courseId, String studentId) {
        List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : RECORDS.getOrDefault(courseId, new JsonArray())) {
            if (e.getAsJsonObject().get("studentId").getAsString().equals(studentId)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** 老师给某学生在该课程的学习记录的语音批语地址，没有为 null */
    public static String ratingAudio(int courseId, int studentId) {
        for (JsonObject record : records(courseId, String.valueOf(studentId))) {
            if (record.has("audio")) return record.get("audio").getAsString();
        }
        return null;
    }

    /** 老师对学生某条回复（回复内容 reply）的点评里 field（voice、image、video）的地址，没有为 null */
    public static String replyComment(String reply, String field) {
        for (JsonArray group : REPLIES.values()) {
            for (JsonElement e : group) {
                JsonObject r = e.getAsJsonObject();
                JsonElement value = r.getAsJsonObject("content").get(field);
                if (r.getAsJsonArray("replyScript").get(0).getAsJsonObject().get("content").getAsString().equals(reply) && value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) return value.getAsString();
            }
        }
        return null;
    }

    /** 老师对学生某条回复（回复内容 reply）的语音点评地址，没有为 null */
    public static String replyVoice(String reply) {
        return replyComment(reply, "voice");
    }

    /** 学生上课时执行了一条课堂脚本（content 为脚本内容，以 finish: 开头表示课上完了）并作了回复 */
    public static void doneScript(int studentId, int classRoomId, String content, int typeId, String reply, int sort, String createTime) {
        DONE.computeIfAbsent(studentId + "/" + classRoomId, k -> new JsonArray()).add(StubServer.obj("id", IDS.incrementAndGet(),
                "classScriptContent", content, "classScriptTypeId", typeId, "reply", reply, "sort", sort, "createTime", createTime));
    }

    /** 同上，老师对这条回复作了语音点评（feedback 为点评音频的地址） */
    public static void doneScript(int studentId, int classRoomId, String content, int typeId, String reply, int sort, String createTime, String feedback) {
        doneScript(studentId, classRoomId, content, typeId, reply, sort, createTime);
        JsonArray done = DONE.get(studentId + "/" + classRoomId);
        done.get(done.size() - 1).getAsJsonObject().addProperty("feedback", feedback);
    }

    /** 学生回复为 reply 的课堂脚本上老师的语音回复地址，没有为 null */
    public static String doneFeedback(String reply) {
        JsonObject done = doneWhere(d -> d.get("reply").getAsString().equals(reply) && d.has("feedback"));
        return done == null ? null : done.get("feedback").getAsString();
    }

    /** 各学生各课堂做过的脚本里第一条合 test 的，没有为 null */
    private static JsonObject doneWhere(Predicate<JsonObject> test) {
        for (JsonArray done : DONE.values()) {
            for (JsonElement e : done) {
                if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 学生某次上课对一条课堂指令（指令类型 commandTypeId）的回复（文件地址），老师的语音点评地址可为 null */
    public static void commandReply(int studentId, int courseId, String timeSn, long time, int commandTypeId, String reply, String teacherVoice) {
        String group = timeSn + "_" + time;
        if (!REPLIES.containsKey(group)) reply(studentId, courseId, timeSn, time);
        REPLIES.computeIfAbsent(group, k -> new JsonArray()).add(StubServer.obj("replyId", IDS.incrementAndGet(), "classScriptId", IDS.get(),
                "classCourseId", courseId, "classScriptContent", new JsonObject[]{StubServer.obj("priority", 1, "command", commandTypeId)},
                "replyScript", new JsonObject[]{StubServer.obj("content", reply)}, "content", StubServer.obj("voice", teacherVoice)));
    }

    /** 学生在某时刻上了一次课并回复了课堂指令 */
    public static void reply(int studentId, int courseId, String timeSn, long time) {
        GROUPS.computeIfAbsent(studentId + "/" + courseId, k -> new JsonArray()).add(timeSn + "_" + time);
    }
}
