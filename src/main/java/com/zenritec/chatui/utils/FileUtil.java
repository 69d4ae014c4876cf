package com.zenritec.chatui.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件删除和大小显示
 */
public class FileUtil {

    /**
     * 删除文件；是文件夹时连同里面的内容一起删除
     */
    public static void DeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 字节数转为 B/KB/MB/GB，保留两位小数，如 1536 得 "1.50KB"
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
