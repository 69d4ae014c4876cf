package com.velnoro.model;

import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;

/**
 * 音频搜索接口返回的一条音频；可直接交给播放列表与单曲播放页
 */
public class CrawlerModel implements CommonMusicBean, AudioModel {
    public String id;
    public String soundId;
    public String soundName;
    public String soundUrl;
    public String image;

    public String getSoundName() {
        return soundName;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public String getImage() {
        return image;
    }

    public String getMusicName() {
        return soundName;
    }

    public String getMusicAlbum() {
        return null;
    }

    public String getSeriesName() {
        return null;
    }

    public String getMusicId() {
        return soundId;
    }

    public String getIsbn() {
        return null;
    }

    public boolean shouldGeneratePlayRecord() {
        return true;
    }

    public String getMusicUrl() {
        return soundUrl;
    }

    public String getCover() {
        return image;
    }

    public String uniqueLabel() {
        return soundUrl;
    }

    public String fileUri() {
        return soundUrl;
    }
}
