package com.velnoro.model;

/**
 * 一条搜索记录(表 searchhistory)
 */
public class SearchHistoryModel {
    private String name;

    public String getName() {
        return name;
    }
}
