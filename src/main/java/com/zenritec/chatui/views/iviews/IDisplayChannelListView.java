/*
 * Callback through which a screen receives the channel models it should display.
 */
package com.zenritec.chatui.views.iviews;

import com.zenritec.chatui.model.ChannelModel;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface IDisplayChannelListView extends StapleInterface {

    void displayChannels(List<ChannelModel> list);
}
