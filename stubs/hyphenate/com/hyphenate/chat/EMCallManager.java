// Stand-in for Easemob's (Hyphenate SDK) call manager: a plain stand-in with no media. A call placed goes to
// CONNECTING and waits; the other side's answers (ACCEPTED, DISCONNECTED with an error, ...) come from the static
// fireCallState, and a call coming in from the static fireIncomingCall (which broadcasts the incoming-call action
// with "from" and "type" = video/voice); a test calls both to play the peer and the service. answerCall accepts the
// call coming in, endCall hangs up.
package com.hyphenate.chat;

import android.content.Intent;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMLocalSurfaceView;
import com.hyphenate.media.EMOppositeSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {
    public static class EMVideoCallHelper {
    }

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new ArrayList<>();
    private final EMVideoCallHelper videoCallHelper = new EMVideoCallHelper();
    private String peer;
    private boolean incoming;
    private boolean videoPaused;
    private boolean voicePaused;
    private EMLocalSurfaceView localSurface;
    private EMOppositeSurfaceView oppositeSurface;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return client.getContext().getPackageName() + ".action.incoming_call";
    }

    public synchronized void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void setSurfaceView(EMLocalSurfaceView local, EMOppositeSurfaceView opposite) {
        localSurface = local;
        oppositeSurface = opposite;
    }

    public EMVideoCallHelper getVideoCallHelper() {
        return videoCallHelper;
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        makeCall(username);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        makeCall(username);
    }

    private void makeCall(String username) throws EMServiceNotReadyException {
        if (!client.isConnected()) throw new EMServiceNotReadyException(201, "not connected to the server");
        if (username == null || username.isEmpty() || username.equals(client.getCurrentUser())) {
            throw new EMServiceNotReadyException(101, "invalid user name");
        }
        synchronized (this) {
            if (peer != null) throw new EMServiceNotReadyException(801, "a call is going on");
            peer = username;
            incoming = false;
            videoPaused = false;
            voicePaused = false;
        }
        fireCallState(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void answerCall() throws EMNoActiveCallException {
        synchronized (this) {
            if (peer == null || !incoming) throw new EMNoActiveCallException(803, "no call to answer");
            incoming = false;
        }
        fireCallState(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void endCall() throws EMNoActiveCallException {
        activeCall();
        fireCallState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void pauseVideoTransfer() throws HyphenateException {
        activeCall();
        videoPaused = true;
    }

    public void resumeVideoTransfer() throws HyphenateException {
        activeCall();
        videoPaused = false;
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        activeCall();
        voicePaused = true;
    }

    private synchronized void activeCall() throws EMNoActiveCallException {
        if (peer == null) throw new EMNoActiveCallException(803, "no active call");
    }

    void reset() {
        synchronized (this) {
            if (peer == null) return;
        }
        fireCallState(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    /** Plays a peer calling the signed-in account: the call waits to be answered, the app hears of it by broadcast. */
    public static void fireIncomingCall(String from, boolean video) {
        EMClient client = EMClient.getInstance();
        EMCallManager manager = client.callManager();
        synchronized (manager) {
            if (!client.isConnected() || manager.peer != null) return;
            manager.peer = from;
            manager.incoming = true;
        }
        client.getContext().sendBroadcast(new Intent(manager.getIncomingCallBroadcastAction())
                .putExtra("from", from).putExtra("type", video ? "video" : "voice"));
    }

    /** Plays the peer and the service: reports this state of the current call to the listeners. */
    public static void fireCallState(EMCallStateChangeListener.CallState state, EMCallStateChangeListener.CallError error) {
        EMCallManager manager = EMClient.getInstance().callManager();
        List<EMCallStateChangeListener> copy;
        synchronized (manager) {
            if (manager.peer == null) return;
            if (state == EMCallStateChangeListener.CallState.DISCONNECTED) manager.peer = null;
            copy = new ArrayList<>(manager.listeners);
        }
        for (EMCallStateChangeListener l : copy) l.onCallStateChanged(state, error);
    }
}
