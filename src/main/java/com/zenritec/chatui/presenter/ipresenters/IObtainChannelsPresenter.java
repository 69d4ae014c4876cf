/*
 * Presenter contract that adds access to the currently selected channel model beyond the base
 * presenter.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.zenritec.chatui.model.ChannelModel;
import com.velnoro.presenterinterface.IBasePresenter;

public interface IObtainChannelsPresenter extends IBasePresenter {
    ChannelModel getSelectedChannel();
}
