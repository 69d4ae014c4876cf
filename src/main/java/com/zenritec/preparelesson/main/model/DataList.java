/*
 * Generic wrapper whose list field carries one page of query results.
 */
package com.zenritec.preparelesson.main.model;

import java.util.List;

/**
 * 查询class资源返回实体类
 */
public class DataList<T> {
    public List<T> list;
}
