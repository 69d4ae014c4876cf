package com.velnoro.model;

import com.velnoro.view.TagLayout;

/**
 * 书城的一个分类标签
 */
public class ClassifyModel implements TagLayout.Label {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getString() {
        return name;
    }
}
