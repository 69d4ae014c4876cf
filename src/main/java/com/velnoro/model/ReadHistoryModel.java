package com.velnoro.model;

/**
 * 一条阅读(收听)记录
 */
public class ReadHistoryModel {
    private String bid;
    private String name;
    private String img;
    private String xmlymp3;

    public String getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getXmlymp3() {
        return xmlymp3;
    }
}
