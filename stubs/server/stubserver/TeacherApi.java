// Stand-in for the backend's teacher profile (wechat/v2/teacher/classTeacherHandle/getTeacherInfo,
// updateTeacherInfo): the teacher held on each account in UserApi (TeacherProfileModel shape).
package stubserver;

import com.google.gson.JsonObject;

public final class TeacherApi {
    private TeacherApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/teacher/classTeacherHandle/getTeacherInfo", r -> reply(byId(r.i("teacherId", -1))));
        // 只改请求带来的字段（name、sex、dec、avatar、cover），回传改后的老师
        StubServer.route("/wechat/v2/teacher/classTeacherHandle/updateTeacherInfo", r -> {
            JsonObject t = byId(r.i("id", -1));
            if (t != null) {
                for (String key : new String[]{"name", "sex", "dec", "avatar"}) if (r.p(key) != null) t.addProperty(key, r.p(key));
                // 精选作品 cover 是 JSON 数组文本
                if (r.p("cover") != null) t.add("cover", new com.google.gson.Gson().fromJson(r.p("cover"), com.google.gson.JsonArray.class));
            }
            return reply(t);
        });
    }

    private static JsonObject reply(JsonObject teacher) {
        if (teacher == null) return UserApi.res(201, "老师不存在");
        JsonObject o = UserApi.res(200, "success");
        o.add("data", teacher);
        return o;
    }

    static JsonObject byId(int teacherId) {
        for (UserApi.User u : UserApi.all()) {
            if (u.teacher != null && u.teacher.get("id").getAsInt() == teacherId) return u.teacher;
        }
        return null;
    }

    /** 测试用：设老师等级 */
    public static void setLevel(String mobile, int level) {
        UserApi.byMobile(mobile).teacher.addProperty("level", level);
    }

    /** 测试用：老师资料的某一项 */
    public static String field(String mobile, String key) {
        JsonObject t = UserApi.byMobile(mobile).teacher;
        return !t.has(key) ? null : t.get(key).isJsonPrimitive() ? t.get(key).getAsString() : t.get(key).toString();
    }
}
