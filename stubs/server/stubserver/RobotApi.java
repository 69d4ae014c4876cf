// Stand-in for the backend's robot endpoints (server.example, service.example, app.example,
// schedule.example, wechat.schedule-service.example .../wechat/api/...): a device's schedules and
// their run history, the robot's file-list cache, the robot book stack's uploaded books, the audio files of an
// account's cloud drive (searchDeviceFile, uploadDeviceFileUrl, deleteDeviceFile), and a
// device's bind relation (on DeviceApi's lists). Held in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RobotApi {
    private static final List<JsonObject> SCHEDULES = new CopyOnWriteArrayList<>();
    private static final Map<String, JsonObject> FILE_CACHES = new ConcurrentHashMap<>();
    private static final List<JsonObject> UPLOADS = new CopyOnWriteArrayList<>();
    /** 账号网盘里的音频（UploadedVolumeModel 的形状） */
    private static final List<JsonObject> DEVICE_FILES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(1);

    private RobotApi() {
    }

    static void register() {
        // 日程：doTime 可为逗号分隔的多个时间（自定义重复），同组共用 groupId；不分组为 1
        StubServer.route("/wechat/api/saveDeviceSchedule", r -> {
            String epalId = UserApi.nz(r.p("epalId"));
            if (epalId.isEmpty() || UserApi.nz(r.p("doTime")).isEmpty()) return StubServer.obj("success", 0);
            for (String doTime : r.p("doTime").split(",")) {
                SCHEDULES.add(StubServer.obj("id", IDS.getAndIncrement(), "epalId", epalId,
                        "event", UserApi.nz(r.p("event")), "eventCN", UserApi.nz(r.p("eventCN")),
                        "note", UserApi.nz(r.p("note")), "content", UserApi.nz(r.p("content")),
                        "period", UserApi.nz(r.p("period")).isEmpty() ? "0" : r.p("period"),
                        "type", UserApi.nz(r.p("type")), "doTime", doTime.trim(),
                        "groupId", Long.parseLong(UserApi.nz(r.p("groupId")).isEmpty() ? "1" : r.p("groupId")),
                        "state", r.i("state", 1), "isDef", r.i("isDef", 0),
                        "title", UserApi.nz(r.p("title")), "description", UserApi.nz(r.p("description")),
                        "sid", UserApi.nz(r.p("sid"))));
            }
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/api/searchDeviceSchedules", r ->
                StubServer.obj("success", 1, "data", schedulesOf(UserApi.nz(r.p("epalId")))));
        // 删除：id 可为逗号分隔的多个
        StubServer.route("/wechat/api/deleteDeviceSchedule", r -> {
            boolean removed = false;
            for (String id : UserApi.nz(r.p("id")).split(",")) {
                for (JsonObject s : SCHEDULES) {
                    if (s.get("id").getAsString().equals(id.trim())) removed |= SCHEDULES.remove(s);
                }
            }
            return StubServer.obj("success", removed ? 1 : 0);
        });
        // 已执行的日程：时间段内且已过去的每次执行（重复日程按 period 展开）
        StubServer.route("/wechat/api/searchHistorySchedules", r -> {
            long start = Long.parseLong(UserApi.nz(r.p("startTime")).isEmpty() ? "0" : r.p("startTime"));
            long end = Math.min(System.currentTimeMillis(),
                    Long.parseLong(UserApi.nz(r.p("endTime")).isEmpty() ? "0" : r.p("endTime")));
            List<JsonObject> runs = new ArrayList<>();
            for (JsonObject s : schedulesOf(UserApi.nz(r.p("epalId")))) {
                long period = Long.parseLong(s.get("period").getAsString());
                for (long t = Long.parseLong(s.get("doTime").getAsString()); t <= end; t += period) {
                    if (t >= start) runs.add(StubServer.obj("event", s.get("event").getAsString(),
                            "period", String.valueOf(period), "exe_time", String.valueOf(t),
                            "description", s.get("description").getAsString()));
                    if (period <= 0) break;
                }
            }
            return StubServer.obj("success", 1, "data", runs);
        });

        // 机器人文件目录的缓存（cachData 为 JSON 文本），按机器号和路径保存
        StubServer.route("/wechat/api/saveFileCach", r -> {
            String key = UserApi.nz(r.p("epalId")) + "|" + UserApi.nz(r.p("path"));
            JsonObject old = FILE_CACHES.get(key);
            int id = old != null ? old.get("id").getAsInt() : IDS.getAndIncrement();
            FILE_CACHES.put(key, StubServer.obj("id", id, "epalId", UserApi.nz(r.p("epalId")),
                    "path", UserApi.nz(r.p("path")), "cachData", UserApi.nz(r.p("cachData"))));
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/api/searchFileCach", r -> {
            JsonObject cache = FILE_CACHES.get(UserApi.nz(r.p("epalId")) + "|" + UserApi.nz(r.p("path")));
            List<JsonObject> data = new ArrayList<>();
            if (cache != null) data.add(cache);
            return StubServer.obj("success", 1, "data", data);
        });

        // 绘本书架：上传的封面（imageUrl）与音频（musicUrl）；有声绘本：musicUrl 为整本的 JSON，类型在 type 中
        StubServer.route("/wechat/api/saveUploadFileInfo", r -> {
            String music = UserApi.nz(r.p("musicUrl"));
            JsonObject file = StubServer.obj("id", String.valueOf(IDS.getAndIncrement()), "userId", UserApi.nz(r.p("userId")),
                    "fileName", UserApi.nz(r.p("fileName")), "imageUrl", UserApi.nz(r.p("imageUrl")),
                    "musicUrl", music.startsWith("{") ? JsonParser.parseString(music) : music,
                    "fileType", UserApi.nz(r.p("fileType")).isEmpty() ? UserApi.nz(r.p("type")) : r.p("fileType"),
                    "time", UserApi.nz(r.p("time")));
            UPLOADS.add(file);
            return StubServer.obj("success", 1, "data", file);
        });
        StubServer.route("/wechat/api/getUploadFileList", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject f : UPLOADS) {
                if (f.get("userId").getAsString().equals(UserApi.nz(r.p("userId")))
                        && (r.p("type") == null || f.get("fileType").getAsString().equals(r.p("type")))) data.add(f);
            }
            return StubServer.obj("success", 1, "data", data);
        });
        StubServer.route("/wechat/api/deleteUploadFile", r -> removeById(UPLOADS, r));

        // 账号（epalId 为手机号）网盘里某来源（source）的音频
        StubServer.route("/wechat/api/searchDeviceFile", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject f : DEVICE_FILES) {
                if (f.get("epalId").getAsString().equals(UserApi.nz(r.p("epalId")))
                        && f.get("source").getAsString().equals(UserApi.nz(r.p("source")))) data.add(f);
            }
            return StubServer.obj("success", 1, "data", data);
        });

        // 网盘里加一段音频（外网 URL 等）；带 id 的改写那一条（重命名）。表单或 multipart 皆可
        StubServer.route("/wechat/api/uploadDeviceFileUrl", r -> {
            Map<String, String> in = new java.util.HashMap<>(r.params);
            for (Map.Entry<String, byte[]> part : UploadApi.multipart(r).entrySet()) in.put(part.getKey(), UploadApi.text(part.getValue()));
            String epalId = UserApi.nz(in.get("epalId")), fileName = UserApi.nz(in.get("fileName")), fileUrl = UserApi.nz(in.get("fileUrl"));
            if (epalId.isEmpty() || fileName.isEmpty() || fileUrl.isEmpty()) return StubServer.obj("success", 0, "msg", "参数不全");
            JsonObject file = null;
            for (JsonObject f : DEVICE_FILES) {
                if (f.get("id").getAsString().equals(UserApi.nz(in.get("id")))) file = f;
            }
            if (file == null) {
                file = StubServer.obj("id", IDS.getAndIncrement(), "epalId", epalId, "duration", UserApi.nz(in.get("duration")),
                        "createTime", UserApi.nz(in.get("createTime")));
                DEVICE_FILES.add(file);
            }
            String source = UserApi.nz(in.get("source")).isEmpty() ? "musicFile" : in.get("source");
            file.addProperty("fileName", fileName);
            file.addProperty("fileUrl", fileUrl);
            file.addProperty("source", source);
            file.addProperty("filePath", UserApi.nz(in.get("filePath")).isEmpty() ? source : in.get("filePath"));
            file.addProperty("path", UserApi.nz(in.get("path")));
            return StubServer.obj("success", 1, "data", file);
        });
        StubServer.route("/wechat/api/deleteDeviceFile", r -> removeById(DEVICE_FILES, r));

        // 解绑（isBind=0）：从该账号的设备中去掉
        StubServer.route("/wechat/api/updateDeviceBindRelation", r -> {
            String epalId = UserApi.nz(r.p("epalId"));
            boolean changed = false;
            for (JsonObject d : DeviceApi.devicesOf(UserApi.nz(r.p("userId")))) {
                if (epalId.equals(d.get("epalId").getAsString())) {
                    if ("0".equals(r.p("isBind"))) {
                        changed |= DeviceApi.devicesOf(UserApi.nz(r.p("userId"))).remove(d);
                    } else {
                        d.addProperty("isbind", 1);
                        changed = true;
                    }
                }
            }
            return StubServer.obj("success", changed ? 1 : 0);
        });
    }

    /** 测试用：该机器的日程事项（event），先后为序 */
    public static List<String> scheduleEvents(String epalId) {
        List<String> events = new ArrayList<>();
        for (JsonObject s : schedulesOf(epalId)) events.add(s.get("event").getAsString());
        return events;
    }

    /** 测试用：该机器的日程执行时间（doTime），先后为序 */
    public static List<String> scheduleTimes(String epalId) {
        List<String> times = new ArrayList<>();
        for (JsonObject s : schedulesOf(epalId)) times.add(s.get("doTime").getAsString());
        return times;
    }

    /** 该机器日程的资源（content；学习计划为 lesson:计划 id），先后为序 */
    public static List<String> scheduleContents(String epalId) {
        List<String> contents = new ArrayList<>();
        for (JsonObject s : schedulesOf(epalId)) contents.add(s.get("content").getAsString());
        return contents;
    }

    /** 测试用：账号网盘里已有的一段音频 */
    public static void addDeviceFile(String mobile, String fileName, String fileUrl) {
        DEVICE_FILES.add(StubServer.obj("id", IDS.getAndIncrement(), "epalId", mobile, "fileName", fileName,
                "fileUrl", fileUrl, "source", "musicFile", "duration", "60", "createTime", "2026-01-01 08:00:00"));
    }

    /** 测试用：账号网盘里音频的名字 */
    public static List<String> deviceFileNames(String mobile) {
        List<String> names = new ArrayList<>();
        for (JsonObject f : DEVICE_FILES) {
            if (f.get("epalId").getAsString().equals(mobile)) names.add(f.get("fileName").getAsString());
        }
        return names;
    }

    /** 测试用：账号（或机器）已上传的一本书（绘本书架），返回 id */
    public static String addUpload(String userId, String fileName, String type) {
        String id = String.valueOf(IDS.getAndIncrement());
        UploadApi.storePicture("files/" + id + ".png");
        UPLOADS.add(StubServer.obj("id", id, "userId", userId, "fileName", fileName, "imageUrl",
                "https://server.example/files/" + id + ".png", "musicUrl", "", "fileType", type, "time", ""));
        return id;
    }

    /** 测试用：账号（或机器）上传的书名 */
    public static List<String> uploadNames(String userId) {
        List<String> names = new ArrayList<>();
        for (JsonObject f : UPLOADS) {
            if (f.get("userId").getAsString().equals(userId)) names.add(f.get("fileName").getAsString());
        }
        return names;
    }

    /** 测试用：直接存一条不重复的日程 */
    public static void addSchedule(String epalId, String event, long doTime) {
        SCHEDULES.add(StubServer.obj("id", IDS.getAndIncrement(), "epalId", epalId, "event", event, "eventCN", event,
                "note", "", "content", "", "period", "0", "type", "schedule", "doTime", String.valueOf(doTime),
                "groupId", 1L, "state", 1, "isDef", 0, "title", event, "description", "", "sid", ""));
    }

    /** 删掉 id 为请求里 id 的那一条（success 1），没有为 0 */
    private static JsonObject removeById(List<JsonObject> list, Req r) {
        boolean removed = false;
        for (JsonObject f : list) {
            if (f.get("id").getAsString().equals(UserApi.nz(r.p("id")))) removed |= list.remove(f);
        }
        return StubServer.obj("success", removed ? 1 : 0);
    }

    private static List<JsonObject> schedulesOf(String epalId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : SCHEDULES) {
            if (s.get("epalId").getAsString().equals(epalId)) list.add(s);
        }
        return list;
    }
}
