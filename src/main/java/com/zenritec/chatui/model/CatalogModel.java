package com.zenritec.chatui.model;

/**
 * 分类目录的一项
 */
public class CatalogModel {
    private String name;

    public String getName() {
        return name;
    }
}
