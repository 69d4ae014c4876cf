package com.velnoro.search.presenter;

import com.zenritec.chatui.model.MusicBean;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.search.contract.SecondaryVolumeContract;
import com.velnoro.search.usecase.SearchVolumeUseCase;

import java.util.List;

/**
 * 分页获取专辑下的音频
 */
public class SecondaryVolumePresenter extends BasePresenter implements SecondaryVolumeContract.IVolumePresenter, SearchVolumeUseCase.OnSearchVolumeListener {

    private transient SecondaryVolumeContract.IVolumeView mView;
    private transient SearchVolumeUseCase mUseCase;
    private String albumId;
    private int page = 1;
    private boolean isLastPage;

    public SecondaryVolumePresenter(SecondaryVolumeContract.IVolumeView view, String albumId) {
        mView = view;
        this.albumId = albumId;
        mUseCase = new SearchVolumeUseCase(this);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (mFirstLoad) {
            mFirstLoad = false;
            page = 1;
            isLastPage = false;
            retrieveVolume(albumId);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void retrieveVolume(String albumId) {
        if (isLastPage) {
            mView.displayFailIndicator("没有更多了");
            return;
        }
        mUseCase.searchVolumeByAlbumId(albumId, page);
    }

    @Override
    public void onStart() {
        if (mView.isActive()) mView.onStartRetrieveVolume();
    }

    @Override
    public void onFail(String failReason) {
        if (mView.isActive()) mView.onRetrieveFail(failReason);
    }

    @Override
    public void onSuccess(List<MusicBean> remoteAudios, boolean isLastPage) {
        this.isLastPage = isLastPage;
        page++;
        if (mView.isActive()) mView.onFinishRetrievingVolume(remoteAudios);
    }
}
