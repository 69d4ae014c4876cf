/*
 * Pairs a cover url with a name, both supplied by the only constructor.
 */
package com.zenritec.chatui.model;

/**
 * 书籍封面与名称实体类
 */
public class BookStorageModel {
    public String coverUrl;
    public String name;

    public BookStorageModel(String coverUrl,String name){
        this.coverUrl = coverUrl;
        this.name = name;
    }
}
