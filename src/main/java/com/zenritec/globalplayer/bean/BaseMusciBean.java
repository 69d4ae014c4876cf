/*
 * Smallest contract for a playable item: Serializable so it can travel in Intent extras, plus the
 * stream URL.
 */
package com.zenritec.globalplayer.bean;

import java.io.Serializable;

public interface BaseMusciBean extends Serializable {
    String getMusicUrl();
}
