// Stand-in for the backend's student endpoints (wechat/v2/student/saveStudent, addRfidRealtion, delStudent): students are kept on
// their account in UserApi (the studentList getUserInfo returns).
package stubserver;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class StudentApi {
    private static final AtomicInteger IDS = new AtomicInteger(7000);

    private StudentApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/student/saveStudent", r -> {
            int id = r.i("id", -1);
            // 改名的调用（学生的课程计划、已加入的班级）只送学生的 id 和 name：账号是有这个学生的那个；
            // 为机器人注册新学生（机器人页、扫班级码）只送 name 和 epalId：账号是绑定这台机器人的那个
            UserApi.User u = r.p("memberId") != null ? UserApi.byId(r.i("memberId", -1))
                    : r.p("id") != null ? ownerOf(id) : DeviceApi.ownerOf(UserApi.nz(r.p("epalId")));
            if (u == null) return StubServer.obj("success", 0, "msg", "用户不存在");
            JsonObject s = null;
            for (JsonObject o : u.students) if (o.get("id").getAsInt() == id) s = o;
            if (s == null) {
                s = student(u.id, UserApi.nz(r.p("name")));
                u.students.add(s);
            }
            s.addProperty("name", UserApi.nz(r.p("name")));
            s.addProperty("student_type", r.i("studentType", s.has("student_type") ? s.get("student_type").getAsInt() : 0));
            if (r.p("avatar") != null) s.addProperty("avatar", r.p("avatar"));
            if (r.p("epalId") != null) s.addProperty("epal_id", r.p("epalId"));
            if (r.p("cardFid") != null) s.addProperty("cardFid", r.p("cardFid"));
            return StubServer.obj("success", 1, "data", answer(s));
        });
        // 删除账号的一个学生（delType 1 申请的新号、2 绑定的卡），code/msg 形式
        StubServer.route("/wechat/v2/student/delStudent", r -> {
            for (UserApi.User u : UserApi.all()) {
                for (JsonObject o : u.students) {
                    if (o.get("id").getAsString().equals(UserApi.nz(r.p("studentId")))) {
                        u.students.remove(o);
                        return UserApi.res(200, "删除成功");
                    }
                }
            }
            return UserApi.res(404, "学生不存在");
        });
        // 绑定 RFID 卡：friendId 是账号手机号，卡成为该账号的一个学生（code/msg/data 形式）
        StubServer.route("/wechat/v2/student/addRfidRealtion", r -> {
            UserApi.User u = UserApi.byMobile(UserApi.nz(r.p("friendId")));
            if (u == null) return UserApi.res(201, "用户不存在");
            JsonObject s = student(u.id, "");
            s.addProperty("cardFid", UserApi.nz(r.p("rfid")));
            u.students.add(s);
            JsonObject o = UserApi.res(200, "success");
            o.add("data", answer(s));
            return o;
        });
    }

    /** 测试用：给账号添加一个学生 */
    public static void addStudent(String mobile, String name) {
        UserApi.User u = UserApi.byMobile(mobile);
        u.students.add(student(u.id, name));
    }

    /** 测试用：账号的学生名字 */
    public static java.util.List<String> names(String mobile) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (JsonObject o : UserApi.byMobile(mobile).students) names.add(o.get("name").getAsString());
        return names;
    }

    /** 测试用：账号学生的某一项（按序） */
    public static java.util.List<String> field(String mobile, String key) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (JsonObject o : UserApi.byMobile(mobile).students) values.add(o.has(key) ? o.get(key).getAsString() : null);
        return values;
    }

    /** 保存学生的回答：getUserInfo 的 studentList 用 epal_id、student_type 等名，这两个接口答以 UserModel.Student 读的
     * epalId、studentType（deviceType、epalPwd 由 app 自己改名） */
    private static JsonObject answer(JsonObject s) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : s.entrySet()) {
            String k = e.getKey();
            o.add("epal_id".equals(k) ? "epalId" : "student_type".equals(k) ? "studentType" : "device_type".equals(k) ? "deviceType"
                    : "epal_pwd".equals(k) ? "epalPwd" : k, e.getValue());
        }
        return o;
    }

    /** 学生的名字，没有这个学生为空 */
    static String name(int studentId) {
        for (UserApi.User u : UserApi.all()) for (JsonObject o : u.students) if (o.get("id").getAsInt() == studentId) return o.get("name").getAsString();
        return "";
    }

    private static UserApi.User ownerOf(int studentId) {
        for (UserApi.User u : UserApi.all()) for (JsonObject o : u.students) if (o.get("id").getAsInt() == studentId) return u;
        return null;
    }

    static JsonObject student(int memberId, String name) {
        return StubServer.obj("id", IDS.incrementAndGet(), "name", name, "remark", "", "epal_id", "", "epal_pwd", "",
                "device_type", "", "memberId", memberId, "sex", 0, "birthday", "", "avatar", "", "deviceNickName", "");
    }
}
