// Stand-in for the backend's resource-push history (wechat/v2/sourcePush/getPushHistoryList): the
// resources pushed to a device, held in memory per user and device.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushApi {
    private static final List<JsonObject> RECORDS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger(11000);

    private PushApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/sourcePush/getPushHistoryList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : RECORDS) {
                if (o.get("userId").getAsString().equals(UserApi.nz(r.p("userId")))
                        && o.get("epalId").getAsString().equals(UserApi.nz(r.p("epalId")))) list.add(o);
            }
            JsonObject o = UserApi.res(200, "success");
            o.add("_list", list);
            return o;
        });
    }

    /** 测试用：记一条推送 */
    public static void addRecord(String userId, String epalId, String sourceName) {
        RECORDS.add(StubServer.obj("id", IDS.incrementAndGet(), "userId", userId, "epalId", epalId, "source", "mp3",
                "sourceId", 1, "sourceName", sourceName, "sourceUrl", "", "times", 1,
                "pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }
}
