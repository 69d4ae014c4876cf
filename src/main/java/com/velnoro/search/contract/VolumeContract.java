package com.velnoro.search.contract;

import com.zenritec.chatui.model.MusicBean;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

/**
 * 按关键字(和 ISBN)搜索音频
 */
public interface VolumeContract {

    interface IVolumeView extends IView {
        void onStartRetrieveVolume();

        void onFinishRetrievingVolume(List<MusicBean> volumes);

        void onRetrieveFail(String errorType);
    }

    interface IVolumePresenter extends IPresenter {
        /** 取下一页 */
        void retrieveVolume(String isbn, String name);
    }
}
