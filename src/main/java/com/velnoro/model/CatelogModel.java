package com.velnoro.model;

/**
 * 书城分类目录的一项
 */
public class CatelogModel {
    private int id;
    private String name;

    public CatelogModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
