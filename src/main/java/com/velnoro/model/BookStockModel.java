package com.velnoro.model;

/**
 * 一本书的库存：bookCode 为空表示库存不足；bookcarId 为下单时关联的书车条目
 */
public class BookStockModel {
    private String cateId;
    private String bookName;
    private String bookCode;
    private int bookcarId;

    public String getCateId() {
        return cateId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCode() {
        return bookCode;
    }

    public int getBookcarId() {
        return bookcarId;
    }

    public void setBookcarId(int bookcarId) {
        this.bookcarId = bookcarId;
    }
}
