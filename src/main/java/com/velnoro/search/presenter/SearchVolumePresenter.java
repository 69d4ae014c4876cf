package com.velnoro.search.presenter;

import com.zenritec.chatui.model.MusicBean;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.search.contract.VolumeContract;
import com.velnoro.search.usecase.SearchVolumeUseCase;

import java.util.List;

/**
 * 按关键字(和 ISBN)分页搜索音频，结果逐页交给界面
 */
public class SearchVolumePresenter extends BasePresenter implements VolumeContract.IVolumePresenter, SearchVolumeUseCase.OnSearchVolumeListener {

    private transient VolumeContract.IVolumeView mView;
    private transient SearchVolumeUseCase mUseCase;
    private String isbn;
    private String name;
    private int page = 1;
    private boolean isLastPage;

    public SearchVolumePresenter(VolumeContract.IVolumeView view, String isbn, String name) {
        mView = view;
        this.isbn = isbn;
        this.name = name;
        mUseCase = new SearchVolumeUseCase(this);
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // 只在首次(或重试)时加载第一页
        if (mFirstLoad) {
            mFirstLoad = false;
            page = 1;
            isLastPage = false;
            retrieveVolume(isbn, name);
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public void retrieveVolume(String isbn, String name) {
        if (isLastPage) {
            mView.displayFailIndicator("没有更多了");
            return;
        }
        mUseCase.searchVolume(isbn, name, page);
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
