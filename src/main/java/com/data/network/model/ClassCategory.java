/*
 * Category tree node: children holds nested categories of the same type, and the only constructor
 * sets just id and name.
 */
package com.data.network.model;

import java.util.List;

/**
 * Description:<br> 类型类别
 */
public class ClassCategory {
    public int id;
    public String name;
    public int parentId;
    public List<ClassCategory> children;
    public int sort;

    public ClassCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
