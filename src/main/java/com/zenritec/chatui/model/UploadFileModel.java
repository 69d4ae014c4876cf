/*
 * Plain holder for a file to upload: the device id, the file name and the path.
 */
package com.zenritec.chatui.model;

public class UploadFileModel {
    public String deviceId;
    public String fileName;
    public String filePath;
}
