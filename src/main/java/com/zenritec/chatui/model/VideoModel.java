/*
 * Plain holder for a video's id, title, file path, size and duration.
 */
package com.zenritec.chatui.model;

public class VideoModel {
    public int ID;
    public int duration;
    public String filePath;
    public int size;
    public String title;
}
