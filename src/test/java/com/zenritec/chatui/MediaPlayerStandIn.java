package com.zenritec.chatui;

import android.media.MediaPlayer;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer, plus what a device's does when it plays a video onto a surface: once playback starts,
 * the first frame reaches the surface and the player reports MEDIA_INFO_VIDEO_RENDERING_START to its info listener
 * (Robolectric renders nothing, so it never does). Registered in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerStandIn extends ShadowMediaPlayer {
    private boolean hasSurface;
    private boolean rendered;

    @Implementation
    protected void _setVideoSurface(Surface surface) {
        hasSurface = surface != null;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (hasSurface && !rendered && getState() == State.STARTED) {
            rendered = true;
            postEvent((player, shadow) -> shadow.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }

    @Implementation
    @Override
    protected void _reset() {
        super._reset();
        rendered = false;
    }
}
