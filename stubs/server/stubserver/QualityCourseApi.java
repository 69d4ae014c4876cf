// Stand-in for the backend's quality-course index (wechat/api/curriculumIndex): courses held in memory,
// grouped by main category and sub-category titles; each course is a MallApi course product of the same id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QualityCourseApi {
    private static final List<String[]> COURSES = new CopyOnWriteArrayList<>();

    private QualityCourseApi() {
    }

    static void register() {
        StubServer.route("/wechat/api/curriculumIndex", r -> {
            JsonArray mains = new JsonArray();
            for (String[] c : COURSES) {
                JsonObject main = find(mains, "title", c[0]);
                if (main == null) {
                    main = StubServer.obj("title", c[0], "curriculumList", new JsonArray());
                    mains.add(main);
                }
                JsonArray subs = main.getAsJsonArray("curriculumList");
                JsonObject sub = find(subs, "title", c[1]);
                if (sub == null) {
                    sub = StubServer.obj("catId", subs.size() + 1, "title", c[1], "infoList", new JsonArray());
                    subs.add(sub);
                }
                sub.getAsJsonArray("infoList").add(StubServer.obj("id", Integer.parseInt(c[2]), "name", c[3],
                        "cover", "https://source.example/wechat/wechatImages/mall/" + MallApi.logo(Integer.parseInt(c[2]))));
            }
            return StubServer.obj("data", StubServer.obj("success", 1, "dataList", mains));
        });
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            if (value.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    /** 测试用：添加一门精品课，返回其 id；精品课也是商城里的课程商品（列表的行按此 id 打开商城课程详情） */
    public static int addCourse(String mainCategory, String subCategory, String name) {
        int id = MallApi.addProduct(-1, name, "99", 2, "第一课");
        COURSES.add(new String[]{mainCategory, subCategory, String.valueOf(id), name});
        return id;
    }
}
