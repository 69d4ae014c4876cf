package com.velnoro.model;

/**
 * 一条书评
 */
public class BookCommentModel implements java.io.Serializable {
    private String content;
    private String createDate;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
