package com.velnoro.search.contract;

import com.zenritec.chatui.model.MusicBean;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

/**
 * 专辑下的音频列表
 */
public interface SecondaryVolumeContract {

    interface IVolumeView extends IView {
        void onStartRetrieveVolume();

        void onFinishRetrievingVolume(List<MusicBean> volumes);

        void onRetrieveFail(String errorType);
    }

    interface IVolumePresenter extends IPresenter {
        /** 取下一页 */
        void retrieveVolume(String albumId);
    }
}
