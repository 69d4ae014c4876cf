// Stand-in for the backend's lesson-preparation endpoints (server.example/wechat/v2/lesson/..., wechat/api/...,
// api.example, service.example and server.*.example /lesson/... and /live/...): lesson classes (a class is a
// lesson plan: info, labels, subject, related course materials, shown or hidden), their scripts (the lesson
// script editor's rows, also as live scripts), public class search and copy, the script type catalogue, and
// the apps and goods a script may point at; all held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LessonApi {
    /** 课堂（ClassListModel.Info 的形状） */
    static final Map<Integer, JsonObject> CLASSES = new ConcurrentHashMap<>();
    /** 课堂脚本（ClassScriptNormal：id, classRoomId, sort, classScriptTypeId, totalTime, createTime, classScriptContent, version） */
    private static final Map<Integer, JsonObject> SCRIPTS = new ConcurrentHashMap<>();
    /** 标签名 -> 标签 id */
    private static final Map<String, Integer> LABELS = new ConcurrentHashMap<>();
    private static final List<JsonObject> APPS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> GOODS = new CopyOnWriteArrayList<>();
    /** 机器人表情（ExpressionModel 的形状） */
    private static final List<JsonObject> EXPRESSIONS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(3000);
    /** 科目（也作课堂分类） */
    private static final String[] SUBJECTS = {"语文", "数学", "英语", "科学", "音乐", "美术"};

    private LessonApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/lesson/getClassRoomList", LessonApi::classList);
        StubServer.route("/lesson/getClassRoomList", LessonApi::classList);
        // 排课时可加的课堂：老师自己的（classTeacherId），TeacherCourseResponse 的形状
        StubServer.route("/lesson/getClassRoomNormal", LessonApi::classList);
        StubServer.route("/wechat/v2/lesson/saveClassRoom", LessonApi::saveClass);
        StubServer.route("/lesson/copyClassRoomToTearcher", LessonApi::copyClass);
        StubServer.route("/wechat/v2/lesson/classIndexSearch", r -> search(r.p("search"), r.p("labelIds"),
                r.i("categoryId", 0), r.i("pageNumber", 1), r.i("pageSize", 10)));
        StubServer.route("/wechat/v2/lesson/subjectClassRooms", r -> search(r.p("name"), null,
                r.i("id", 0), r.i("page", 1), r.i("size", 10)));
        // 按科目分组的公开课堂（ExhibitedResponse 的形状）
        StubServer.route("/wechat/v2/lesson/classRooms", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < SUBJECTS.length; i++) {
                List<JsonObject> courses = new ArrayList<>();
                for (JsonObject c : sorted()) {
                    if (c.get("status").getAsInt() == 1 && c.get("subjectId").getAsInt() == i + 1) {
                        courses.add(StubServer.obj("id", c.get("id"), "className", c.get("className"), "cover", c.get("cover"),
                                "createTime", c.get("createTime"), "summary", c.get("summary"), "teacherId", c.get("teacherId"),
                                "teacherName", c.get("teacherName"), "subjectId", i + 1));
                    }
                }
                list.add(StubServer.obj("id", i + 1, "name", SUBJECTS[i], "list", courses));
            }
            return StubServer.obj("code", 200, "msg", "", "data", list);
        });
        // 按分类分组的公开课堂（引用课堂；data.categorys 的形状）
        StubServer.route("/wechat/v2/lesson/classIndex", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < SUBJECTS.length; i++) {
                List<JsonObject> rooms = new ArrayList<>();
                for (JsonObject c : sorted()) if (c.get("status").getAsInt() == 1 && c.get("categoryId").getAsInt() == i + 1) rooms.add(c);
                list.add(StubServer.obj("id", i + 1, "categoryName", SUBJECTS[i], "classRooms", rooms));
            }
            return StubServer.obj("code", 200, "msg", "", "data", StubServer.obj("categorys", list));
        });
        StubServer.route("/wechat/api/copyClassRoomToTeacher", r ->
                ((JsonObject) copyClass(r)).get("code").getAsInt() == 200 ? StubServer.obj("success", 1, "data", "OK") : StubServer.obj("success", 0, "data", ""));
        StubServer.route("/wechat/v2/lesson/subject", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < SUBJECTS.length; i++) list.add(StubServer.obj("id", i + 1, "name", SUBJECTS[i]));
            return StubServer.obj("code", 200, "msg", "", "data", list);
        });
        StubServer.route("/wechat/api/findClassRoomCategorys", r -> {
            List<JsonObject> children = new ArrayList<>();
            for (int i = 0; i < SUBJECTS.length; i++) {
                children.add(StubServer.obj("id", i + 1, "name", SUBJECTS[i], "parentId", 0, "sort", i, "children", new JsonArray()));
            }
            return StubServer.obj("code", 200, "data", StubServer.obj("id", 0, "name", "全部", "parentId", -1, "sort", 0, "children", children));
        });
        // 热门标签：按使用的课堂数排序
        StubServer.route("/wechat/v2/lesson/labels", r -> StubServer.obj("code", 200, "msg", "", "data", labels(r.i("limit", 10))));
        StubServer.route("/wechat/v2/lesson/getClassRoomLabels", r -> StubServer.obj("data", page(labels(10000), r.i("pageNumber", 1), r.i("pageSize", 10))));

        StubServer.route("/wechat/v2/lesson/findClassScriptGroupList", r -> StubServer.obj("code", 200, "data", catalogue()));
        StubServer.route("/wechat/api/findClassScriptTypes", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement g : catalogue().get(0).getAsJsonArray("classScriptTypeList")) {
                for (JsonElement t : g.getAsJsonObject().getAsJsonArray("typeList")) {
                    list.add(StubServer.obj("id", t.getAsJsonObject().get("id"), "name", t.getAsJsonObject().get("name"), "createTime", ""));
                }
            }
            return StubServer.obj("success", 1, "data", list);
        });
        StubServer.route("/wechat/v2/lesson/findClassScriptTypesMutex", r -> StubServer.obj("code", 200, "data", new JsonObject()));
        StubServer.route("/wechat/v2/lesson/getClassScriptNormalList", r -> StubServer.obj("code", 200, "data", scripts(r.i("classRoomId", -1))));
        StubServer.route("/wechat/v2/lesson/saveClassScriptNormal", LessonApi::saveScripts);
        // 课堂模板：带 teacherId 为该老师的课堂，不带为公开的课堂（CourseTemplateModel / CourseOnLineModel 的形状），新的在前
        StubServer.route("/wechat/api/findClassRoomTemps", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : CLASSES.values()) {
                if (r.p("teacherId") != null ? c.get("teacherId").getAsString().equals(r.p("teacherId")) : c.get("status").getAsInt() == 1) list.add(c);
            }
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
            int size = Math.max(1, r.i("pageSize", 10)), from = (int) Math.min((long) (r.i("page", 1) - 1) * size, list.size());
            return StubServer.obj("success", 1, "data", list.subList(from, (int) Math.min((long) from + size, list.size())));
        });
        // 课堂脚本的旧接口（课程详情的脚本页）：success/data 形式
        StubServer.route("/wechat/api/findClassRoomNormalScript", r -> StubServer.obj("success", 1, "data", scripts(r.i("classRoomId", -1))));
        StubServer.route("/wechat/api/deleteTableRecord", r -> {
            int removed = 0;
            for (String id : UserApi.nz(r.p("id")).split(",")) {
                JsonObject s = SCRIPTS.get(parse(id));
                if (s != null && s.get("classRoomId").getAsInt() == r.i("classRoomId", -1)) {
                    SCRIPTS.remove(s.get("id").getAsInt());
                    removed++;
                }
            }
            if (removed > 0) touch(r.i("classRoomId", -1));
            return StubServer.obj("success", removed > 0 ? 1 : 0);
        });
        // 直播课堂的脚本：字段为下划线形式，live_status 为 -1 表示还没推送，推送后为推送序号
        StubServer.route("/lesson/liveScript", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : scripts(r.i("id", -1))) {
                list.add(StubServer.obj("id", s.get("id"), "class_room_id", s.get("classRoomId"), "sort", s.get("sort"),
                        "class_script_type_id", s.get("classScriptTypeId"), "total_time", s.get("totalTime"),
                        "create_time", s.get("createTime"), "live_status", s.has("liveStatus") ? s.get("liveStatus") : -1,
                        "version", s.get("version"), "class_script_content", s.get("classScriptContent")));
            }
            return StubServer.obj("code", 200, "data", list);
        });
        StubServer.route("/lesson/updateLiveScript", r -> {
            JsonObject s = SCRIPTS.get(r.i("id", -1));
            if (s == null) return UserApi.res(404, "脚本不存在");
            s.addProperty("liveStatus", r.i("sort", 0));
            return UserApi.res(200, "推送成功");
        });
        StubServer.route("/live/closeLive", r -> {
            JsonObject c = CLASSES.get(r.i("id", -1));
            if (c == null) return UserApi.res(404, "课堂不存在");
            for (JsonObject s : scripts(c.get("id").getAsInt())) s.remove("liveStatus");
            ScheduleApi.held(c.get("id").getAsInt());
            return UserApi.res(200, "已结束");
        });

        StubServer.route("/wechat/v2/device/deviceHandle/getExpression", r -> StubServer.obj("code", 200, "data", EXPRESSIONS));
        StubServer.route("/wechat/v2/fandou/getAppList", r -> StubServer.obj("code", 200, "data", APPS));
        StubServer.route("/wechat/ajax/lessonPack/productList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : GOODS) {
                if (g.get("teacherId").getAsString().equals(UserApi.nz(r.p("teacherId")))
                        && g.get("name").getAsString().contains(UserApi.nz(r.p("keyWord")))) list.add(g);
            }
            return StubServer.obj("code", 200, "data", StubServer.obj("list", page(list, r.i("pageNumber", 1), r.i("pageSize", 10)).get("list")));
        });
    }

    /** 测试用：为老师添加一个课堂（status 1 为公开），返回课堂 id */
    public static int addClass(int teacherId, String name, int status) {
        int id = IDS.incrementAndGet();
        CLASSES.put(id, StubServer.obj("id", id, "className", name, "summary", "", "cover", "", "createTime", System.currentTimeMillis(),
                "groupId", "", "teacherId", teacherId, "teacherName", "", "memberAccountId", "", "audioInfos", new JsonArray(),
                "labels", new JsonArray(), "lessonType", 0, "categoryId", 1, "categoryName", SUBJECTS[0], "aliveForm", false,
                "status", status, "subjectId", 1, "subjectName", SUBJECTS[0], "bVisible", false, "bookResId", 0, "classroomType", 0, "auditingStatus", 0));
        return id;
    }

    /** 测试用：为家长账号（账号 id）添加一个自己的课堂，返回课堂 id */
    public static int addMemberClass(int accountId, String name) {
        int id = addClass(0, name, 0);
        CLASSES.get(id).addProperty("memberAccountId", String.valueOf(accountId));
        return id;
    }

    /** 测试用：某老师的课堂名（最新的在前） */
    public static List<String> classesOf(int teacherId) {
        List<String> list = new ArrayList<>();
        for (JsonObject c : sorted()) if (c.get("teacherId").getAsInt() == teacherId) list.add(c.get("className").getAsString());
        return list;
    }

    /** 测试用：课堂的状态（1 公开/显示，0 隐藏）；不存在为 null */
    public static Integer classStatus(int id) {
        JsonObject c = CLASSES.get(id);
        return c == null ? null : c.get("status").getAsInt();
    }

    /** 测试用：直播脚本各行的推送序号（还没推送为 -1） */
    public static List<Integer> liveStatuses(int classRoomId) {
        List<Integer> list = new ArrayList<>();
        for (JsonObject s : scripts(classRoomId)) list.add(s.has("liveStatus") ? s.get("liveStatus").getAsInt() : -1);
        return list;
    }

    /** 测试用：课堂的一项信息（JSON 文本）；课堂不存在为 null */
    public static String classField(int id, String key) {
        JsonObject c = CLASSES.get(id);
        return c == null ? null : String.valueOf(c.get(key));
    }

    /** 测试用：课堂脚本各行的类型（按 sort） */
    public static List<Integer> scriptTypes(int classRoomId) {
        List<Integer> list = new ArrayList<>();
        for (JsonObject s : scripts(classRoomId)) list.add(s.get("classScriptTypeId").getAsInt());
        return list;
    }

    /** 测试用：在课堂脚本末尾加一行（classScriptContent 为 NewScriptModel 列表的 JSON），返回行 id */
    public static int addScript(int classRoomId, int type, String content) {
        int id = IDS.incrementAndGet();
        SCRIPTS.put(id, StubServer.obj("id", id, "classRoomId", classRoomId, "sort", scripts(classRoomId).size(), "classScriptTypeId", type,
                "totalTime", 0, "createTime", System.currentTimeMillis(), "classScriptContent", JsonParser.parseString(content)));
        touch(classRoomId);
        return id;
    }

    /** 测试用：课堂脚本各行的内容 JSON（按 sort） */
    public static List<String> scriptContents(int classRoomId) {
        List<String> list = new ArrayList<>();
        for (JsonObject s : scripts(classRoomId)) list.add(s.get("classScriptContent").toString());
        return list;
    }

    /** 测试用：给账号老师身份（同 roleSelection 选 teacher），返回老师 id */
    public static int makeTeacher(String mobile) {
        UserApi.User u = UserApi.byMobile(mobile);
        if (u.teacher == null) {
            u.teacher = StubServer.obj("id", IDS.incrementAndGet(), "memberId", String.valueOf(u.id), "name", u.nickname,
                    "remark", "", "level", 0, "agentId", 0);
        }
        return u.teacher.get("id").getAsInt();
    }

    /** 测试用：把账号的老师身份归到一个机构 */
    public static void setAgent(String mobile, int agentId) {
        UserApi.byMobile(mobile).teacher.addProperty("agentId", agentId);
    }

    /** 测试用：添加一个可放进脚本的应用 */
    public static void addApp(String name, String code) {
        APPS.add(StubServer.obj("id", IDS.incrementAndGet(), "cover", "", "name", name, "code", code));
    }

    /** 测试用：添加一个机器人表情 */
    public static void addExpression(String name, String actionCmd) {
        EXPRESSIONS.add(StubServer.obj("id", IDS.incrementAndGet(), "name", name, "value", 1, "actionCmd", actionCmd, "imageUrl", "", "text", name));
    }

    /** 测试用：为老师添加一件上架商品 */
    public static void addGoods(int teacherId, String name, String price) {
        GOODS.add(StubServer.obj("id", IDS.incrementAndGet(), "name", name, "status", 0, "price", price, "logo1", "",
                "content", "", "classRoomPackage", "", "createdate", "", "teacherId", teacherId, "classGradeId", 0));
    }

    /** 课堂列表：老师的（classTeacherId）、家长的（accountId）或公开的某分类（categoryId）；可按名称筛选 */
    private static Object classList(Req r) {
        String teacherId = r.p("classTeacherId"), accountId = r.p("accountId"), name = UserApi.nz(r.p("name"));
        int categoryId = r.i("categoryId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : sorted()) {
            boolean mine = teacherId != null ? c.get("teacherId").getAsString().equals(teacherId)
                    : accountId != null ? c.get("memberAccountId").getAsString().equals(accountId)
                    : c.get("status").getAsInt() == 1 && (categoryId <= 0 || c.get("categoryId").getAsInt() == categoryId);
            if (mine && c.get("className").getAsString().contains(name)) list.add(c);
        }
        JsonObject data = page(list, r.i("pageNumber", 1), r.i("pageSize", 10));
        // CourseSearchByCategoryId 读 Model<Data>，其余读 ClassListModel：两者都只看 code 与 data
        return StubServer.obj("code", 200, "data", data);
    }

    /** 新建（无 id）、修改、删除（status 或 auditingStatus 为 -1）或显示/隐藏（只有 id 与 status）课堂 */
    private static Object saveClass(Req r) {
        JsonObject c;
        if (r.p("id") == null || r.p("id").isEmpty()) {
            int id = IDS.incrementAndGet();
            c = StubServer.obj("id", id, "className", "", "summary", "", "cover", "", "createTime", System.currentTimeMillis(),
                    "groupId", UserApi.nz(r.p("groupId")), "teacherId", r.i("teacherId", 0), "teacherName", UserApi.nz(r.p("teacherName")),
                    "memberAccountId", UserApi.nz(r.p("memberAccountId")), "audioInfos", new JsonArray(), "labels", new JsonArray(),
                    "lessonType", 0, "categoryId", 0, "categoryName", "", "aliveForm", false, "status", 0, "subjectId", 0,
                    "subjectName", "", "bVisible", false, "bookResId", 0, "classroomType", 0, "auditingStatus", r.i("auditingStatus", 0));
            CLASSES.put(id, c);
        } else {
            c = CLASSES.get(r.i("id", -1));
            if (c == null) return UserApi.res(404, "课堂不存在");
        }
        if (r.i("status", 0) == -1 || r.i("auditingStatus", 0) == -1) {   // 课程编辑页的删除课程送 auditingStatus=-1
            CLASSES.remove(c.get("id").getAsInt());
            SCRIPTS.values().removeIf(s -> s.get("classRoomId").getAsInt() == c.get("id").getAsInt());
            return UserApi.res(200, "删除成功");
        }
        if (r.p("status") != null) c.addProperty("status", r.i("status", 0));
        if (r.p("className") != null) c.addProperty("className", r.p("className"));
        if (r.p("summary") != null) c.addProperty("summary", r.p("summary"));
        if (r.p("cover") != null && !r.p("cover").isEmpty()) c.addProperty("cover", r.p("cover"));
        if (r.p("labels") != null) c.add("labels", labelList(r.p("labels")));
        if (r.p("categoryId") != null) {
            int category = r.i("categoryId", 0);
            c.addProperty("categoryId", category);
            c.addProperty("categoryName", category > 0 && category <= SUBJECTS.length ? SUBJECTS[category - 1] : "");
        }
        if (r.p("subjectId") != null) {
            int subject = r.i("subjectId", 0);
            c.addProperty("subjectId", subject);
            c.addProperty("subjectName", subject > 0 && subject <= SUBJECTS.length ? SUBJECTS[subject - 1] : "");
        }
        if (r.p("classroomType") != null) c.addProperty("classroomType", r.i("classroomType", 0));
        if (r.p("aliveForm") != null) c.addProperty("aliveForm", r.i("classroomType", 1) == 2);
        if (r.p("bVisible") != null) c.addProperty("bVisible", r.i("bVisible", 0) == 1);
        JsonObject res = UserApi.res(200, "保存成功");
        // SaveClassModel 的形状
        JsonObject data = c.deepCopy();
        data.addProperty("subjeceId", c.get("subjectId").getAsInt());
        res.add("data", data);
        return res;
    }

    /** 把一个公开课堂连同脚本复制给老师 */
    private static Object copyClass(Req r) {
        JsonObject src = CLASSES.get(r.i("classRoomId", -1));
        if (src == null) return UserApi.res(404, "课堂不存在");
        JsonObject c = src.deepCopy();
        int id = IDS.incrementAndGet();
        c.addProperty("id", id);
        c.addProperty("teacherId", r.i("teacherId", 0));
        c.addProperty("teacherName", UserApi.nz(r.p("teacherName")));
        c.addProperty("memberAccountId", "");
        c.addProperty("status", 0);
        c.addProperty("createTime", System.currentTimeMillis());
        CLASSES.put(id, c);
        for (JsonObject s : scripts(src.get("id").getAsInt())) {
            JsonObject copy = s.deepCopy();
            int sid = IDS.incrementAndGet();
            copy.addProperty("id", sid);
            copy.addProperty("classRoomId", id);
            copy.remove("liveStatus");
            SCRIPTS.put(sid, copy);
        }
        return UserApi.res(200, "复制成功");
    }

    /** 公开课堂搜索（ClassSearchModel）：名称含关键字、带任一标签、属于分类或科目 */
    private static Object search(String keyword, String labelIds, int category, int pageNumber, int pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : sorted()) {
            if (c.get("status").getAsInt() != 1 || !c.get("className").getAsString().contains(UserApi.nz(keyword))) continue;
            if (category > 0 && c.get("categoryId").getAsInt() != category && c.get("subjectId").getAsInt() != category) continue;
            if (labelIds != null && !labelIds.trim().isEmpty()) {
                boolean hit = false;
                for (JsonElement l : c.getAsJsonArray("labels")) {
                    for (String id : labelIds.split(",")) hit |= id.trim().equals(l.getAsJsonObject().get("labelId").getAsString());
                }
                if (!hit) continue;
            }
            list.add(c);
        }
        return StubServer.obj("code", 200, "data", page(list, pageNumber, pageSize));
    }

    /** 保存整个脚本：带 id 的行更新，没有 id 的行新建；课堂的脚本版本随之更新 */
    private static Object saveScripts(Req r) {
        int classRoomId = r.i("classRoomId", -1);
        if (!CLASSES.containsKey(classRoomId)) return UserApi.res(404, "课堂不存在");
        JsonArray rows = JsonParser.parseString(UserApi.nz(r.p("classScriptNormalList"))).getAsJsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            int id = row.get("id") == null || row.get("id").isJsonNull() ? 0 : row.get("id").getAsInt();
            JsonObject s = SCRIPTS.get(id);
            if (s == null || s.get("classRoomId").getAsInt() != classRoomId) {
                id = IDS.incrementAndGet();
                s = StubServer.obj("id", id, "classRoomId", classRoomId, "createTime", System.currentTimeMillis());
            }
            s.add("sort", num(row, "sort"));
            s.add("classScriptTypeId", num(row, "classScriptTypeId"));
            s.add("totalTime", num(row, "totalTime"));
            String content = row.get("classScriptContent") == null || row.get("classScriptContent").isJsonNull()
                    ? "[]" : row.get("classScriptContent").getAsString();
            s.add("classScriptContent", JsonParser.parseString(content));
            // 填好后才放入，测试线程不会读到半成品
            SCRIPTS.put(id, s);
        }
        touch(classRoomId);
        return UserApi.res(200, "保存成功");
    }

    private static JsonElement num(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || v.isJsonNull() ? StubServer.GSON.toJsonTree(0) : v;
    }

    /** 课堂脚本改动后换一个新版本号（客户端据此判断本地缓存是否过期） */
    private static void touch(int classRoomId) {
        String version = String.valueOf(System.nanoTime());
        for (JsonObject s : scripts(classRoomId)) s.addProperty("version", version);
    }

    static List<JsonObject> scripts(int classRoomId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : SCRIPTS.values()) {
            if (s.get("classRoomId").getAsInt() == classRoomId) list.add(s);
        }
        list.sort(Comparator.comparingInt(s -> s.get("sort").getAsInt()));
        return list;
    }

    private static List<JsonObject> sorted() {
        List<JsonObject> list = new ArrayList<>(CLASSES.values());
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        return list;
    }

    /** 分页结果 {list, pageNumber, pageSize, isLastPage} */
    private static JsonObject page(List<JsonObject> all, int pageNumber, int pageSize) {
        int from = Math.max(0, (pageNumber - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
        return StubServer.obj("list", from < to ? all.subList(from, to) : new ArrayList<>(), "pageNumber", pageNumber,
                "pageSize", pageSize, "isLastPage", to >= all.size(), "totalPage", (all.size() + pageSize - 1) / Math.max(pageSize, 1));
    }

    private static JsonArray labelList(String names) {
        JsonArray list = new JsonArray();
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) continue;
            int id = LABELS.computeIfAbsent(name.trim(), k -> IDS.incrementAndGet());
            list.add(StubServer.obj("labelId", id, "labelName", name.trim()));
        }
        return list;
    }

    /** 标签（TrendingLabelEntity / ClassLabelsModel.Info 的形状），按使用的课堂数从多到少 */
    private static List<JsonObject> labels(int limit) {
        Map<String, Integer> uses = new ConcurrentHashMap<>();
        for (JsonObject c : CLASSES.values()) {
            for (JsonElement l : c.getAsJsonArray("labels")) uses.merge(l.getAsJsonObject().get("labelName").getAsString(), 1, Integer::sum);
        }
        List<JsonObject> list = new ArrayList<>();
        uses.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(limit)
                .forEach(e -> list.add(StubServer.obj("id", LABELS.get(e.getKey()), "labelName", e.getKey())));
        return list;
    }

    /** 脚本类型目录（NewPrepareLessonTypeModel 的形状）：id 即客户端按其打开对应编辑页的指令号 */
    private static List<JsonObject> catalogue() {
        Object[][] groups = {
                {"语音", 203, "语音合成", 201, "录音", 202, "播放音频", 207, "语音应答", 302, "配音"},
                {"视频", 211, "视频", 212, "播放视频"},
                {"图片", 221, "图片"},
                {"文档", 241, "文档"},
                {"题目", 401, "选择题", 402, "填空题", 403, "问答题"},
                {"单词", 105, "单词", 301, "句子"},
                {"互动", 206, "期待学生录音", 216, "期待学生录像", 226, "期待学生拍照", 802, "等待", 805, "学生打卡"},
                {"应用", 803, "应用", 804, "网页", 902, "商品", 218, "AI"},
                {"表情", 232, "表情"},
                {"动作", 101, "点头", 102, "摇头"},
                {"控制", 801, "自动暂停", 901, "支付指令"}};
        List<JsonObject> types = new ArrayList<>();
        for (Object[] g : groups) {
            List<JsonObject> typeList = new ArrayList<>();
            for (int i = 1; i + 1 < g.length; i += 2) typeList.add(StubServer.obj("id", g[i], "name", g[i + 1], "des", g[i + 1]));
            types.add(StubServer.obj("groupName", g[0], "typeList", typeList));
        }
        // 组代码：2365 老师用的完整指令，0 家长用的，1234 简易模式（MainCMDListDialog 据此挑选）
        List<JsonObject> list = new ArrayList<>();
        for (String code : new String[]{"2365", "0", "1234"}) {
            list.add(StubServer.obj("classScriptTypeGroupCode", code, "classScriptTypeGroupName", "课堂脚本", "classScriptTypeList", types));
        }
        return list;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
