package com.velnoro.model;

import java.io.Serializable;

/**
 * 新版本安装包：下载地址与大小(字节)
 */
public class VersionModel implements Serializable {
    private String url;
    private int size;

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }
}
