/*
 * Describes one local video file: its path, name, duration text, a timestamp, a description and a
 * Bitmap.
 */
package com.zenritec.chatui.model;

import android.graphics.Bitmap;

public class localVedioModel {
    public Bitmap bitmap;
    public String description;
    public String duration;
    public String fileName;
    public String localPath;
    public long time;
}
