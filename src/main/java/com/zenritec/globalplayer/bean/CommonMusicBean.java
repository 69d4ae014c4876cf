/*
 * Adds the metadata the view shows and the service saves as play history, plus an opt-out flag.
 */
package com.zenritec.globalplayer.bean;

public interface CommonMusicBean extends BaseMusciBean {
    String getMusicName();

    String getMusicAlbum();

    String getSeriesName();

    String getMusicId();

    String getIsbn();

    boolean shouldGeneratePlayRecord();
}
