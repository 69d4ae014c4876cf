/*
 * Presenter contract whose push and audition take no arguments, plus a reload check keyed by album
 * id and a channel id getter.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.velnoro.presenterinterface.IBasePresenter;

public interface IObtainVolumesPresenter extends IBasePresenter {
    void pushToRobot();
    void auditionAtLocal();
    boolean needToreload(String albumId);
    String getChannelId();

    void registerSendMessageManager();
    void unregisterSendMessageManager();
}
