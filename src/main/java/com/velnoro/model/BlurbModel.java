package com.velnoro.model;

/**
 * 书单中一本书的简介
 */
public class BlurbModel {
    private String cateId;
    private String name;
    private String author;
    private String cover;
    private String content;

    public String getCateId() {
        return cateId;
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
}
