// Stand-in for the app's backend servers (server.example and the other *.example hosts the code
// names): an in-process HTTP (80) and HTTPS (81, 443) server on 127.0.0.1 holding its data in memory.
// The JVM reaches it through settings only: -Djdk.net.hosts.file=stubs/server/hosts and
// -Djavax.net.ssl.trustStore=stubs/server/stub.p12 (password "stubpass").
// Endpoints live in one small class per area, each with a static register() that calls route().
// The certificate covers every host in stubs/server/hosts; after adding hosts, remake it with:
//   rm stubs/server/stub.p12; keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 \
//     -dname CN=server.example -storetype PKCS12 -keystore stubs/server/stub.p12 -storepass stubpass \
//     -ext SAN=$(awk '!/^#/ && NF>1 {for(i=2;i<=NF;i++) printf "dns:%s,", $i}' stubs/server/hosts)ip:127.0.0.1
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** 一个接口的处理：返回 JsonElement/Map/List 等（以 JSON 写出）、String、byte[] 或 Reply */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** 需要自定状态码或类型时的回复 */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static final Gson GSON = new Gson();
    static final String STORE_PASSWORD = "stubpass";
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** 启动（只启动一次）：注册各区域接口并监听 80/81/443；须在 Robolectric 沙箱之外调用（见 StubServerRunner） */
    public static synchronized void start() {
        if (started) return;
        UserApi.register();
        DeviceApi.register();
        VersionApi.register();
        PayApi.register();
        MallApi.register();
        BookShopApi.register();
        FamilyApi.register();
        VideoApi.register();
        RobotApi.register();
        GradeApi.register(); StudentApi.register(); QualityCourseApi.register(); PushApi.register(); TextbookApi.register(); TeacherApi.register();
        LessonApi.register(); MaterialApi.register(); UploadApi.register();
        ScheduleApi.register(); HomeworkApi.register(); QuestionApi.register(); PunchApi.register(); CourseLogApi.register();
        TodoApi.register(); SettingApi.register();
        StudyPlanApi.register();
        try {
            listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            listen(https);
            HttpsServer https81 = HttpsServer.create(new InetSocketAddress("127.0.0.1", 81), 0);
            https81.setHttpsConfigurator(https.getHttpsConfigurator());
            listen(https81);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        started = true;
        log("listening on 127.0.0.1:80, :81, :443");
    }

    /** 注册接口路径（如 "/wechat/v2/user/login"）；以 * 结尾的路径按前缀匹配 */
    public static void route(String path, Handler handler) {
        ROUTES.put(normalize(path), handler);
    }

    /** 服务器最近给该手机号发出的验证码（也写在日志中），没有则为 null */
    public static String lastCode(String phone) {
        return UserApi.lastCode(phone);
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** 由成对的键值组成 JSON 对象 */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    /** 一个简单的 H5 页（WebView 打开的页面）：标题与各行，文字经 HTML 转义 */
    public static Reply page(String title, Iterable<String> lines) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h1>").append(escape(title)).append("</h1><ul>");
        for (String line : lines) html.append("<li>").append(escape(line)).append("</li>");
        return html(html.append("</ul></body></html>"));
    }

    /** 一个 HTML 页的回答（UTF-8） */
    public static Reply html(CharSequence doc) {
        return new Reply(200, "text/html; charset=utf-8", doc.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void listen(HttpServer server) {
        server.createContext("/", StubServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        File file = new File("stubs/server/stub.p12");
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        if (!file.exists() && trustStore != null) file = new File(trustStore);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // 先建一次引擎：JDK 的 TLS 类要在 Robolectric 装入 Conscrypt 之前初始化，否则其 EC 参数初始化失败
        ctx.createSSLEngine();
        return ctx;
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static Handler find(String path) {
        Handler h = ROUTES.get(path);
        if (h != null) return h;
        String best = null;
        for (String key : ROUTES.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) best = key;
        }
        return best == null ? null : ROUTES.get(best);
    }

    private static void dispatch(HttpExchange ex) {
        try {
            // 路径取自请求行的原文：以 // 开头的路径（app 有的地址写成 host//wechat/...）按 URI 解析会把 wechat 当成主机
            String uri = ex.getRequestURI().toString();
            String path = normalize(uri.indexOf('?') < 0 ? uri : uri.substring(0, uri.indexOf('?')));
            Req req = new Req(ex, path);
            Handler h = find(path);
            Object result = h == null ? null : h.handle(req);
            Reply reply;
            if (result == null) {
                log("no route: " + ex.getRequestMethod() + " " + ex.getRequestURI());
                reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof Reply) {
                reply = (Reply) result;
            } else if (result instanceof byte[]) {
                reply = new Reply(200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof String) {
                reply = new Reply(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                reply = new Reply(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }
}
