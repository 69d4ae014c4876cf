// Stand-in for the backend's account endpoints (server.example/wechat/v2/user/..., register, SMS and
// voice codes, password reset, the IM signature): accounts and issued codes held in memory.
// A code is accepted only if it is the last one issued for that mobile; each issued code is logged.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class UserApi {
    /** 一个账号；password 为客户端发来的 MD5 值 */
    public static class User {
        public final int id;
        public final String mobile;
        public volatile String password;
        public volatile String nickname;
        public final String createdate;
        public volatile String role = "";
        /** 老师身份（UserInfoModel.Teacher 的形状），选择老师角色后才有 */
        public volatile JsonObject teacher;
        /** 学生（UserInfoModel.Student 的形状） */
        public final List<JsonObject> students = new CopyOnWriteArrayList<>();
        /** 注册后填写的孩子资料 */
        public volatile JsonObject child;

        User(int id, String mobile, String password, String nickname) {
            this.id = id;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
            this.createdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }

        /** UserInfoModel.Info 的形状 */
        public JsonObject info() {
            return StubServer.obj("id", id, "mobile", mobile, "nickname", nickname, "createdate", createdate,
                    "headimgurl", "", "sex", "", "province", "", "city", "", "tempname", "", "opeid", "", "type", 0);
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SIG_SECRET = UUID.randomUUID().toString();

    private UserApi() {
    }

    static void register() {
        StubServer.route("/wechat/v2/user/login", UserApi::login);
        StubServer.route("/wechat/v2/user/getUserInfo", r -> {
            String mobile = TOKENS.get(nz(r.p("access_token")));
            return mobile == null ? res(401, "登录已失效，请重新登录") : userInfo(USERS.get(mobile));
        });
        StubServer.route("/wechat/v2/user/getInitInfo", r -> {
            User u = USERS.get(nz(r.p("mobile")));
            return u == null ? res(201, "该账号未注册") : userInfo(u);
        });
        StubServer.route("/wechat/v2/lesson/getUserSig", UserApi::userSig);
        StubServer.route("/wechat/v2/user/sendRegistCode", r -> {
            String mobile = nz(r.p("mobile"));
            if (USERS.containsKey(mobile)) return res(203, "该手机号已注册");
            issue(mobile, "注册");
            return res(200, "验证码已发送");
        });
        StubServer.route("/wechat/v2/user/sendFindAccountCode", r -> {
            String mobile = nz(r.p("mobile"));
            if (!USERS.containsKey(mobile)) return res(201, "该账号未注册");
            issue(mobile, "找回密码");
            return res(200, "验证码已发送");
        });
        StubServer.route("/wechat/member/addVoiceCode", r -> {
            String mobile = nz(r.p("mobile"));
            if (mobile.isEmpty()) return StubServer.obj("data", StubServer.obj("code", "手机号不能为空"));
            issue(mobile, "语音");
            return StubServer.obj("data", StubServer.obj("code", "验证码已发送，请注意接听来电"));
        });
        StubServer.route("/wechat/v2/user/checkSmsCode", r ->
                accepts(r.p("mobile"), r.p("code")) ? res(200, "验证成功") : res(400, "验证码错误"));
        StubServer.route("/wechat/v2/user/fandoubanRegister", UserApi::signUp);
        StubServer.route("/wechat/v2/user/resetAccountPwd", r -> {
            User u = USERS.get(nz(r.p("account")));
            if (u == null) return res(201, "该账号未注册");
            if (!accepts(u.mobile, r.p("code"))) return res(400, "验证码错误");
            u.password = r.p("pwd");
            CODES.remove(u.mobile);
            return res(200, "密码修改成功");
        });
        StubServer.route("/wechat/v2/sys/isRegister", r -> {
            User u = USERS.get(nz(r.p("mobile")));
            if (u == null) return res(201, "该手机号未注册");
            JsonObject o = res(200, "已注册");
            o.add("data", StubServer.obj("registMemberID", u.id));
            return o;
        });
        StubServer.route("/wechat/v2/user/roleSelection", r -> {
            User u = byId(r.i("memberId", -1));
            if (u == null) return res(201, "用户不存在");
            u.role = nz(r.p("role"));
            if ("teacher".equals(u.role) && u.teacher == null) {
                u.teacher = StubServer.obj("id", IDS.incrementAndGet(), "memberId", String.valueOf(u.id),
                        "name", u.nickname, "remark", "", "level", 0, "agentId", 0);
            }
            return res(200, "设置成功");
        });
        StubServer.route("/wechat/memberApi/saveMemberChildren", r -> {
            User u = byId(r.i("memberId", -1));
            if (u == null) return StubServer.obj("status", "error", "message", "用户不存在");
            u.child = StubServer.obj("sex", r.p("sex"), "age", r.p("age"), "interest", r.p("interest"));
            return StubServer.obj("status", "ok", "message", "保存成功");
        });
    }

    /** 测试用：直接建一个账号（密码为明文，按客户端的方式存为 MD5 大写），返回 memberId */
    public static int addUser(String mobile, String password, String nickName) {
        User u = new User(IDS.incrementAndGet(), mobile, md5(password), nickName);
        USERS.put(mobile, u);
        return u.id;
    }

    public static User byMobile(String mobile) {
        return mobile == null ? null : USERS.get(mobile);
    }

    public static User byToken(String token) {
        return byMobile(token == null ? null : TOKENS.get(token));
    }

    public static java.util.Collection<User> all() {
        return USERS.values();
    }

    public static User byId(int id) {
        for (User u : USERS.values()) if (u.id == id) return u;
        return null;
    }

    static String lastCode(String mobile) {
        return CODES.get(mobile);
    }

    /** 成功/失败的通用形状 {code, msg} */
    public static JsonObject res(int code, String msg) {
        return StubServer.obj("code", code, "msg", msg);
    }

    private static Object login(Req r) {
        User u = USERS.get(nz(r.p("account")));
        if (u == null) return res(201, "账号不存在");
        if (!u.password.equalsIgnoreCase(nz(r.p("password")))) return res(202, "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, u.mobile);
        JsonObject o = res(200, "登录成功");
        o.addProperty("access_token", token);
        o.addProperty("account_id", u.id);
        o.addProperty("memberId", u.id);
        return o;
    }

    private static Object signUp(Req r) {
        String mobile = nz(r.p("mobile"));
        if (USERS.containsKey(mobile)) return res(203, "该手机号已注册");
        if (!accepts(mobile, r.p("code"))) return res(400, "验证码错误");
        User u = new User(IDS.incrementAndGet(), mobile, nz(r.p("password")), nz(r.p("nickName")));
        USERS.put(mobile, u);
        CODES.remove(mobile);
        StubServer.log("registered " + mobile + " as member " + u.id);
        JsonObject o = res(200, "注册成功");
        o.add("data", StubServer.obj("memberId", u.id));
        return o;
    }

    private static Object userInfo(User u) {
        JsonObject data = new JsonObject();
        data.add("info", u.info());
        data.add("classTeacher", u.teacher);
        data.add("studentList", StubServer.GSON.toJsonTree(u.students));
        JsonObject o = res(200, "success");
        o.add("data", data);
        return o;
    }

    private static Object userSig(Req r) throws Exception {
        String name = nz(r.p("name"));
        if (name.isEmpty()) return res(400, "缺少用户名");
        long expire = System.currentTimeMillis() / 1000 + 180 * 24 * 3600;
        byte[] mac = MessageDigest.getInstance("SHA-256")
                .digest((SIG_SECRET + name + expire).getBytes(StandardCharsets.UTF_8));
        JsonObject o = res(200, "success");
        o.addProperty("data", Base64.getEncoder().encodeToString((name + ":" + expire + ":").getBytes(StandardCharsets.UTF_8))
                + Base64.getEncoder().encodeToString(mac));
        return o;
    }

    private static void issue(String mobile, String kind) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(mobile, code);
        StubServer.log("verification code (" + kind + ") for " + mobile + ": " + code);
    }

    private static boolean accepts(String mobile, String code) {
        String issued = mobile == null ? null : CODES.get(mobile);
        return issued != null && issued.equals(code);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String nz(String s) {
        return s == null ? "" : s.trim();
    }
}
