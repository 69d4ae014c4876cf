package com.zenritec.chatui.utils;

/**
 * 音频中的一个短句（服务器shortSentenceList中的一项）
 */
public class Sentence {
    private int id;
    // 英文原文
    private String enText;
    // 句子时长
    private int length;
    // 跟读时长
    private int readLength;

    // 以下为界面选择状态，不来自服务器
    public transient boolean isSelected;
    public transient boolean isPicked;
    public transient boolean dubingleft;
    public transient boolean dubingright;

    public int getId() {
        return id;
    }

    public String getEnText() {
        return enText;
    }

    public int getLength() {
        return length;
    }

    public int getReadLength() {
        return readLength;
    }
}
