package com.velnoro.model;

import java.io.Serializable;

/**
 * 音频搜索接口返回的一条音频
 */
public class CrawlerModel implements Serializable {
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
}
