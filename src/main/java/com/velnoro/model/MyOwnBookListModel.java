package com.velnoro.model;

import java.io.Serializable;

/**
 * 我借阅的一本书：status 为 C.BOOK_STATUS_CODE_OWN(未归还) 或 C.BOOK_STATUS_CODE_RETURN(已归还)；
 * selected 只在归还选择界面使用
 */
public class MyOwnBookListModel implements Serializable {
    private int id;
    private String cateId;
    private String barcode;
    private String name;
    private String author;
    private String cover;
    private int status;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getCateId() {
        return cateId;
    }

    public String getBarcode() {
        return barcode;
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

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
