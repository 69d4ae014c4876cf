/*
 * Contract implemented by QueryVolumesByAlbumIdPresenter. queryVolumesByAlbumId fetches the next
 * page for the album, and the position given to auditionAtLocal indexes the accumulated volume
 * list.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.zenritec.chatui.activity.channel.VolumeListActivity;
import com.velnoro.presenterinterface.IBasePresenter;

public interface IQueryVolumesByAlbumIdPresenter extends IBasePresenter {
    void queryVolumesByAlbumId(int albumId);
    void pushToRobot(VolumeListActivity.VolumeModel volume);
    void auditionAtLocal(int position);
    void registerSendMessageManager();
    void unregisterSendMessageManager();
}
