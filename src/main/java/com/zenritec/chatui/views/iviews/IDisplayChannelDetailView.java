/*
 * Callbacks a channel-detail screen implements: set its name, take a list adapter, and show
 * play-music navigation.
 */
package com.zenritec.chatui.views.iviews;

import android.widget.BaseAdapter;

import com.velnoro.viewinterface.StapleInterface;

public interface IDisplayChannelDetailView extends StapleInterface {


    void displayPlayMusicNav();

    void showChannelName(String name);

    void showChannelDetail(BaseAdapter adapter);
}
