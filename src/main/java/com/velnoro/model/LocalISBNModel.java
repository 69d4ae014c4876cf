package com.velnoro.model;

/**
 * 服务器上保存的 ISBN 与绘本名称的映射
 */
public class LocalISBNModel {
    public String ISBN;
    public String bookName;
}
