/*
 * Tracks one cover-image upload: its file path, name and timestamp, the HTTP POST used to send it,
 * and a status that starts at Idle.
 */
package com.zenritec.chatui.model;

import org.apache.http.client.methods.HttpPost;

public class UploadCoverBean {
    public HttpPost httpPost;
    public String timeStamp;
    public String coverName;
    public String coverPath;
    public UploadStatus uploadStatus = UploadStatus.Idle;

    public UploadCoverBean(String coverPath, String coverName, String timeStamp) {
        this.coverPath = coverPath;
        this.coverName = coverName;
        this.timeStamp = timeStamp;
    }

    /**
     * Upload stages run from Idle through Prepare and Uploading, ending at Stop, Failure or
     * Finish.
     */
    public static enum UploadStatus {
        Idle,
        Prepare,
        Uploading,
        Stop,
        Failure,
        Finish
    }
}
