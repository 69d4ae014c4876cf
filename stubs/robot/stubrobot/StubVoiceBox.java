// Stand-in for the voice box (音箱), a device: its FTP server, on which the app's mySetWifiInfo stores the Wi-Fi
// file "netinfo". This is MockFtpServer's FakeFtpServer (served, test scope) on 127.0.0.1:2221 with the login the
// app uses (admin/admin) and an in-memory file system; the app reads the address from voicebox.address, set to
// 127.0.0.1. Like a real FTP server it answers MKD of a folder that exists with 550 (FakeFtpServer 3.1.0 drops the
// connection on MKD "/").
package stubrobot;

import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.command.MkdCommandHandler;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public final class StubVoiceBox {
    /** 音箱FTP服务的端口（mySetWifiInfo） */
    public static final int FTP_PORT = 2221;

    private final UnixFakeFileSystem files = new UnixFakeFileSystem();
    private final FakeFtpServer server = new FakeFtpServer() {{
        serverSocketFactory = port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }};

    /** 开始在 127.0.0.1:2221 接受 admin/admin 登录 */
    public void start() throws InterruptedException {
        files.add(new DirectoryEntry("/"));
        server.setFileSystem(files);
        server.addUserAccount(new UserAccount("admin", "admin", "/"));
        server.setServerControlPort(FTP_PORT);
        server.setCommandHandler(CommandNames.MKD, new MkdCommandHandler() {
            @Override
            protected void handle(Command command, Session session) {
                String path = getRealPath(session, command.getRequiredParameter(0));
                verifyFileSystemCondition(!getFileSystem().exists(path), path, "filesystem.alreadyExists");
                super.handle(command, session);
            }
        });
        server.start();
        while (!server.isStarted()) Thread.sleep(10);
    }

    /** 收到的文件（根目录下的 name）的内容，没有返回 null */
    public String file(String name) throws IOException {
        if (!files.isFile("/" + name)) return null;
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = ((FileEntry) files.getEntry("/" + name)).createInputStream()) {
            in.transferTo(got);
        }
        return got.toString(StandardCharsets.UTF_8.name());
    }

    public void stop() {
        server.stop();
    }
}
