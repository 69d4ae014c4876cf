// Stand-in for the backend's course-material endpoints (server.example/wechat/v2/audio/..., wechat/app/getAudioInfo2,
// getAudioInfo, lesson/addLessonResource, /lesson/classRoomAudios) and the recording tips file
// (source.lessonhost.example/wechat/wechatImages/res/LessonOnlineModel): each member's course-material files and folders (private
// ones, and the common ones of the member's agent), and the materials related to a lesson class; held in memory.
// Files reach it from the web in the real product (in-app upload is disabled), so a test adds them with addFile.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MaterialApi {
    /**
     * 文件与文件夹（CourseMaterialResponse 的形状，另有 parent：所在文件夹的 pathPid，根为 0；agent：所属机构）。
     * 文件夹的 pathPid 是它自己的目录号，文件的 pathPid 是所在目录；audioid 为素材对应的音频 id
     */
    private static final Map<Integer, JsonObject> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(7000);
    /** 录音页的命名提示（source.lessonhost.example 上的资源文件 LessonOnlineModel） */
    private static final List<String> TIPS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MaterialApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/audio/resourceList", r -> StubServer.obj("code", 200, "data",
                list(r.i("member", -1), r.i("agent", -1), r.i("path", 0), null, false)));
        StubServer.route("/wechat/v2/audio/folderList", r -> StubServer.obj("code", 200, "data",
                StubServer.obj("list", list(r.i("member", -1), -1, r.i("path", 0), null, true))));
        StubServer.route("/wechat/v2/audio/resourceSearch", r -> StubServer.obj("code", 200, "data",
                StubServer.obj("list", list(r.i("member", -1), r.i("agent", -1), -1, UserApi.nz(r.p("name")), false))));
        StubServer.route("/wechat/v2/audio/createFolder", r -> {
            if (UserApi.nz(r.p("name")).isEmpty()) return UserApi.res(400, "请输入文件名");
            JsonObject folder = add(r.i("member", -1), -1, r.i("path", 0), r.p("name"), "folder", "");
            JsonObject res = UserApi.res(200, "创建成功");
            res.add("data", view(folder));
            return res;
        });
        StubServer.route("/wechat/v2/audio/changeFileName", r -> {
            JsonObject f = FILES.get(r.i("file", -1));
            if (f == null || UserApi.nz(r.p("name")).isEmpty()) return StubServer.obj("code", 404, "success", 0, "msg", "文件不存在");
            f.addProperty("name", r.p("name"));
            return StubServer.obj("code", 200, "success", 1, "msg", "修改成功");
        });
        StubServer.route("/wechat/v2/audio/deleteFile", r -> transfer(r, (f, m) -> remove(f)));
        StubServer.route("/wechat/v2/audio/copyFile2Folder", r -> transfer(r, (f, m) -> copy(f, m, r.i("path", 0))));
        StubServer.route("/wechat/v2/audio/move", r -> transfer(r, (f, m) -> f.addProperty("parent", r.i("path", 0))));

        // 课堂关联的素材
        StubServer.route("/wechat/v2/lesson/addLessonResource", r -> {
            JsonObject data = JsonParser.parseString(UserApi.nz(r.p("data"))).getAsJsonObject();
            JsonObject c = LessonApi.CLASSES.get(data.get("classRoom").getAsInt());
            if (c == null) return UserApi.res(404, "课堂不存在");
            for (JsonElement e : data.getAsJsonArray("resource")) relate(c, FILES.get(e.getAsJsonObject().get("material").getAsInt()));
            return UserApi.res(200, "关联成功");
        });
        StubServer.route("/wechat/v2/audio/addRelation", r -> {
            JsonObject c = LessonApi.CLASSES.get(r.i("classRoomId", -1));
            if (c == null) return UserApi.res(404, "课堂不存在");
            for (String audio : UserApi.nz(r.p("audioIds")).split(",")) {
                for (JsonObject f : FILES.values()) {
                    if (f.get("audioid").getAsString().equals(audio.trim())) relate(c, f);
                }
            }
            return UserApi.res(200, "添加成功");
        });
        StubServer.route("/wechat/v2/audio/audioRemove", r -> {
            JsonObject data = JsonParser.parseString(UserApi.nz(r.p("data"))).getAsJsonObject();
            JsonObject c = LessonApi.CLASSES.get(data.get("classroom").getAsInt());
            if (c == null) return UserApi.res(404, "课堂不存在");
            for (JsonElement e : data.getAsJsonArray("media")) unrelate(c, e.getAsJsonObject().get("material").getAsInt());
            return UserApi.res(200, "移除成功");
        });
        StubServer.route("/wechat/v2/audio/removeRelation", r -> {
            JsonObject c = LessonApi.CLASSES.get(r.i("classRoomId", -1));
            if (c == null) return UserApi.res(404, "课堂不存在");
            unrelate(c, r.i("materialFileId", -1));
            return UserApi.res(200, "删除成功");
        });
        StubServer.route("/lesson/classRoomAudios", r -> {
            JsonObject c = LessonApi.CLASSES.get(r.i("id", -1));
            if (c == null) return UserApi.res(404, "课堂不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("audioInfos")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.add("materialFieldId", a.get("materialFileId"));
                list.add(a);
            }
            return StubServer.obj("code", 200, "msg", "", "data", list);
        });
        // 按名称搜老师可用的素材（PreparelessonAudioInfoModel 的形状）
        StubServer.route("/wechat/v2/audio/search", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : FILES.values()) {
                if (!f.get("fileType").getAsString().equals("folder") && f.get("name").getAsString().contains(UserApi.nz(r.p("audioName")))) list.add(audioInfo(f));
            }
            int size = r.i("pageSize", 10), from = Math.max(0, (r.i("pageNumber", 1) - 1) * size);
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
        });
        // 素材的音频信息（句子拆分结果：测试用 addSentences 放入的句子）
        StubServer.route("/wechat/app/getAudioInfo2", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (String audio : UserApi.nz(r.p("audioId")).split(",")) {
                for (JsonObject f : FILES.values()) {
                    if (f.get("audioid").getAsString().equals(audio.trim()) && !f.get("fileType").getAsString().equals("folder")) {
                        list.add(StubServer.obj("audioId", audio.trim(), "name", f.get("name"), "src", f.get("src"), "cn", "",
                                "mediainfo", "", "source", StubServer.obj("shortSentenceList", f.has("sentences") ? f.get("sentences") : new JsonArray())));
                    }
                }
            }
            return StubServer.obj("success", 1, "data", list);
        });
        // 配音时换一条音频：该素材拆出的句子（data.shortSentenceList）
        StubServer.route("/wechat/app/getAudioInfo", r -> {
            for (JsonObject f : FILES.values()) {
                if (f.get("audioid").getAsString().equals(UserApi.nz(r.p("audioId")).trim()) && !f.get("fileType").getAsString().equals("folder")) {
                    return StubServer.obj("success", 1, "data", StubServer.obj("audioId", f.get("audioid"), "name", f.get("name"),
                            "src", f.get("src"), "shortSentenceList", f.has("sentences") ? f.get("sentences") : new JsonArray()));
                }
            }
            return StubServer.obj("success", 0, "msg", "音频不存在");
        });
        // 录音页的命名提示（TipModel 的形状：id、title）
        StubServer.route("/wechat/wechatImages/res/LessonOnlineModel", r -> {
            JsonArray list = new JsonArray();
            for (String tip : TIPS) list.add(StubServer.obj("id", list.size() + 1, "title", tip));
            return StubServer.obj("data", list);
        });
    }

    /** 测试用：录音页的一条命名提示 */
    public static void addTip(String title) {
        TIPS.add(title);
    }

    /** 测试用：给会员（memberId）或机构的公共资料（memberId 为 0、agent 为机构号）加一个文件；fileType 如 "image/png"，文件夹为 "folder" */
    public static int addFile(int memberId, int agent, int parentPath, String name, String fileType, String src) {
        return add(memberId, agent, parentPath, name, fileType, src).get("id").getAsInt();
    }

    /** 测试用：音频素材拆出的句子（Sentence 的形状：序号从 1 起，length 为句子毫秒数，跟读时长与之相同），句长以秒给出 */
    public static void addSentences(int fileId, int seconds, String... enTexts) {
        JsonArray list = new JsonArray();
        for (String text : enTexts) list.add(StubServer.obj("id", list.size() + 1, "enText", text, "length", seconds * 1000, "readLength", seconds * 1000));
        FILES.get(fileId).add("sentences", list);
    }

    /** 测试用：把素材关联到课堂 */
    public static void relate(int classId, int fileId) {
        relate(LessonApi.CLASSES.get(classId), FILES.get(fileId));
    }

    /** 测试用：课堂关联的素材名 */
    public static List<String> relatedOf(int classId) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : LessonApi.CLASSES.get(classId).getAsJsonArray("audioInfos")) names.add(e.getAsJsonObject().get("name").getAsString());
        return names;
    }

    /** 测试用：会员自己的条目名 */
    public static List<String> namesOf(int memberId) {
        List<String> names = new ArrayList<>();
        for (JsonObject f : list(memberId, -1, -1, null, false)) names.add(f.get("name").getAsString());
        return names;
    }

    private static JsonObject add(int memberId, int agent, int parent, String name, String fileType, String src) {
        int id = IDS.incrementAndGet();
        boolean folder = "folder".equals(fileType);
        JsonObject f = StubServer.obj("id", id, "isdir", folder ? 1 : 0, "memberId", memberId, "userId", memberId, "agent", agent,
                "name", name, "fileType", fileType, "src", src, "audioid", id, "parent", parent, "createTime", System.currentTimeMillis());
        FILES.put(id, f);
        return f;
    }

    /** 一个目录下（path 为 -1 时不限目录）会员能看到的条目：自己的，以及所属机构的公共资料；可只要文件夹或按名称筛选 */
    private static List<JsonObject> list(int member, int agent, int path, String keyword, boolean foldersOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : FILES.values()) {
            int owner = f.get("memberId").getAsInt();
            boolean visible = owner == member || (owner != member && agent > 0 && f.get("agent").getAsInt() == agent);
            if (!visible || (path >= 0 && f.get("parent").getAsInt() != path)) continue;
            if (foldersOnly && f.get("isdir").getAsInt() != 1) continue;
            if (keyword != null && !f.get("name").getAsString().contains(keyword)) continue;
            list.add(view(f));
        }
        list.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        return list;
    }

    private static JsonObject view(JsonObject f) {
        JsonObject v = f.deepCopy();
        v.addProperty("pathPid", f.get("isdir").getAsInt() == 1 ? f.get("id").getAsInt() : f.get("parent").getAsInt());
        return v;
    }

    private interface Op {
        void apply(JsonObject file, int member);
    }

    /** 删除/复制/移动会员自己的一批文件（files 为逗号分隔的 id）；TransferFileResponse 的形状 */
    private static Object transfer(Req r, Op op) {
        int member = r.i("member", -1), done = 0;
        for (String id : UserApi.nz(r.p("files")).split(",")) {
            JsonObject f = FILES.get(parseInt(id));
            if (f == null) continue;
            // 公共资料只能复制
            if (f.get("memberId").getAsInt() != member && !r.path.endsWith("copyFile2Folder")) continue;
            op.apply(f, member);
            done++;
        }
        return done > 0 ? StubServer.obj("code", 200, "success", 1, "msg", "操作成功") : StubServer.obj("code", 400, "success", 0, "msg", "操作失败");
    }

    private static void remove(JsonObject f) {
        FILES.remove(f.get("id").getAsInt());
        if (f.get("isdir").getAsInt() == 1) {
            for (JsonObject child : new ArrayList<>(FILES.values())) {
                if (child.get("parent").getAsInt() == f.get("id").getAsInt()) remove(child);
            }
        }
    }

    private static void copy(JsonObject f, int member, int parent) {
        JsonObject c = add(member, -1, parent, f.get("name").getAsString(), f.get("fileType").getAsString(), f.get("src").getAsString());
        if (f.get("isdir").getAsInt() == 1) {
            for (JsonObject child : new ArrayList<>(FILES.values())) {
                if (child.get("parent").getAsInt() == f.get("id").getAsInt()) copy(child, member, c.get("id").getAsInt());
            }
        }
    }

    /** 课堂的 audioInfos 里加入素材（ClassListModel.AudioInfo 的形状），已有的不重复 */
    private static void relate(JsonObject c, JsonObject f) {
        if (f == null || f.get("isdir").getAsInt() == 1) return;
        for (JsonElement e : c.getAsJsonArray("audioInfos")) {
            if (e.getAsJsonObject().get("materialFileId").getAsInt() == f.get("id").getAsInt()) return;
        }
        JsonObject a = audioInfo(f);
        a.addProperty("materialFileId", f.get("id").getAsInt());
        a.remove("materialFieldId");
        c.getAsJsonArray("audioInfos").add(a);
    }

    private static void unrelate(JsonObject c, int materialFileId) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("audioInfos")) {
            if (e.getAsJsonObject().get("materialFileId").getAsInt() != materialFileId) kept.add(e);
        }
        c.add("audioInfos", kept);
    }

    /** PreparelessonAudioInfoModel 的形状；fileType 取类型的大类（image、video、audio、application） */
    private static JsonObject audioInfo(JsonObject f) {
        String type = f.get("fileType").getAsString();
        String src = f.get("src").getAsString();
        String kind = type.contains("/") ? type.substring(0, type.indexOf('/')) : type;
        return StubServer.obj("id", f.get("audioid").getAsInt(), "audioid", f.get("audioid").getAsString(), "name", f.get("name"),
                "src", src, "cover", "image".equals(kind) ? src : "", "fileType", kind, "userId", f.get("memberId").getAsInt(),
                "cn", "", "exp", "", "mediainfo", "", "picrecog", "", "materialFieldId", f.get("id").getAsInt());
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
