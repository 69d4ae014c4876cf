// Stand-in for the robot devices on the local network, running on this machine (127.0.0.1):
// - the ePal/OO robot: it announces itself as the app's UdpDetectThread expects (a JSON datagram
//   {"ip","port","epal_id"} to port 10731; the app reads the address from robot.detect.address, set to
//   127.0.0.1) and answers the app's TCP socket (one JSON CommandModel a line: "ping" -> "ping_ack");
// - the XB mini device's set-up port (8191, reached through the Wi-Fi gateway address): it takes the
//   JSON config the app sends and answers "got_wifi".
// Everything it received is kept for the caller to read.
package stubrobot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubRobot {
    /** 应用监听机器人广播的端口（UdpDetectThread） */
    public static final int DETECT_PORT = 10731;
    /** 嘀嗒迷你接收配置的端口（ConfigXBHelper） */
    public static final int XB_PORT = 8191;

    private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final String epalId;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private int port;

    public StubRobot(String epalId) {
        this.epalId = epalId;
    }

    /** 机器人的TCP端口开始接受连接（端口由系统分配），返回端口 */
    public synchronized int start() throws IOException {
        ServerSocket server = listen(0);
        port = server.getLocalPort();
        accept(server, false);
        return port;
    }

    /** 嘀嗒迷你的配置端口开始接受连接 */
    public synchronized void startXb() throws IOException {
        accept(listen(XB_PORT), true);
    }

    /** 像机器人在局域网里那样报告自己的地址和机器号（发到本机的 10731 端口） */
    public void announce() throws IOException {
        String json = "{\"ip\":\"127.0.0.1\",\"port\":" + port + ",\"epal_id\":\"" + epalId + "\"}";
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket udp = new DatagramSocket()) {
            udp.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), DETECT_PORT));
        }
    }

    /** 收到的消息（机器人端口为每行的 content，配置端口为整段 JSON） */
    public List<String> received() {
        return received;
    }

    public void stop() {
        for (ServerSocket s : servers) close(s);
        for (Socket s : sockets) close(s);
        servers.clear();
        sockets.clear();
    }

    private ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        servers.add(server);
        return server;
    }

    private void accept(final ServerSocket server, final boolean xb) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    Thread c = new Thread(() -> serve(socket, xb), "stub-robot-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-robot");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket, boolean xb) {
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            if (xb) {
                byte[] buf = new byte[8192];
                int n = in.read(buf);
                if (n > 0) {
                    received.add(new String(buf, 0, n, StandardCharsets.UTF_8));
                    out.write("got_wifi".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = CONTENT.matcher(line);
                if (!m.find()) continue;
                String content = m.group(1);
                received.add(content);
                out.write(("{\"content\":\"" + content + "_ack\"}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // 连接断开
        } finally {
            close(socket);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
