package com.velnoro.model;

/**
 * 服务器上保存的一条音频(绘本)收藏
 */
public class EnshrinedVolumeModel {
    public String ISBN;
    /** 系列名称 */
    public String serierName;
    public String image;
    public String soundName;
    public String soundUrl;
    public String soundId;
}
