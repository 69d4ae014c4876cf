package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface AlbumsInChannelContract {
    /**
     * Written fully qualified, so it uses the velnoro IBasePresenter rather than this package's
     * empty marker.
     */
    interface IObtainAlbumsPresenter extends com.velnoro.presenterinterface.IBasePresenter {
        /***
         * 获取音乐频道下的所有专辑
         * @param channelId 频道id
         */
        void obtainAlbumsInChannel(String channelId,String tagName);
    }

    interface IDisplayAlbumsView extends StapleInterface{
        void displayAlbumsInChannel(List<AlbumModel> albums);
    }
    /**
     * Unlike AlbumsContract.AlbumModel, this class is not Parcelable and has no fans field.
     */
    class AlbumModel{
        public int id;
        public String image;
        public String intro;
        public String name;
    }
}
