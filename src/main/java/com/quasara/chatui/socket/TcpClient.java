/*
 * Keeps one process-wide TCP connection to a host. connect opens a blocking socket channel to the
 * stored address, switches it to non-blocking mode and registers it for reads on a fresh selector,
 * which callers fetch through getSelector. The optional TcpLineListener hears onConnect once
 * registration succeeds and onError on any failure, after which anything half-opened is closed.
 * sendMsg writes whole byte arrays on the same channel, and closeTCPSocket closes both the channel
 * and the selector.
 */
package com.quasara.chatui.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TcpClient {


    SocketChannel socketChannel;
    private Selector selector;

    private static TcpClient s_Tcp = null;
    private String hostIp;
    private int hostListenningPort;
    private TcpLineListener mLineListener;

    public interface TcpLineListener{
        void onConnect();
        void onError(Throwable e);
    }

    public void setTcpLineListener(TcpLineListener lineListener){
        mLineListener = lineListener;
    }

    /**
     * Creates the shared instance on first use; synchronized so two first callers cannot each
     * build one.
     */
    public static synchronized TcpClient instance() {
        if (s_Tcp == null) {
            s_Tcp = new TcpClient();
        }
        return s_Tcp;
    }

    /**
     * Stores the target so the no-argument connect can later reconnect to the same host and port.
     */
    public void connect(String ip, int port) {
        hostIp = ip;
        hostListenningPort = port;
        connect();
    }

    /**
     * Uses hostIp and hostListenningPort as set by the two-argument connect; the open call blocks
     * until the TCP handshake completes or fails.
     */
    public void connect() {

        boolean isCompleted = false;

        try {
            socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));


            if (socketChannel != null) {

                socketChannel.socket().setTcpNoDelay(false);
                socketChannel.socket().setKeepAlive(true);
                socketChannel.socket().setSoTimeout(15 * 1000);
                // Must be non-blocking before register, which rejects a channel in blocking mode.
                socketChannel.configureBlocking(false);


                selector = Selector.open();
                if (selector != null) {
                    socketChannel.register(selector, SelectionKey.OP_READ);
                    // Marks success so the finally block keeps the channel and selector open.
                    isCompleted = true;
                    if(mLineListener!=null){
                        mLineListener.onConnect();
                    }
                } else {
                    if(mLineListener!=null){
                        mLineListener.onError(new Exception("get Selector fail"));
                    }
                }
            } else {
                if(mLineListener!=null){
                    mLineListener.onError(new Exception("get SocketChannel fail"));
                }
            }


        }catch (Exception e) {
            if(mLineListener!=null){
                mLineListener.onError(e);
            }
        }finally {
            // release whatever was opened if the connection was not fully set up
            if (!isCompleted) {
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isCompleted) {
                if (socketChannel != null) {
                    try {
                        socketChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A non-blocking write may send only part of the buffer, so it is repeated until every byte of
     * msg has gone out; throws IOException when no channel was ever opened.
     */
    public void sendMsg(byte[] msg) throws IOException {
        ByteBuffer writeBuffer = ByteBuffer.wrap(msg);
        if (socketChannel == null) {
            throw new IOException();
        }
        while (writeBuffer.hasRemaining()) {
            socketChannel.write(writeBuffer);
        }
    }

    public synchronized Selector getSelector() {
        return selector;
    }

    /**
     * False before any connect attempt; otherwise delegates to the channel's own connected state.
     */
    public boolean isConnect() {

        if (socketChannel == null) {return false;}
        return socketChannel.isConnected();
    }

    public void closeTCPSocket() {
        try {
            if (socketChannel != null)
                socketChannel.close();
        } catch (IOException ignored) {
        }

        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException ignored) {
        }


    }

}
