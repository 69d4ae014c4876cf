// Stand-in for the backend's ISBN book-name lookup (wechat/api/getBookNameFromISBN, saveLibrary) and for Douban's book
// search by ISBN (book.douban.com/subject_search) that the ISBN page tries next: ISBN to book names, held in memory.
package stubserver;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TextbookApi {
    private static final Map<String, List<String>> BOOKS = new ConcurrentHashMap<>();

    private TextbookApi() {
    }

    static void register() {
        StubServer.route("/wechat/api/getBookNameFromISBN", r -> {
            List<String> names = BOOKS.getOrDefault(UserApi.nz(r.p("isbn")), new CopyOnWriteArrayList<>());
            // 旧版接口（地址里没有 version=2）：data 为一条映射 {ISBN, bookName}
            if (!String.valueOf(r.exchange.getRequestURI().getRawQuery()).contains("version=2")) {
                return names.isEmpty() ? StubServer.obj("success", 0) : StubServer.obj("success", 1, "data", StubServer.obj("ISBN", r.p("isbn"), "bookName", names.get(0)));
            }
            JsonArray data = new JsonArray();
            for (String name : BOOKS.getOrDefault(UserApi.nz(r.p("isbn")), new CopyOnWriteArrayList<>())) {
                data.add(StubServer.obj("bookName", name));
            }
            return StubServer.obj("success", 1, "data", data);
        });
        // 记下扫到的 ISBN 对应的书名（isbn、bookName 在地址里），之后 getBookNameFromISBN 查得到
        StubServer.route("/wechat/api/saveLibrary", r -> {
            String isbn = UserApi.nz(r.p("isbn")), name = UserApi.nz(r.p("bookName"));
            if (isbn.isEmpty() || name.isEmpty()) return StubServer.obj("success", 0);
            List<String> names = BOOKS.computeIfAbsent(isbn, k -> new CopyOnWriteArrayList<>());
            if (!names.contains(name)) names.add(name);
            return StubServer.obj("success", 1);
        });
        // 豆瓣按 ISBN 搜书（search_text）：这里知道的每本书一个 info 块，书名在链接的 title 里；不知道的 ISBN 一本也不列
        StubServer.route("/subject_search", r -> {
            StringBuilder html = new StringBuilder("<html><body>");
            for (String name : BOOKS.getOrDefault(UserApi.nz(r.p("search_text")), new CopyOnWriteArrayList<>())) {
                html.append("<div class=\"info\"><a title=\"").append(name).append("\">").append(name).append("</a></div>");
            }
            return StubServer.html(html.append("</body></html>"));
        });
    }

    /** 测试用：登记一本书的 ISBN */
    public static void addBook(String isbn, String bookName) {
        BOOKS.computeIfAbsent(isbn, k -> new CopyOnWriteArrayList<>()).add(bookName);
    }
}
