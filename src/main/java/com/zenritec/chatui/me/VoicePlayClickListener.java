/*
 * Plays a chat list's voice messages when their icons are tapped, preparing a MediaPlayer on a
 * background thread while an animation runs on the tapped icon. Static fields shared by every
 * instance record the list index last started and the listener that owns playback, so a tap on
 * another item stops the old one first. When audio completes, CheckStudentListAdapter.playType
 * decides what follows: 0 stops, while 1 and 2 walk forward through the list to the next entry
 * with a non-empty URL. PlayTheFirst starts such a continuous run from index 0.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;

import java.io.IOException;
import java.util.List;

public class VoicePlayClickListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Shared by all instances; set just before start() on the worker thread and cleared by
     * stopPlayVoice.
     */
    public static boolean isPlaying = false;
    /**
     * List index of the item last started; onClick compares it with position and onCompletion
     * advances it.
     */
    public static int currentPosition = -1;
    /**
     * onClick sets this true and continuous playback sets it false; showAnimation reads it with
     * isPlanAni.
     */
    public static boolean isNeedStopLastAni = true;
    /**
     * Set only after start() succeeds, and null until the first item plays, so onClick wraps calls
     * on it in try/catch.
     */
    public static VoicePlayClickListener currentPlayListener = null;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    ImageView voiceIconView;
    Context context;
    private int chatType;
    private int position = -1;

    private String playURL;
    private List<ConversationInfo> list;
    private AnimationDrawable lastVoiceAnimation;
    private ImageView lastVoiceIconView;
    private MediaPlayer lastMediaPlayer;
    /**
     * When this and isNeedStopLastAni are both false, as in continuous playback, showAnimation
     * shows a static icon instead of animating.
     */
    private boolean isPlanAni = true;

    public VoicePlayClickListener(ImageView v, Context context, int chatType, String playURL, int position, List<ConversationInfo> list) {
        voiceIconView = v;
        this.context = context;
        this.playURL = playURL;
        this.chatType = chatType;
        this.position = position;
        this.list = list;


        this.lastVoiceIconView = v;
    }

    /**
     * Every step is null-guarded, so calling this with no player or animation only resets the icon
     * and the shared isPlaying flag.
     */
    public void stopPlayVoice() {
        // stop play voice
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        // chat types 2 and 3 use the "chat to" icons, all others the "chat from" icons
        if (chatType == 2 ||
                chatType == 3
        ) {
            if (voiceIconView != null)
                voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        } else {
            if (voiceIconView != null)
                voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        }

        // Clearing the field matters because onClick treats a non-null player as playback still
        // being set up and ignores the tap.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;

    }

    /**
     * prepare() blocks until the source is ready, so player setup runs on a new thread while the
     * caller returns at once.
     */
    public void playVoice(final String filePath) {

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Assigned from the worker thread; this is the same field that stopPlayVoice
                    // and onCompletion later release.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(VoicePlayClickListener.this);
                    try {
                        mediaPlayer.setDataSource(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        releaseFailedPlayer();
                        return;
                    }
                    try {
                        mediaPlayer.prepare();
                    } catch (IllegalStateException e) {
                        releaseFailedPlayer();
                        return;
                    } catch (IOException e) {
                        releaseFailedPlayer();
                        return;
                    }
                    try {
                        isPlaying = true;
                        mediaPlayer.start();
                        // Recording this listener only after start() lets a later tap on any item
                        // stop exactly the instance that is playing.
                        lastMediaPlayer = mediaPlayer;
                        currentPlayListener = VoicePlayClickListener.this;
                    } catch (Exception e) {
                    }

                }
            }).start();
            // Runs on the calling thread right away, so the icon animates while the worker thread
            // is still preparing.
            showAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * Called from the worker thread; the icon reset and toast are posted to the view so they run
     * on its UI thread.
     */
    private void releaseFailedPlayer() {
        mediaPlayer.release();
        mediaPlayer = null;
        voiceIconView.post(new Runnable() {
            @Override
            public void run() {
                stopPlayVoice();
                GlobalToast.showFailureToast(context, "暂无可播放音频");
            }
        });
    }

    private void showAnimation() {
        if (isNeedStopLastAni || isPlanAni) {
            // play voice, and start animation
            if (chatType == 2 ||
                    chatType == 3
            ) {
                // Chat types 2 and 3 use the "to" resources, matching the split in stopPlayVoice.
                voiceIconView.setImageResource(R.anim.voice_to_icon);
            } else {
                voiceIconView.setImageResource(R.anim.voice_from_icon);
            }
            // Relies on the animation resource inflating to an AnimationDrawable; the reference is
            // kept so stopPlayVoice can stop it.
            voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();

            lastVoiceAnimation = voiceAnimation;

            voiceAnimation.start();

        } else {
            if (chatType == 2 ||
                    chatType == 3
            ) {
                voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
            } else {
                voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Restores animation for manual taps after continuous playback cleared this flag.
        isNeedStopLastAni = true;

        if (TextUtils.isEmpty(playURL)) {
            GlobalToast.showFailureToast(context, "没有音频数据", Toast.LENGTH_SHORT);
            return;
        }

        // Same item as last started acts as a toggle: tap item 4 while it plays and it stops; tap
        // again and it replays.
        if (position == currentPosition) {
            try {
                if (isPlaying) {
                    currentPlayListener.stopPlayVoice();
                    return;
                }
                // A non-null player while not playing means setup is still in progress, so the tap
                // is dropped.
                if (mediaPlayer != null) {
                    return;
                }
                playVoice(playURL);
            } catch (Exception e) {

            }
            return;
        } else {
            try {
                //播放新的时候需要停止其他正在播放的
                currentPlayListener.stopPlayVoice();
            } catch (Exception e) {
            }
        }
        playVoice(playURL);

        // Updated after playVoice so later taps on this position take the toggle path.
        currentPosition = position;

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Mode 0 plays a single item, then releases the player and resets the icon.
        if (CheckStudentListAdapter.playType == 0) {
            mediaPlayer.release();
            mediaPlayer = null;
            isPlanAni = true;
            stopPlayVoice(); // stop animation
        } else if (CheckStudentListAdapter.playType == 1) {
            isPlanAni = false;

            // Advances the shared index before searching: after item 3 finishes in a 6-item list,
            // the search starts at 4.
            int plusPosition = ++currentPosition;

            isNeedStopLastAni = false;

            if (plusPosition < list.size()) {

                boolean isContinuePlay = false;

                // Takes the first entry with a non-empty URL: type 2 uses feedback, type 3 uses
                // srcUrl only when classScriptTypeId is 102, and any other type uses reply.
                for (int i = currentPosition; i < list.size(); i++) {

                    ConversationInfo conversationInfo = list.get(i);
                    if (conversationInfo.getChatType() == 2 ||
                            conversationInfo.getChatType() == 3) {
                        String playURL = "";

                        if (conversationInfo.getChatType() == 2) {
                            playURL = conversationInfo.getFeedback();
                        } else if (conversationInfo.getClassScriptTypeId() == 102) {
                            playURL = conversationInfo.getSrcUrl();
                        }

                        if (!TextUtils.isEmpty(playURL)) {
                            currentPosition = i;
                            isContinuePlay = true;
                            // The same listener instance, with its icon view and chatType, plays
                            // the next item after its finished player is released.
                            stopPlayVoice();
                            playVoice(playURL);
                            break;
                        }
                    } else {
                        String playURL = conversationInfo.getReply();

                        if (!TextUtils.isEmpty(playURL)) {

                            currentPosition = i;
                            isContinuePlay = true;


                            stopPlayVoice();

                            playVoice(playURL);
                            break;

                        } else {

                            continue;
                        }
                    }
                }

                // Nothing playable lies ahead, so the run ends and isPlanAni is restored so later
                // taps animate again.
                if (!isContinuePlay) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPlanAni = true;
                    stopPlayVoice(); // stop animation
                }

            } else {//播放结束了

                mediaPlayer.release();
                mediaPlayer = null;
                isPlanAni = true;
                stopPlayVoice(); // stop animation
            }
        } else if (CheckStudentListAdapter.playType == 2) {
            // Mode 2 runs the same forward walk but only over entries whose chat type is neither 2
            // nor 3, using their reply URL.
            isPlanAni = false;

            int plusPosition = ++currentPosition;

            isNeedStopLastAni = false;

            if (plusPosition < list.size()) {

                boolean isContinuePlay = false;

                for (int i = currentPosition; i < list.size(); i++) {

                    ConversationInfo conversationInfo = list.get(i);
                    if (conversationInfo.getChatType() != 2 &&
                            conversationInfo.getChatType() != 3) {
                        String playURL = conversationInfo.getReply();

                        if (!TextUtils.isEmpty(playURL)) {
                            currentPosition = i;
                            isContinuePlay = true;

                            stopPlayVoice();

                            playVoice(playURL);
                            break;

                        } else {
                            continue;
                        }
                    }
                }

                if (!isContinuePlay) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    isPlanAni = true;
                    stopPlayVoice(); // stop animation
                }

            } else {//播放结束了
                mediaPlayer.release();
                mediaPlayer = null;
                isPlanAni = true;
                stopPlayVoice(); // stop animation
            }
        }
    }


    /**
     * Starts a continuous run from index 0 for playType 1 or 2 and does nothing for other values,
     * showing a failure toast when no entry has audio.
     */
    public void PlayTheFirst() {
        if (CheckStudentListAdapter.playType == 1) {


            isPlanAni = false;


            isNeedStopLastAni = false;

            boolean isContinuePlay = false;

            for (int i = 0; i < list.size(); i++) {

                ConversationInfo conversationInfo = list.get(i);

                String playURL = "";

                // Types 0 and 1 use reply; any type outside 0 to 3 leaves the URL empty and is
                // skipped.
                if (conversationInfo.getChatType() == 0 ||
                        conversationInfo.getChatType() == 1) {
                    playURL = conversationInfo.getReply();
                } else if (conversationInfo.getChatType() == 2) {
                    playURL = conversationInfo.getFeedback();
                } else if (conversationInfo.getChatType() == 3) {
                    if (conversationInfo.getClassScriptTypeId() == 102) {
                        playURL = conversationInfo.getSrcUrl();
                    }
                }


                if (!TextUtils.isEmpty(playURL)) {
                    currentPosition = i;

                    // Copies the entry's chat type so stopPlayVoice and showAnimation pick the
                    // matching icon resources.
                    chatType = conversationInfo.getChatType();


                    isContinuePlay = true;

                    stopPlayVoice();

                    playVoice(playURL);
                    break;

                }
            }

            if (!isContinuePlay) {
                // No playback may have started yet, so the player is released only when one
                // exists.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                isPlanAni = true;
                GlobalToast.showFailureToast(context, "暂无可播放音频");

            }

        } else if (CheckStudentListAdapter.playType == 2) {


            isPlanAni = false;

            isNeedStopLastAni = false;


            boolean isContinuePlay = false;

            for (int i = 0; i < list.size(); i++) {

                ConversationInfo conversationInfo = list.get(i);
                if (conversationInfo.getChatType() != 2 &&
                        conversationInfo.getChatType() != 3) {
                    String playURL = conversationInfo.getReply();

                    if (!TextUtils.isEmpty(playURL)) {
                        currentPosition = i;
                        isContinuePlay = true;

                        chatType = conversationInfo.getChatType();

                        stopPlayVoice();

                        playVoice(playURL);

                        break;

                    }
                }
            }

            if (!isContinuePlay) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                isPlanAni = true;
                GlobalToast.showFailureToast(context, "暂无可播放音频");
            }
        }
    }

}
