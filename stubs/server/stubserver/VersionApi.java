// Stand-in for the app's version files (downloads.app.example/.../version/app/version,
// updates.example/app/version, downloads.example/version/app/version, files.example/res/version/app/version and
// their _test twins):
// the published release of each edition (AppVerisonModel shape), held in memory.
package stubserver;

import com.google.gson.JsonObject;

public final class VersionApi {
    private static volatile JsonObject formal = release(1, "https://downloads.app.example/wechat/wechatImages/res/version/app/app.apk", 0);
    private static volatile JsonObject test = release(1, "https://downloads.app.example/wechat/wechatImages/res/version/app/app_test.apk", 0);

    private VersionApi() {
    }

    static void register() {
        for (String dir : new String[]{"/wechat/wechatImages/res/version/app/", "/app/", "/version/app/", "/res/version/app/"}) {
            StubServer.route(dir + "version", r -> formal);
            StubServer.route(dir + "version_test", r -> test);
        }
    }

    /** 发布一个版本（测试版或正式版） */
    public static void publish(boolean testEdition, int version, String url, int size) {
        if (testEdition) test = release(version, url, size);
        else formal = release(version, url, size);
    }

    private static JsonObject release(int version, String url, int size) {
        return StubServer.obj("version", version, "url", url, "size", size);
    }
}
