package com.velnoro.model;

/**
 * 书车(借阅购物车)中的一本书
 */
public class BookCarModel extends BaseModel {
    /** 书车条目 id */
    private int id;
    private String cateID;
    private String name;
    private String cover;
    private double price;
    private double borrowPrice;
    private double totalPrice;

    public int getId() {
        return id;
    }

    public String getCateID() {
        return cateID;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public double getPrice() {
        return price;
    }

    public double getBorrowPrice() {
        return borrowPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }
}
