/*
 * Holds one entry of a remote folder listing as filled by Gson; the field initializers leave an
 * empty string or zero wherever the JSON lacks a key.
 */
package com.zenritec.chatui.function.filemanager;

public class FileModel {
    private String id = "";
    private String url = "";
    private String name = "";
    private long lastModifyTime = 0;
    private long size = 0;
    private String type = "";

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }
}
