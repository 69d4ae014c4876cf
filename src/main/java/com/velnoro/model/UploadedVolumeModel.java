package com.velnoro.model;

import java.io.Serializable;

/**
 * 用户上传到服务器(网盘)的一个音频文件
 */
public class UploadedVolumeModel implements Serializable {
    public int id;
    public String fileName;
    public String fileUrl;
    public String filePath;
    public String path;
    public String source;
    /** 时长(秒) */
    public String duration;
    public String createTime;

    public UploadedVolumeModel(String createTime, String duration, String fileName, String fileUrl, int id) {
        this.createTime = createTime;
        this.duration = duration;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
