package com.velnoro.search.presenter;

import com.zenritec.mvp.BasePresenter;
import com.velnoro.search.AlbumInfoModel;
import com.velnoro.search.segments.SecondaryAlbumFragment;
import com.velnoro.search.usecase.SearchAlbumUseCase;

import java.util.List;

/**
 * 分页获取频道下的专辑
 */
public class SecondaryAlbumPresenter extends BasePresenter implements SearchAlbumUseCase.OnSearchAlbumListener {

    private transient SecondaryAlbumFragment mView;
    private transient SearchAlbumUseCase mUseCase;
    private String channelId;
    private int page = 1;
    private boolean isLastPage;

    public SecondaryAlbumPresenter(SecondaryAlbumFragment view, String channelId) {
        mView = view;
        this.channelId = channelId;
        mUseCase = new SearchAlbumUseCase(this);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (mFirstLoad) {
            mFirstLoad = false;
            page = 1;
            isLastPage = false;
            retrieveAlbum();
        }
    }

    @Override
    public void cancel() {
    }

    /** 取下一页 */
    public void retrieveAlbum() {
        if (isLastPage) {
            mView.displayFailIndicator("没有更多了");
            return;
        }
        mUseCase.searchAlbumByChannelId(channelId, page);
    }

    @Override
    public void onStart() {
        if (mView.isActive()) mView.onStartRetrieveAlbum();
    }

    @Override
    public void onFail(String failReason) {
        if (mView.isActive()) mView.onRetrieveFail(failReason);
    }

    @Override
    public void onSuccess(List<AlbumInfoModel.AlbumModel> albumModels, boolean isLastPage) {
        this.isLastPage = isLastPage;
        page++;
        if (mView.isActive()) mView.onFinishRetrievingAlbum(albumModels);
    }
}
