/*
 * Keeps the current playlist and a cursor into it as a process-wide singleton shared by the
 * presenter and the background service. setPlayList picks the starting track; getNextMusic and
 * getPreviousMusic move the cursor one step and return that track, or null at either end.
 */
package com.zenritec.globalplayer.utils;

import com.zenritec.globalplayer.bean.BaseMusciBean;
import com.zenritec.globalplayer.bean.CommonMusicBean;

import java.util.List;

public class PlayListManager {

    private static volatile PlayListManager instance = null;
    private List<CommonMusicBean> playList;
    /**
     * -1 means no track chosen yet; it is left unchanged when setPlayList gets an empty or null
     * list.
     */
    private int currentPosition = -1;


    private PlayListManager() {

    }

    public static PlayListManager getInstance() {
        if (instance == null) {
            synchronized (PlayListManager.class) {
                if (instance == null) {
                    instance = new PlayListManager();
                }
            }
        }
        return instance;
    }

    public List<CommonMusicBean> getPlayList() {
        return playList;
    }

    /**
     * Stores the caller's list itself, not a copy. A position at or past the end falls back to 0:
     * with 3 tracks, position 5 starts at index 0. An empty or null list returns null.
     */
    public CommonMusicBean setPlayList(List<CommonMusicBean> list, int position) {
        playList = list;
        if (list != null && list.size() > 0) {
            if (position < list.size()) {
                currentPosition = position;
            } else {
                currentPosition = 0;
            }
            return list.get(currentPosition);
        }
        return null;
    }


    /**
     * 下一首
     */
    public BaseMusciBean getNextMusic() {

        if (playList != null) {
            // The cursor moves only when a neighbour exists, so at the ends it stays put. For
            // example, 3 tracks at index 2 give null from next, and index 0 gives null from
            // previous.
            if (currentPosition + 1 < playList.size()) {
                return playList.get(++currentPosition);
            }
        }
        return null;
    }


    /**
     * 上一首
     */
    public BaseMusciBean getPreviousMusic() {
        if (playList != null) {
            if (currentPosition - 1 >= 0) {
                return playList.get(--currentPosition);
            }
        }
        return null;
    }


}
