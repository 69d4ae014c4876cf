package com.velnoro.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一本书的详情；mp3 为音频目录地址，mp3Type 为已有语言的位标志(见 C.AUDIO_LANGUAGEVALUES)
 */
public class BookInfoModel implements Serializable {
    private String cateID;
    private String name;
    private String author;
    private String cover;
    private String content;
    private String cataLog;
    private String publish;
    private String translator;
    private String page;
    private double price;
    private int count;
    private String mp3;
    private Integer mp3Type;
    private List<BookCommentModel> commentList;

    public String getCateID() {
        return cateID;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getCataLog() {
        return cataLog;
    }

    public String getPublish() {
        return publish;
    }

    public String getTranslator() {
        return translator;
    }

    public String getPage() {
        return page;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getMp3() {
        return mp3;
    }

    public Integer getMp3Type() {
        return mp3Type;
    }

    public List<BookCommentModel> getCommentList() {
        return commentList;
    }
}
