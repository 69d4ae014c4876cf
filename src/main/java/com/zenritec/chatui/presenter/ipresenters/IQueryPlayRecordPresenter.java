/*
 * Contract implemented by QueryPlayRecordPresenter for sending a play record to the robot,
 * auditioning one by list position, setting a channel id and managing a send-message manager.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.zenritec.chatui.activity.channel.PlayRecordActivity;
import com.velnoro.presenterinterface.IBasePresenter;

public interface IQueryPlayRecordPresenter extends IBasePresenter {
    void pushToRobot(PlayRecordActivity.PlayRecrodModel playReord);
    void auditionAtLocal(int position);
    void setChannelId(String channelId);
    void registerSendMessageManager();
    void unregisterSendMessageManager();
}
