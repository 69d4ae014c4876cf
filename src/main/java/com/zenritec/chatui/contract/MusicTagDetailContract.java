/*
 * A contract for a music tag detail screen. The view receives albums, channels and volumes in one
 * call, and the presenter declares nothing beyond the velnoro IBasePresenter.
 */
package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

import java.util.ArrayList;

public interface MusicTagDetailContract {

    /**
     * Takes ArrayList rather than List, so callers must pass that concrete type.
     */
    interface IDisplayMusicTagDetailView extends StapleInterface {
        /**
         * 显示综合展示的详细内容..
         * @param albums 专辑...
         * @param channels 频道...
         * @param volumes 册次...
         */
        void displayComprehensiveContent(ArrayList<AlbumsContract.AlbumModel> albums, ArrayList<ChannelsContract.ChannelModel> channels, ArrayList<VolumesContract.VolumeModel> volumes);
    }
    interface IObtainMusicTagDetailPresenter extends com.velnoro.presenterinterface.IBasePresenter {
    }
}
