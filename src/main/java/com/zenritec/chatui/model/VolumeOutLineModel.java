/*
 * Holds one volume's title, description and URL. The URL is private and has no getter here, so it
 * is set only through the constructor.
 */
package com.zenritec.chatui.model;

public class VolumeOutLineModel {
    public String volumeDescription;
    public String volumeTitle;
    private String volumeUrl;

    public VolumeOutLineModel(String volumeTitle, String volumeDescription, String volumeUrl) {
        this.volumeTitle = volumeTitle;
        this.volumeDescription = volumeDescription;
        this.volumeUrl = volumeUrl;
    }
}
