/*
 * Wraps one named audio file so it can be handed both to the global player and to the audio-play
 * feature. The path serves as the play URL, the unique label and the file URI, while album, id,
 * series and ISBN are all null.
 */
package com.zenritec.chatui.model;

import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;

import org.jetbrains.annotations.NotNull;

public class TemporaryMusicModel implements CommonMusicBean, AudioModel {
    public String musicName;
    public String musicPath;

    public TemporaryMusicModel(String musicName, String musicPath) {
        this.musicName = "temporaty";
        this.musicName = musicName;
        this.musicPath = musicPath;
    }

    public String getMusicAlbum() {
        return null;
    }

    public String getMusicName() {
        return this.musicName;
    }

    public String getMusicId() {
        return null;
    }

    public String getSeriesName() {
        return null;
    }

    public String getIsbn() {
        return null;
    }

    /**
     * Returning false means no play record is requested for this item.
     */
    public boolean shouldGeneratePlayRecord() {
        return false;
    }

    public String getMusicUrl() {
        return this.musicPath;
    }

    /**
     * Returns an empty string rather than null, because the method is marked not-null and there is
     * no cover.
     */
    @NotNull
    public String getCover() {
        return "";
    }

    @NotNull
    public String uniqueLabel() {
        return this.musicPath;
    }

    @NotNull
    public String fileUri() {
        return this.musicPath;
    }

    @NotNull
    public String getAudioName() {
        return this.musicName;
    }
}
