/*
 * Reads data from the shared TcpClient selector and hands each decoded chunk to the current
 * receive listener, which is cleared after one delivery, so each sendMessage call gets at most one
 * reply. The outer loop runs while isWork holds. When TcpClient reports no connection, it signals
 * an error and pauses 3 s. A null selector ends the thread. The inner loop blocks in select, reads
 * up to 1024 bytes per ready channel, decodes them as UTF-8 and re-arms the key. A negative read
 * count or a read error closes the channel and is reported to the listener.
 */
package com.quasara.chatui.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;

public class SocketInputThread extends Thread {

    /**
     * Cleared by stopSocketInput; it is checked only at the top of the outer loop, so a thread
     * blocked in select keeps waiting until select returns.
     */
    private boolean isWork = true;

    /**
     * volatile so run sees a listener set from another thread. Writes go through the monitor, so
     * the conditional clear below cannot erase a newer listener.
     */
    private volatile SocketReceiveListener listener;

    public void setSocketReceiveListener(SocketReceiveListener listener) {
        synchronized (this) {
            this.listener = listener;
        }
    }

    public void stopSocketInput() {
        isWork = false;
    }

    @Override
    public void run() {

        while (isWork) {

            // After the 3 s pause the thread goes on to the selector step without checking the
            // connection again.
            if (!TcpClient.instance().isConnect()) {
                if (listener != null) {
                    listener.onError(new Exception("tcp disconnect"));
                }
                try {
                    Thread.sleep(1000 * 3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            final Selector selector = TcpClient.instance().getSelector();
            if (selector == null) {
                if (listener != null) {
                    listener.onError(new NullPointerException("selector is null"));
                }
                // A null selector ends the thread instead of retrying; a new thread is needed
                // after reconnecting.
                return;
            }
            try {
                // select blocks until at least one key is ready. A return of 0 ends the inner loop
                // and the outer loop repeats.
                while (selector.select() > 0) {
                    for (SelectionKey sk : selector.selectedKeys()) {
                        if (sk.isReadable()) {
                            SocketChannel sc = (SocketChannel) sk.channel();
                            // A fresh 1024-byte buffer for each read. A longer message arrives as
                            // several chunks, and only the first reaches a listener before it is
                            // cleared.
                            ByteBuffer buffer = ByteBuffer.allocate(1024);
                            IOException readError = null;
                            int count;
                            try {
                                count = sc.read(buffer);
                            } catch (IOException e) {
                                e.printStackTrace();
                                readError = e;
                                count = -1;
                            }
                            // count is -1 either from end of stream or from the caught
                            // IOException. For example, when the server closes the link, read
                            // returns -1 and the listener gets "tcp closed by server".
                            if (count < 0) {
                                // Closing the channel cancels its key, so select stops reporting it.
                                sc.close();
                                // A local copy keeps the null check and the call on the same
                                // listener even if another thread replaces it.
                                SocketReceiveListener failed = listener;
                                if (failed != null) {
                                    failed.onError(readError != null ? readError : new IOException("tcp closed by server"));
                                }
                                continue;
                            }
                            // flip sets limit to the bytes read and position to 0, so decode sees
                            // only those bytes: 20 bytes read gives limit 20.
                            buffer.flip();
                            // A fresh decoder reports malformed input by throwing, so bytes that
                            // are not valid UTF-8 fall through to the outer catch and reach
                            // onError.
                            String receivedString = Charset
                                    .forName("UTF-8")
                                    .newDecoder()
                                    .decode(buffer)
                                    .toString();
                            // 每个监听只接收一次回复
                            SocketReceiveListener current = listener;
                            // Clears the listener only if it is still the one just called. If a
                            // new listener was set during onReceive, it stays for the next reply.
                            if (current != null) {
                                current.onReceive(receivedString);
                                synchronized (this) {
                                    if (listener == current) {
                                        listener = null;
                                    }
                                }
                            }

                            buffer.clear();
                            try {
                                // The selector never removes keys from the selected set by itself;
                                // removing sk lets the next select report it afresh.
                                sk.interestOps(SelectionKey.OP_READ);
                                selector.selectedKeys().remove(sk);
                            } catch (CancelledKeyException e) {
                                e.printStackTrace();
                                // The key was cancelled, for example because the channel closed.
                                // The error is reported once and the listener is dropped.
                                if (listener != null) {
                                    listener.onError(e);
                                    listener = null;
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                // Any other failure is reported with the listener kept, and the outer loop starts
                // a new round.
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(e);
                }
            }

        }

    }

    public interface SocketReceiveListener {
        void onReceive(String msg);

        void onError(Throwable t);
    }
}
