/*
 * Singleton that sets up and drives the socket link. auto stops whatever is running, starts UDP
 * detection, and installs a listener: a match triggers a TCP connect, and a successful connect
 * starts the input, output and heartbeat threads. sendMessage attaches one-shot callbacks to the
 * current output and input threads and then queues the bytes. Send success, the first received
 * chunk, errors, or 5 seconds without a reply after sending each become calls on the caller's
 * SocketMessageListener. Connection events go through the single mListener field, which each auto
 * call replaces.
 */
package com.quasara.chatui.socket;

import java.util.Timer;
import java.util.TimerTask;

public class SocketHelper {

    private UdpDetectThread mUdpDetectThread;
    private static SocketHelper instance=new SocketHelper();
    private SocketInputThread mInputThread;
    private SocketOutputThread mOutputThread;
    private SocketHeartBeatThread mHeartBeatThread;
    /**
     * Receives detection, match, connect and error events; the listenerOn helpers skip the call
     * while it is null.
     */
    private SocketConnectListener mListener;


    public void setSocketConnectListener(SocketConnectListener listener){
        this.mListener = listener;
    }

    public static SocketHelper getInstance() {
        return instance;
    }

    private SocketHelper(){

    }

    //UDP发送查找auto
    private void udpDetect(){
        // Each callback forwards to whichever mListener is set when the event fires, not when
        // detection starts.
        mUdpDetectThread = new UdpDetectThread();
        mUdpDetectThread.start_(new UdpDetectThread.UdpDetectListener() {
            @Override
            public void onMatch(String ip_, int port_) {
                listenerOnMatch(ip_,port_);
            }

            @Override
            public void onError(Throwable t) {
                listenerOnError(t);
            }

            @Override
            public void onDetect() {
                listenerOnDetect();
            }
        });
    }

    //SOCKET
    private void socketConnect(String ip, int port){
        // The TCP listener is installed before connect so the connect or error event is forwarded
        // to mListener.
        TcpClient.instance().setTcpLineListener(new TcpClient.TcpLineListener() {
            @Override
            public void onError(Throwable t) {
                listenerOnError(t);
            }

            @Override
            public void onConnect() {
                listenerOnConnect();
            }
        });
        TcpClient.instance().connect(ip,port);
    }


    /**
     * Each successful connect creates and starts three new threads. The references kept here are
     * the ones stop signals and sendMessage uses.
     */
    private void startWorkerThread(){
        mInputThread = new SocketInputThread();
        mOutputThread = new SocketOutputThread();
        mHeartBeatThread = new SocketHeartBeatThread();
        mInputThread.start();
        mOutputThread.start();
        mHeartBeatThread.start();
    }

    /**
     * Closes the TCP socket first, then flags each thread to stop and drops its reference. The
     * null checks let stop run before any connection, or twice in a row. Threads are only flagged,
     * not joined, so each ends on its own loop check.
     */
    public void stop() {
        TcpClient.instance().closeTCPSocket();
        if (mUdpDetectThread!=null){
            mUdpDetectThread.stopUdpDetect();
            mUdpDetectThread = null;
        }
        if (mInputThread!=null){
            mInputThread.stopSocketInput();
            mInputThread = null;
        }
        if (mOutputThread!=null){
            mOutputThread.stopSocketOutput();
            mOutputThread = null;
        }
        if (mHeartBeatThread!=null){
            mHeartBeatThread.stopHeartBeat();
            mHeartBeatThread = null;
        }
    }

    /**
     * Relies on startWorkerThread having run, since both worker references are used directly. Each
     * call replaces the listeners on both threads, so only the most recent message's callbacks
     * receive events.
     */
    public void sendMessage(byte[] buffer, final SocketMessageListener listener){
        // One Timer per message. It is cancelled on a reply or an error; otherwise it fires once
        // and cancels itself.
        final Timer timer = new Timer();
        mOutputThread.setSocketSendListener(new SocketOutputThread.SocketSendListener() {
            @Override
            public void onSending() {
                listener.onSending();
            }

            @Override
            public void onSendSuccess() {
                listener.onSendSuccess();
                // Example: the bytes go out at time 0. A reply at 3 s cancels the timer. With no
                // reply by 5 s, the listener gets onError("send fail timeOut"), which for the
                // heartbeat triggers auto.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        listener.onError(new Exception("send fail timeOut"));
                        timer.cancel();
                    }
                },5000);
            }

            @Override
            public void onError(Throwable t) {
                timer.cancel();
                listener.onError(t);
            }
        });
        mInputThread.setSocketReceiveListener(new SocketInputThread.SocketReceiveListener() {
            @Override
            public void onReceive(String msg) {
                // Cancel before forwarding so the timeout cannot fire after the reply has been
                // handled.
                timer.cancel();
                listener.onReceive(msg);
            }

            @Override
            public void onError(Throwable t) {
                timer.cancel();
                listener.onError(t);
            }
        });
        // Queued last, so both listeners are in place before the output thread can send and a
        // reply can come back.
        MsgEntity entity = new MsgEntity(buffer);
        mOutputThread.addMsgToSendList(entity);
    }

    private void listenerOnDetect(){
        if (mListener!=null){
            mListener.onDetect();
        }
    }

    private void listenerOnMatch(String ip_, int port_){
        if (mListener!=null){
            mListener.onMatch(ip_,port_);
        }
    }

    private void listenerOnConnect(){
        if (mListener!=null){
            mListener.onConnect();
        }
    }

    private void listenerOnError(Throwable t){
        if (mListener!=null){
            mListener.onError(t);
        }
    }


    /**
     * Order: stop tears down the old link, then detection starts, then the listener that chains
     * match to connect to worker start is set. Replacing mListener discards any listener set
     * earlier through setSocketConnectListener.
     */
    public void auto(){
        stop();
        udpDetect();
        setSocketConnectListener(new SocketConnectListener() {
            @Override
            public void onMatch(String ip_, int port_) {
                socketConnect(ip_,port_);
            }

            // Errors and detect events are ignored here, so a failed detection or connect is not
            // retried from this listener.
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onDetect() {

            }

            @Override
            public void onConnect() {
                startWorkerThread();
            }
        });
    }


    public interface SocketMessageListener {
        void onSending();
        void onSendSuccess();
        void onReceive(String msg);
        void onError(Throwable t);
    }


    public interface SocketConnectListener {
        void onMatch(String ip_, int port_);
        void onConnect();
        void onError(Throwable t);
        void onDetect();
    }

}
