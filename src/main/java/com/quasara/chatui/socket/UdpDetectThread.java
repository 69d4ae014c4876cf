/*
 * Searches the local network for the bound device by listening for JSON announcements on UDP port
 * 10731 from two threads, each joined to a different multicast group. Each announcement carries
 * ip, port and epal_id, and only one whose epal_id equals QuasaraApplication.boundmachine counts.
 * The shared isNeed2Detect flag stops both loops, and claimMatch lets only the first thread to
 * find a match report it, so onMatch fires at most once per instance. Any exception, including a
 * malformed packet, ends that thread with onError.
 */
package com.quasara.chatui.socket;

import com.zenritec.chatui.QuasaraApplication;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

import org.json.JSONObject;

class UdpDetectThread {

    private UdpDetectListener listener;

    public interface UdpDetectListener {
        void onDetect();
        void onMatch(String ip, int port);
        void onError(Throwable e);
    }

    /**
     * Starts true and is only ever cleared, so an instance detects once; volatile so each listener
     * thread sees a stop made by the other thread or by stopUdpDetect.
     */
    private volatile boolean isNeed2Detect = true;
    /**
     * Takes effect at the top of each loop or when a blocked receive next returns; a thread
     * already waiting in receive keeps waiting until a packet arrives.
     */
    public void stopUdpDetect() {
        isNeed2Detect = false;
    }

    /**
     * Atomically tests and clears the flag: whichever thread calls first gets true, the other gets
     * false and exits without reporting.
     */
    private synchronized boolean claimMatch() {
        if (!isNeed2Detect) {
            return false;
        }
        isNeed2Detect = false;
        return true;
    }

    /**
     * Launches both listener threads; the listener is assigned before they start, so both see it.
     */
    public void start_(UdpDetectListener listener) {

        this.listener = listener;

        new Thread(ipDetectRunnable).start();
        new Thread(ip2DetectRunnable).start();
    }
    private Runnable ipDetectRunnable = new Runnable() {
        @Override
        public void run() {
            MulticastSocket multicastSocket = null;
            try {
                multicastSocket = new MulticastSocket(10731);
                // The group comes from the robot.detect.address system property when set,
                // otherwise from the default given here; a non-multicast address is used without
                // joining a group.
                InetAddress inetAddress = InetAddress.getByName(System.getProperty("robot.detect.address", "224.0.0.1"));
                if (inetAddress.isMulticastAddress()) multicastSocket.joinGroup(inetAddress);
                byte[] data = new byte[1024];
                DatagramPacket dp = new DatagramPacket(data, data.length);
                while (isNeed2Detect) {
                    if (listener != null) {
                        // Called before each wait, so it repeats after every non-matching packet
                        // too.
                        listener.onDetect();
                    }
                    multicastSocket.receive(dp);
                    if (!isNeed2Detect) {
                        multicastSocket.close();
                        return;
                    }
                    // Decodes only the received bytes with the platform default charset; getString
                    // and getInt throw if a key is missing, which ends the thread through the
                    // catch block.
                    String Tempstr = new String(data, 0, dp.getLength());
                    JSONObject json = new JSONObject(Tempstr);

                    final String ip = json.getString("ip");
                    final int port = json.getInt("port");
                    final String EpalID = json.getString("epal_id");

                    // Announcements from other devices are ignored, and the thread pauses three
                    // seconds before listening again.
                    if (!EpalID.equals(QuasaraApplication.boundmachine)) {
                        Thread.sleep(3000);
                        continue;
                    }
                    if (!claimMatch()) {
                        multicastSocket.close();
                        return;
                    }
                    if (inetAddress.isMulticastAddress()) multicastSocket.leaveGroup(inetAddress);
                    multicastSocket.close();

                    if (listener != null) {
                        listener.onMatch(ip, port);
                    }
                }
            } catch (Exception e) {
                if (multicastSocket != null) multicastSocket.close();
                if (listener != null) {
                    listener.onError(e);
                }
                e.printStackTrace();
            }
        }
    };

    /**
     * Same loop as ipDetectRunnable but with a different default group, so announcements sent to
     * either group are heard.
     */
    private Runnable ip2DetectRunnable = new Runnable() {
        @Override
        public void run() {

            MulticastSocket multicastSocket = null;
            try {
                multicastSocket = new MulticastSocket(10731);
                InetAddress inetAddress = InetAddress.getByName(System.getProperty("robot.detect.address", "224.0.0.251"));
                if (inetAddress.isMulticastAddress()) multicastSocket.joinGroup(inetAddress);
                byte[] data = new byte[1024];
                DatagramPacket dp = new DatagramPacket(data, data.length);
                while (isNeed2Detect) {
                    if (listener != null) {
                        listener.onDetect();
                    }
                    multicastSocket.receive(dp);
                    if (!isNeed2Detect) {
                        multicastSocket.close();
                        return;
                    }
                    String Tempstr = new String(data, 0, dp.getLength());
                    JSONObject json = new JSONObject(Tempstr);
                    final String ip = json.getString("ip");
                    final int port = json.getInt("port");
                    final String EpalID = json.getString("epal_id");

                    if (!EpalID.equals(QuasaraApplication.boundmachine)) {
                        Thread.sleep(3000);
                        continue;
                    }
                    if (!claimMatch()) {
                        multicastSocket.close();
                        return;
                    }
                    if (inetAddress.isMulticastAddress()) multicastSocket.leaveGroup(inetAddress);
                    multicastSocket.close();
                    if (listener != null) {
                        listener.onMatch(ip, port);
                    }
                }
            } catch (Exception e) {
                if (multicastSocket != null) multicastSocket.close();
                if (listener != null) {
                    listener.onError(e);
                }
                e.printStackTrace();
            }
        }
    };
}
