/*
 * Presenter contract for loading a channel's volumes by id, sending one to the robot, auditioning
 * one locally by list position, and registering or unregistering a send-message manager.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.zenritec.chatui.activity.channel.VolumeListActivity;
import com.velnoro.presenterinterface.IBasePresenter;

public interface IObtainVolumesInChannelPresenter extends IBasePresenter{
    void getVolumesInChannel(String ChannelId);
    void pushToRobot(VolumeListActivity.VolumeModel volume);
    void auditionAtLocal(int position);
    void registerSendMsgManager();
    void unregisterSendMsgManager();
}
