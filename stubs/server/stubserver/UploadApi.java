// Stand-in for the upload path the app takes: the backend's upload-token endpoint (/wechat/api/getUptoken on the
// *.example hosts), Qiniu's zone query (uc.qbox.me) and upload hosts (the served Qiniu SDK posts multipart form data there,
// or a file over 4 MB in blocks: mkblk, bput, mkfile; the hosts file maps them here) and the hosts that serve the stored files
// back (http://media.example/<key>, http://files.example/<key>, and the file host any other URL the app builds from a key names).
// A token the stand-in issued is the only kind it accepts; files are kept in memory.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadApi {
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** 分块上传中的块：ctx -> 该块到目前为止的内容 */
    private static final Map<String, byte[]> BLOCKS = new ConcurrentHashMap<>();

    private UploadApi() {
    }

    static void register() {
        StubServer.route("/wechat/api/getUptoken", r -> {
            // 七牛凭证的格式：accessKey:签名:urlsafe-base64(上传策略)，SDK 从策略里读 scope 与 deadline
            String policy = StubServer.obj("scope", UserApi.nz(r.p("bucketName")), "deadline",
                    System.currentTimeMillis() / 1000 + 3600).toString();
            String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().withoutPadding().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            TOKENS.add(token);
            return StubServer.obj("code", 200, "success", 1, "uptoken", token);
        });
        // 七牛的区域查询（uc.qbox.me，SDK 以凭证里的 ak 与 bucket 查询）：答以本机的表单上传主机
        StubServer.route("/v2/query", r -> {
            JsonObject hosts = StubServer.obj("main", new String[]{"upload-z2.qiniup.com"}, "backup", new String[]{"up-z2.qiniup.com"});
            return StubServer.obj("ttl", 86400, "up", StubServer.obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts));
        });
        // 表单上传（POST /，multipart：token、key、file）
        StubServer.route("/", r -> {
            if (!"POST".equals(r.method)) return null;
            Map<String, byte[]> parts = multipart(r);
            String token = text(parts.get("token")), key = text(parts.get("key"));
            r.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            if (!TOKENS.contains(token) || parts.get("file") == null) {
                return error(401, "bad token");
            }
            if (key.isEmpty()) key = UUID.randomUUID().toString();
            FILES.put(key, parts.get("file"));
            StubServer.log("stored upload " + key + " (" + parts.get("file").length + " bytes)");
            JsonObject res = StubServer.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(parts.get("file"))));
            return res;
        });
        // 分块上传（文件大于 4 MB 时 SDK 用它）：POST /mkblk/<块大小> 带块的第一片，POST /bput/<ctx>/<块内偏移> 带后续各片，
        // 每片答 {ctx, checksum, crc32, offset, host}（ctx 指到目前为止收到的块内容）；最后 POST
        // /mkfile/<文件大小>/mimeType/<b64>/fname/<b64>[/key/<b64>][/x:参数/<b64>]，请求体为各块最后的 ctx 以逗号相连，答 {key, hash}。
        // 凭证在请求头 Authorization: UpToken <凭证>
        StubServer.route("/mkblk/*", r -> chunk(r, new byte[0], 0));
        StubServer.route("/bput/*", r -> {
            String[] p = r.path.split("/");
            byte[] block = p.length == 4 ? BLOCKS.get(p[2]) : null;
            if (block == null) return error(701, "invalid ctx");
            return chunk(r, block, Integer.parseInt(p[3]));
        });
        StubServer.route("/mkfile/*", r -> {
            r.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            if (!TOKENS.contains(uptoken(r))) return error(401, "bad token");
            String[] p = r.path.split("/");
            java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
            for (String ctx : text(r.body).split(",")) {
                byte[] block = BLOCKS.get(ctx);
                if (block == null) return error(701, "invalid ctx");
                data.write(block);
            }
            if (data.size() != Long.parseLong(p[2])) return error(400, "size mismatch");
            String key = UUID.randomUUID().toString();
            for (int i = 3; i + 1 < p.length; i += 2) {
                if ("key".equals(p[i])) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            }
            FILES.put(key, data.toByteArray());
            StubServer.log("stored upload " + key + " (" + data.size() + " bytes, in blocks)");
            return StubServer.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(data.toByteArray())));
        });
        // 取回上传的文件：存下的键在哪台主机上都取得到（app 把文件主机名接在键前），媒体主机上没有的答 404
        StubServer.route("/*", r -> {
            byte[] data = "GET".equals(r.method) ? FILES.get(r.path.substring(1)) : null;
            if (data != null) return data;
            if (!"media.example".equals(r.host) && !"files.example".equals(r.host)) return null;
            return new StubServer.Reply(404, "text/plain", new byte[0]);
        });
    }

    /** 分块上传的一片：接在块已收到的 offset 字节之后，存为新的 ctx */
    private static Object chunk(Req r, byte[] block, int offset) {
        r.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        if (!TOKENS.contains(uptoken(r))) return error(401, "bad token");
        if (offset != block.length) return error(701, "bad offset");
        byte[] joined = java.util.Arrays.copyOf(block, block.length + r.body.length);
        System.arraycopy(r.body, 0, joined, block.length, r.body.length);
        String ctx = UUID.randomUUID().toString().replace("-", "");
        BLOCKS.put(ctx, joined);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(r.body);
        return StubServer.obj("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", joined.length, "host", "http://" + r.host);
    }

    private static StubServer.Reply error(int status, String message) {
        return new StubServer.Reply(status, "application/json", ("{\"error\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String uptoken(Req r) {
        String auth = UserApi.nz(r.exchange.getRequestHeaders().getFirst("Authorization"));
        return auth.startsWith("UpToken ") ? auth.substring(8) : "";
    }

    /** 记录自带的图片（如书的封面、商品图）：存一张 8x8 的单色 PNG 于键 key 下，同上传的文件一样取得回 */
    static void storePicture(String key) {
        FILES.put(key, Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGOYd/QFVsQwtCQARJ+SwUuuT/cAAAAASUVORK5CYII="));
    }

    /** 测试用：已上传的文件内容，没有则为 null */
    public static byte[] file(String key) {
        return FILES.get(key);
    }

    static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
    }

    /** 按边界拆 multipart/form-data 请求体：字段名 -> 内容 */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = r.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int from = headerEnd + 4, to = next - 2;
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                parts.put(name, content);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
