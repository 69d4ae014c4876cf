// Stand-in for the backend's student-video endpoints (server.example/wechat/v2/video/..., wechat.video-service.example
// and service.example /wechat/api/...): each student's uploaded videos and their video-competition entries,
// held in memory in the shapes StudyVedioActivity reads, and the teacher's comment page. Competitions and teachers'
// comments are made outside the app, so the test sets them up (addActivity, comment).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoApi {
    private static final List<JsonObject> VIDEOS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> ENTRIES = new CopyOnWriteArrayList<>();
    private static final Map<Integer, JsonObject> ACTIVITIES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(500);

    private VideoApi() {
    }

    static void register() {
        // 学生上传的视频
        StubServer.route("/wechat/v2/video/getAllVedioByStudentId", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : VIDEOS) {
                if (v.get("studentId").getAsString().equals(UserApi.nz(r.p("studentId")))) list.add(v);
            }
            return StubServer.obj("code", 200, "data", StubServer.obj("list", list));
        });
        StubServer.route("/wechat/api/saveVedioInfo", r -> {
            int id = IDS.getAndIncrement();
            VIDEOS.add(StubServer.obj("id", id, "studentId", UserApi.nz(r.p("studentId")), "acountId", UserApi.nz(r.p("acountId")),
                    "epalId", UserApi.nz(r.p("epalId")), "vTitle", UserApi.nz(r.p("vTitle")), "vUrl", UserApi.nz(r.p("vUrl")),
                    "picUrl", UserApi.nz(r.p("picUrl")), "localfileId", UserApi.nz(r.p("localfileId")), "vTime", UserApi.nz(r.p("vTime")),
                    "createTime", System.currentTimeMillis(), "shareUrl", "https://wechat.video-service.example/wechat/api/videoLogin?vid=" + id,
                    "admission", 0, "accessNum", 0, "vLike", 0, "vReward", "0", "learnTime", "", "commentStatus", -1));
            return StubServer.obj("success", 1, "data", id);
        });
        StubServer.route("/wechat/api/updataVedioInfo", r -> {
            JsonObject v = video(r.i("id", -1));
            if (v == null) return StubServer.obj("success", 0);
            v.addProperty("vTitle", UserApi.nz(r.p("vTitle")));
            return StubServer.obj("success", 1);
        });
        StubServer.route("/wechat/api/delVedioInfo", r -> {
            JsonObject v = video(r.i("vid", -1));
            if (v == null) return StubServer.obj("success", 0);
            VIDEOS.remove(v);
            for (JsonObject e : ENTRIES) {
                if (e.get("videoInfoId").getAsInt() == v.get("id").getAsInt()) ENTRIES.remove(e);
            }
            return StubServer.obj("success", 1);
        });
        // 申请老师点评：状态变为已发送（0）
        StubServer.route("/wechat/api/inviteComment", r -> {
            JsonObject v = video(r.i("vid", -1));
            if (v == null) return StubServer.obj("code", 404);
            v.addProperty("commentStatus", 0);
            return StubServer.obj("code", 200);
        });
        // 老师评论页（H5）：视频标题与老师的评语
        StubServer.route("/wechat/api/showComment", r -> {
            JsonObject v = video(r.i("vid", -1));
            if (v == null || !v.has("comment")) return StubServer.page("老师评论", new ArrayList<>());
            return StubServer.page("老师评论", java.util.Arrays.asList(v.get("vTitle").getAsString(), v.get("comment").getAsString()));
        });

        // 视频大赛：参赛记录（videoInfo 与 videoAcitivity 在读取时填入）
        StubServer.route("/wechat/v2/video/getMatchVideo", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : ENTRIES) {
                JsonObject v = video(e.get("videoInfoId").getAsInt());
                if (v == null || !v.get("studentId").getAsString().equals(UserApi.nz(r.p("studentId")))) continue;
                JsonObject entry = e.deepCopy();
                entry.add("videoInfo", v);
                entry.add("videoAcitivity", ACTIVITIES.get(e.get("videoActivityId").getAsInt()));
                list.add(entry);
            }
            return StubServer.obj("code", 200, "data", list);
        });
        // 用这条视频参赛（该学生在此大赛已有记录时换成这条视频，重新审核）
        StubServer.route("/wechat/api/saveVideoCompetition", r -> {
            JsonObject v = video(r.i("vid", -1));
            int activityId = r.i("activityId", -1);
            if (v == null || !ACTIVITIES.containsKey(activityId)) return StubServer.obj("success", 0);
            JsonObject entry = null;
            for (JsonObject e : ENTRIES) {
                JsonObject old = video(e.get("videoInfoId").getAsInt());
                if (e.get("videoActivityId").getAsInt() == activityId && old != null
                        && old.get("studentId").getAsString().equals(v.get("studentId").getAsString())) {
                    old.addProperty("admission", 0);
                    entry = e;
                }
            }
            if (entry == null) {
                entry = StubServer.obj("id", IDS.getAndIncrement(), "videoActivityId", activityId);
                ENTRIES.add(entry);
            }
            entry.addProperty("videoInfoId", v.get("id").getAsInt());
            entry.addProperty("verifyStatus", 0);
            v.addProperty("admission", 1);
            return StubServer.obj("success", 1);
        });
        // 退出大赛
        StubServer.route("/wechat/api/delVideoCompetitionById", r -> {
            for (JsonObject e : ENTRIES) {
                if (e.get("id").getAsInt() == r.i("kkkvcid", -1)) {
                    ENTRIES.remove(e);
                    JsonObject v = video(e.get("videoInfoId").getAsInt());
                    if (v != null) v.addProperty("admission", 0);
                    return StubServer.obj("success", 1);
                }
            }
            return StubServer.obj("success", 0);
        });
    }

    /** 设一场视频大赛（测试自己的数据） */
    public static void addActivity(int activityId, String activityName, long startTime, long endTime) {
        ACTIVITIES.put(activityId, StubServer.obj("id", activityId, "activityName", activityName, "startTime", startTime, "endTime", endTime));
    }

    /** 老师（在后台）评了这条视频：状态变为已评价（1） */
    public static void comment(int vid, String text) {
        video(vid).addProperty("comment", text);
        video(vid).addProperty("commentStatus", 1);
    }

    private static JsonObject video(int id) {
        for (JsonObject v : VIDEOS) {
            if (v.get("id").getAsInt() == id) return v;
        }
        return null;
    }
}
