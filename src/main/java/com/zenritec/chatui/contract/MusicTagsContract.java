/*
 * A contract for the music tag list: obtainMusicTags on the presenter feeds displayMusicTags on
 * the view. MusicTagModel holds id, tagName and image.
 */
package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface MusicTagsContract {
    interface IDisplayMusicTagsView extends StapleInterface{
        /**
         * 显示所有的标签..
         * @param musicTagModels
         */
        void displayMusicTags(List<MusicTagModel> musicTagModels);
    }

    /**
     * A plain field holder with no constructor; fields start at 0 or null.
     */
    class MusicTagModel {
        public int id;
        public String tagName;
        public String image;
    }

    interface IObtainMusicTagsPresenter extends com.velnoro.presenterinterface.IBasePresenter{
        void obtainMusicTags();
    }
}
