/*
 * Tag entity with an id and a selection flag that starts false.
 */
package com.zenritec.chatui.discover;

/**
 * 标签实体类
 */

public class TagInfo {
    int id;
    public boolean isSelect() {
        return isSelect;
    }

    boolean isSelect=false;

    public int getId() {
        return id;
    }
}
