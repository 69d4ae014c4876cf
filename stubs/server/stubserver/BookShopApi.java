// Stand-in for the backend's book store, membership and coin endpoints (/wechat/bookApi/..., /wechat/memberApi/...):
// books with their labels and audio files, each member's card type, coin balance and records, and the paper books
// they borrowed, and the audio each account collected (api/sound/searchCollection), held in memory. Books are put in by
// the test (addBook), as the back office would.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BookShopApi {
    private static final AtomicInteger IDS = new AtomicInteger(800);
    /** 标签 id -> 名称 */
    private static final Map<Integer, String> LABELS = new LinkedHashMap<>();
    /** cateId -> BookInfoModel 的形状，另有 labelId 与 files(语言 id -> 音频文件名) */
    private static final Map<String, JsonObject> BOOKS = new ConcurrentHashMap<>();
    private static final Map<Integer, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** 音乐标签 {id, tagName, image} 及其专辑 {id, name, image, intro, fans, tagId, sounds} */
    private static final List<JsonObject> TAGS = new CopyOnWriteArrayList<>();
    private static final List<JsonObject> ALBUMS = new CopyOnWriteArrayList<>();
    /** 音频(CrawlerModel 的形状) */
    private static final List<JsonObject> VOLUMES = new CopyOnWriteArrayList<>();
    /** 账号（手机号）收藏的音频 */
    private static final Map<String, List<JsonObject>> SOUND_COLLECTIONS = new ConcurrentHashMap<>();
    /** 频道 {channelId, name, image, intro, fans, userId(所绑机器人), albums(专辑 id)}；机器人 epalId -> 其播放记录 */
    private static final List<JsonObject> CHANNELS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JsonObject>> PLAYED = new ConcurrentHashMap<>();

    /** 一个会员的会员卡、豆币和借阅 */
    static class Account {
        volatile String memberType = "普通会员";
        volatile String endDate = "";
        volatile int integral;
        final List<JsonObject> records = new CopyOnWriteArrayList<>();
        final List<JsonObject> borrowed = new CopyOnWriteArrayList<>();
    }

    private BookShopApi() {
    }

    static Account account(Req r) {
        return ACCOUNTS.computeIfAbsent(r.i("memberId", 0), k -> new Account());
    }

    static void register() {
        StubServer.route("/wechat/bookApi/searchIndexLabel", r -> {
            JsonArray labels = new JsonArray();
            synchronized (LABELS) {
                for (Map.Entry<Integer, String> e : LABELS.entrySet()) labels.add(StubServer.obj("id", e.getKey(), "name", e.getValue()));
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("infoList", labels));
        });
        // 书城首页：每个标签一个选项卡，其下一个书单
        StubServer.route("/wechat/bookApi/bookIndex", r -> {
            JsonArray tabs = new JsonArray();
            synchronized (LABELS) {
                for (Map.Entry<Integer, String> e : LABELS.entrySet()) {
                    JsonArray books = new JsonArray();
                    for (JsonObject b : byLabel(e.getKey(), null)) books.add(StubServer.obj("cateId", b.get("cateID").getAsString(),
                            "name", b.get("name").getAsString(), "author", b.get("author").getAsString(), "cover", b.get("cover").getAsString()));
                    JsonArray shelves = new JsonArray();
                    shelves.add(StubServer.obj("title", e.getValue(), "bookList", books));
                    tabs.add(StubServer.obj("title", e.getValue(), "infoList", shelves));
                }
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("success", 1, "dataList", tabs));
        });
        StubServer.route("/wechat/bookApi/searchBooksByLabel", r -> StubServer.obj("infoList", blurbs(byLabel(r.i("labelId", -1), null))));
        StubServer.route("/wechat/bookApi/specialManagerView", r -> StubServer.obj("infoList", blurbs(byLabel(r.i("specialId", -1), null))));
        StubServer.route("/wechat/bookApi/searchBooksByLabelIdAndKeyWord", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (String id : UserApi.nz(r.p("labelId")).isEmpty() ? new String[]{""} : r.p("labelId").split(",")) {
                for (JsonObject b : byLabel(id.isEmpty() ? null : Integer.parseInt(id.trim()), r.p("bookName"))) if (!all.contains(b)) all.add(b);
            }
            int per = 10, page = r.i("page", 1);
            List<JsonObject> part = all.subList(Math.min((page - 1) * per, all.size()), Math.min(page * per, all.size()));
            return StubServer.obj("infoList", blurbs(part), "pageCount", (all.size() + per - 1) / per);
        });
        StubServer.route("/wechat/bookApi/searchBook", r -> {
            JsonArray books = new JsonArray();
            for (JsonObject b : byLabel(null, r.p("name"))) books.add(StubServer.obj("cateId", b.get("cateID").getAsString(),
                    "name", b.get("name").getAsString(), "author", b.get("author").getAsString(), "cover", b.get("cover").getAsString()));
            return StubServer.obj("data", StubServer.obj("success", 1, "dataList", books));
        });
        StubServer.route("/wechat/bookApi/bookMobileView", r -> {
            JsonObject b = BOOKS.get(UserApi.nz(r.p("cateId")));
            JsonArray a = new JsonArray();
            if (b != null) a.add(b);
            return StubServer.obj("infoList", a);
        });
        // 书的音频：.../book/mp3/<cateId><语言 id>/playList 列出文件名
        StubServer.route("/wechat/wechatImages/book/mp3/*", r -> {
            String[] parts = r.path.split("/");
            if (parts.length < 2 || !"playList".equals(parts[parts.length - 1])) return null;
            String dir = parts[parts.length - 2];
            for (JsonObject b : BOOKS.values()) {
                String cateId = b.get("cateID").getAsString();
                JsonObject files = b.getAsJsonObject("files");
                if (dir.startsWith(cateId) && files.has(dir.substring(cateId.length()))) {
                    JsonArray list = new JsonArray();
                    list.add(files.get(dir.substring(cateId.length())).getAsString());
                    return list;
                }
            }
            return StubServer.obj("error", "Document not found");
        });
        StubServer.route("/wechat/bookApi/searchMemberInfo", r -> {
            Account a = account(r);
            return StubServer.obj("memberType", a.memberType, "endDate", a.endDate, "integralCount", String.valueOf(a.integral),
                    "mp3Count", "0", "collectionCount", "0");
        });
        // 充值豆币：payment 元 = payment*100 豆币
        StubServer.route("/wechat/memberApi/saveMemberPayment", r -> {
            int payment = r.i("payment", 0);
            if (payment <= 0) return "error";
            Account a = account(r);
            a.integral += payment * 100;
            a.records.add(record(payment * 100, "充值"));
            return "ok";
        });
        StubServer.route("/wechat/memberApi/consumptionMemberPayment", r -> {
            int payment = r.i("payment", 0);
            Account a = account(r);
            if (payment <= 0 || payment > a.integral) return "error";
            a.integral -= payment;
            a.records.add(record(-payment, "消费"));
            return "ok";
        });
        StubServer.route("/wechat/memberApi/searchMemberIntegral", r -> StubServer.obj("infoList", account(r).records));
        // 购买会员卡：fileType 0 金卡会员，1 白金会员，有效期一年
        StubServer.route("/wechat/bookApi/saveMemberBook", r -> {
            Account a = account(r);
            a.memberType = r.i("fileType", 0) == 1 ? "白金会员" : "金卡会员";
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, 1);
            a.endDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            return "ok";
        });
        // 借阅：状态 0 未归还，1 已归还
        StubServer.route("/wechat/bookApi/searchMemberBook", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : account(r).borrowed) {
                if (r.p("auditingStatus") == null || b.get("status").getAsInt() == r.i("auditingStatus", 0)) out.add(b);
            }
            return StubServer.obj("infoList", out);
        });
        StubServer.route("/wechat/bookApi/searchBookCount", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : UserApi.nz(r.p("ids")).split(",")) {
                JsonObject b = BOOKS.get(id.replace("'", "").trim());
                if (b != null) out.add(StubServer.obj("cateId", b.get("cateID").getAsString(), "bookName", b.get("name").getAsString(),
                        "bookCode", b.get("count").getAsInt() > 0 ? "B" + b.get("cateID").getAsString() : ""));
            }
            return StubServer.obj("infoList", out);
        });
        StubServer.route("/wechat/bookApi/saveBookOrder", r -> {
            Account a = account(r);
            for (String id : UserApi.nz(r.p("ids")).split(",")) {
                JsonObject b = BOOKS.get(id.trim());
                if (b == null) return "error";
                b.addProperty("count", b.get("count").getAsInt() - 1);
                a.borrowed.add(StubServer.obj("id", IDS.incrementAndGet(), "cateId", id.trim(), "barcode", "B" + id.trim(),
                        "name", b.get("name").getAsString(), "author", b.get("author").getAsString(), "cover", b.get("cover").getAsString(), "status", 0));
            }
            return "ok";
        });
        StubServer.route("/wechat/bookApi/saveMemberBookInfo", r -> {
            List<Integer> ids = MallApi.ids(r.p("ids"));
            for (JsonObject b : account(r).borrowed) {
                if (ids.contains(b.get("id").getAsInt()) && b.get("status").getAsInt() == 0) {
                    b.addProperty("status", 1);
                    JsonObject book = BOOKS.get(b.get("cateId").getAsString());
                    if (book != null) book.addProperty("count", book.get("count").getAsInt() + 1);
                }
            }
            return "ok";
        });
        StubServer.route("/wechat/bookApi/deleteShoppingCart", r -> "ok");
        // 音乐：标签(每页 10 个)、标签下的专辑与音频、专辑里的音频
        StubServer.route("/wechat/api/channel/getTagListFromGroup", r -> page(TAGS, r.i("page", 1)));
        StubServer.route("/wechat/api/channel/getSourceFromTag", r -> {
            JsonArray albums = new JsonArray(), sounds = new JsonArray();
            for (JsonObject a : ALBUMS) {
                if (a.get("tagId").getAsInt() != r.i("tagId", -1)) continue;
                albums.add(StubServer.obj("id", a.get("id").getAsInt(), "name", a.get("name").getAsString(), "image", "",
                        "intro", a.get("intro").getAsString(), "fans", 0));
                sounds.addAll(a.getAsJsonArray("sounds"));
            }
            return StubServer.obj("success", 1, "data", StubServer.obj("album", albums, "sound", sounds, "channel", new JsonArray()));
        });
        StubServer.route("/wechat/api/channel/getSoundFromAlbum", r -> {
            List<JsonObject> sounds = new ArrayList<>();
            for (JsonObject a : ALBUMS) {
                if (a.get("id").getAsInt() == r.i("albumId", -1)) for (com.google.gson.JsonElement e : a.getAsJsonArray("sounds")) sounds.add(e.getAsJsonObject());
            }
            return page(sounds, r.i("page", 1));
        });
        // 频道：机器人所绑的频道，频道里的专辑与音频；机器人的播放记录
        StubServer.route("/wechat/api/channel/getChannelList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : CHANNELS) if (c.get("userId").getAsString().equals(r.p("userId"))) list.add(c);
            return StubServer.obj("success", 1, "data", list);
        });
        StubServer.route("/wechat/api/channel/getAlbumsFromChannel", r -> page(channelAlbums(r.p("channelId")), r.i("page", 1)));
        StubServer.route("/wechat/api/channel/getSoundFromChannel", r -> {
            List<JsonObject> sounds = new ArrayList<>();
            for (JsonObject a : channelAlbums(r.p("channelId"))) for (com.google.gson.JsonElement e : a.getAsJsonArray("sounds")) sounds.add(e.getAsJsonObject());
            return page(sounds, r.i("page", 1));
        });
        StubServer.route("/wechat/api/getSoundPlayHistoryFromDevice", r -> StubServer.obj("success", 1, "data",
                StubServer.obj("list", page(PLAYED.getOrDefault(UserApi.nz(r.p("epalId")), new ArrayList<>()), 1).get("data"))));
        // 按名称搜音频，每页 10 条
        // 账号（userId 为手机号）收藏的音频，app 拿来同步手机上的收藏
        StubServer.route("/wechat/api/sound/searchCollection", r -> StubServer.obj("success", 1, "data",
                StubServer.obj("items", SOUND_COLLECTIONS.getOrDefault(UserApi.nz(r.p("userId")), new ArrayList<>()))));
        StubServer.route("/wechat/api/sound/search", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject v : VOLUMES) if (v.get("soundName").getAsString().contains(UserApi.nz(r.p("soundName")))) all.add(v);
            int page = r.i("page", 1);
            JsonArray data = new JsonArray();
            for (JsonObject v : all.subList(Math.min((page - 1) * 10, all.size()), Math.min(page * 10, all.size()))) data.add(v);
            // 旧版 GET 形式(ISBN 查找)的 nextpage 是数字 1/0，新版 POST 为布尔
            boolean more = page * 10 < all.size();
            return StubServer.obj("nextpage", "GET".equals(r.method) ? (Object) (more ? 1 : 0) : more, "data", data);
        });
    }

    /** 一页(10 条)：{success, data:{items, totalPageCount}} */
    private static JsonObject page(List<JsonObject> all, int page) {
        JsonArray items = new JsonArray();
        for (JsonObject x : all.subList(Math.min((page - 1) * 10, all.size()), Math.min(page * 10, all.size()))) items.add(x);
        return StubServer.obj("success", 1, "data", StubServer.obj("items", items, "totalPageCount", (all.size() + 9) / 10));
    }

    private static List<JsonObject> channelAlbums(String channelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : CHANNELS) {
            if (!c.get("channelId").getAsString().equals(channelId)) continue;
            for (com.google.gson.JsonElement id : c.getAsJsonArray("albums")) for (JsonObject a : ALBUMS) if (a.get("id").getAsInt() == id.getAsInt()) out.add(a);
        }
        return out;
    }

    private static List<JsonObject> byLabel(Integer labelId, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : BOOKS.values()) {
            if (labelId != null && b.get("labelId").getAsInt() != labelId) continue;
            if (keyword != null && !keyword.isEmpty() && !b.get("name").getAsString().contains(keyword)
                    && !b.get("author").getAsString().contains(keyword)) continue;
            out.add(b);
        }
        return out;
    }

    private static JsonArray blurbs(List<JsonObject> books) {
        JsonArray a = new JsonArray();
        for (JsonObject b : books) a.add(StubServer.obj("cateId", b.get("cateID").getAsString(), "name", b.get("name").getAsString(),
                "author", b.get("author").getAsString(), "cover", b.get("cover").getAsString(), "content", b.get("content").getAsString()));
        return a;
    }

    private static JsonObject record(int fraction, String remark) {
        return StubServer.obj("fraction", fraction, "remark", remark,
                "createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** 新建一个书城标签，返回其 id */
    public static int addLabel(String name) {
        synchronized (LABELS) {
            int id = IDS.incrementAndGet();
            LABELS.put(id, name);
            return id;
        }
    }

    /**
     * 上架一本书：stock 为可借的纸书数量，files 为成对的(语言序号, 音频文件名)，语言序号 0 中文、1 英文、2 粤语、3 中英双语
     * (与 C.AUDIO_LANGUAGES 同序；音频目录后缀为 C.AUDIO_LANGUAGEIDS 中对应的 id)。
     * 返回 cateId
     */
    public static String addBook(int labelId, String name, String author, String content, int stock, String... files) {
        String cateId = String.valueOf(IDS.incrementAndGet());
        JsonObject langs = new JsonObject();
        int mp3Type = 0;
        int[] dirIds = {0, 1, 3, 1};
        for (int i = 0; i + 1 < files.length; i += 2) {
            int lang = Integer.parseInt(files[i]);
            langs.addProperty(String.valueOf(dirIds[lang]), files[i + 1]);
            mp3Type |= 1 << lang;
        }
        UploadApi.storePicture("wechat/wechatImages/book/" + cateId + ".png");
        JsonObject b = StubServer.obj("cateID", cateId, "labelId", labelId, "name", name, "author", author, "cover", cateId + ".png",
                "content", content, "cataLog", "", "publish", "", "translator", "", "page", "0", "price", 0, "count", stock,
                "mp3", "https://source.example/wechat/wechatImages/book/mp3", "mp3Type", mp3Type);
        b.add("files", langs);
        b.add("commentList", new JsonArray());
        BOOKS.put(cateId, b);
        return cateId;
    }

    /** 上架一个音乐专辑(标签不存在时新建)及其音频，返回专辑 id */
    public static int addAlbum(String tag, String album, String... sounds) {
        JsonObject t = null;
        for (JsonObject x : TAGS) if (x.get("tagName").getAsString().equals(tag)) t = x;
        if (t == null) TAGS.add(t = StubServer.obj("id", IDS.incrementAndGet(), "tagName", tag, "image", ""));
        int id = IDS.incrementAndGet();
        JsonArray list = new JsonArray();
        for (String name : sounds) {
            int soundId = IDS.incrementAndGet();
            list.add(StubServer.obj("id", soundId, "soundId", soundId, "name", name, "image", "", "intro", "", "playTimes", 0,
                    "playUrl", "https://source.example/wechat/wechatImages/sound/" + soundId + ".mp3"));
        }
        JsonObject a = StubServer.obj("id", id, "name", album, "intro", album, "tagId", t.get("id").getAsInt());
        a.add("sounds", list);
        ALBUMS.add(a);
        return id;
    }

    /** 上架一个音频，返回其 soundId */
    /** 给机器人绑一个含这些专辑的频道(如后台所配)，返回 channelId */
    public static String addChannel(String epalId, String name, int... albumIds) {
        String id = String.valueOf(IDS.incrementAndGet());
        JsonArray albums = new JsonArray();
        for (int a : albumIds) albums.add(a);
        CHANNELS.add(StubServer.obj("channelId", id, "name", name, "image", "", "intro", name, "fans", 0, "userId", epalId, "albums", albums));
        return id;
    }

    /** 机器人播放了一个音频(如设备上报)，记入其播放记录 */
    public static void played(String epalId, String name) {
        int id = IDS.incrementAndGet();
        PLAYED.computeIfAbsent(epalId, k -> new CopyOnWriteArrayList<>()).add(StubServer.obj("id", id, "soundId", id, "epalId", epalId,
                "name", name, "insertDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "image", "",
                "playUrl", "https://source.example/wechat/wechatImages/sound/" + id + ".mp3"));
    }

    /** 账号（手机号）在网页上收藏的音频（EnshrinedVolumeModel 的形状）：收藏一个已有的音频 */
    public static void collectVolume(String mobile, String volumeId) {
        for (JsonObject v : VOLUMES) {
            if (!v.get("id").getAsString().equals(volumeId)) continue;
            SOUND_COLLECTIONS.computeIfAbsent(mobile, k -> new CopyOnWriteArrayList<>()).add(StubServer.obj("ISBN", "", "serierName", "",
                    "image", v.get("image").getAsString(), "soundName", v.get("soundName").getAsString(),
                    "soundUrl", v.get("soundUrl").getAsString(), "soundId", volumeId));
        }
    }

    public static String addVolume(String name) {
        String id = String.valueOf(IDS.incrementAndGet());
        VOLUMES.add(StubServer.obj("id", id, "soundId", id, "soundName", name,
                "soundUrl", "https://source.example/wechat/wechatImages/sound/" + id + ".mp3", "image", ""));
        return id;
    }

    /** 把一本书借给会员(如同书库发书时所记)，返回借阅记录 id */
    public static int lend(int memberId, String cateId) {
        JsonObject b = BOOKS.get(cateId);
        b.addProperty("count", b.get("count").getAsInt() - 1);
        int id = IDS.incrementAndGet();
        ACCOUNTS.computeIfAbsent(memberId, k -> new Account()).borrowed.add(StubServer.obj("id", id, "cateId", cateId,
                "barcode", "B" + cateId, "name", b.get("name").getAsString(), "author", b.get("author").getAsString(),
                "cover", b.get("cover").getAsString(), "status", 0));
        return id;
    }

    /** 借阅记录的状态：0 未归还，1 已归还(测试读取) */
    public static int loanStatus(int memberId, int loanId) {
        for (JsonObject b : ACCOUNTS.computeIfAbsent(memberId, k -> new Account()).borrowed) {
            if (b.get("id").getAsInt() == loanId) return b.get("status").getAsInt();
        }
        return -1;
    }

    /** 会员卡类型(测试读取) */
    public static String memberType(int memberId) {
        return ACCOUNTS.computeIfAbsent(memberId, k -> new Account()).memberType;
    }

    /** 会员的豆币余额(测试读取) */
    public static int integral(int memberId) {
        return ACCOUNTS.computeIfAbsent(memberId, k -> new Account()).integral;
    }
}
