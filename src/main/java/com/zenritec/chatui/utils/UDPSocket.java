/*
 * Connects to a server over a java.net.Socket stream and relays events to a handSocketMessage
 * callback through one Handler. A message with what 1 carries the server IP. Its handler opens the
 * socket on a new thread, reports success on the handler's thread and starts ReceiveThread, which
 * forwards each received line as message 0x1238. A connection failure is sent as 0x1237. The
 * socket field is written by the connecting thread and then read by ReceiveThread, which starts
 * only after the field is assigned.
 */
package com.zenritec.chatui.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

public class UDPSocket {

    private Socket socket = null;

    UDPClientThread clientThread = null;
    private int ServerPort = -1;
    private String ip;//Ip


    private handSocketMessage socketMessage;

    public interface handSocketMessage {
        /**
         * 发送消息失败
         */
        void sendFail(String error);

        /**
         * 发送消息成功
         */
        void sendSuccess();

        /**
         * 连接成功
         */
        void connectedSuccess();

        /**
         * 连接失败
         */
        void connectFail();

        /**
         * 接收信息处理
         */
        void receiverMessage(String msg);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the UDPSocket, and every callback runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ip = (String) msg.obj;
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Log.e("msg","Serverport = "+ServerPort);
                                // A blocking connect, done off the handler thread, using the port
                                // held in ServerPort.
                                socket = new Socket(ip, ServerPort);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        socketMessage.connectedSuccess();
                                    }
                                });
                                new ReceiveThread().start();

                            } catch (IOException e) {
                                e.printStackTrace();
                                // Any IOException while connecting, such as a refused or
                                // unreachable host, becomes message 0x1237.
                                mHandler.sendEmptyMessage(0x1237);
                            }
                        }
                    }.start();
                    clientThread.interrupt();
                    break;


                case 0x1234:
                    //消息不能为空
                    socketMessage.sendFail("消息不能为空");
                    break;

                case 0x1235:
                    //消息发送成功
                    socketMessage.sendSuccess();
                    break;

                case 0x1236:
                    //消息发送失败
                    socketMessage.sendFail("发送失败");
                    break;

                case 0x1237:
                    //链接失败
                    socketMessage.connectFail();
                    // 继续执行接收信息处理
                case 0x1238:
                    // Reached directly for received lines, or by falling through from 0x1237. In
                    // that case the empty message carries no content, so receiverMessage gets
                    // null.
                    String content = msg.getData().getString("content");
                    socketMessage.receiverMessage(content);
                    break;

            }
        }
    };

    public class UDPClientThread extends Thread {


    }

    public class ReceiveThread extends Thread {

        @Override
        public void run() {
            super.run();
            BufferedReader bufferedReader = null;
            try {
                // Decodes with the platform default charset, and readLine drops line terminators.
                bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                // Each line read reaches the caller as received text; the loop ends with the stream.
                while (!socket.isClosed() && socket.isConnected() && !socket.isInputShutdown()
                        && (line = bufferedReader.readLine()) != null) {
                    Message message = mHandler.obtainMessage(0x1238);
                    message.getData().putString("content", line);
                    mHandler.sendMessage(message);
                }
            } catch (IOException e) {
                // A read error ends the thread quietly without notifying the callback.
                e.printStackTrace();
            }

        }
    }

}
