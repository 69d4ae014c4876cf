package com.velnoro.search.segments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.mvp.BaseFragment;
import com.velnoro.search.AlbumInfoModel;
import com.velnoro.search.activities.SecondaryVolumeActivity;
import com.velnoro.search.presenter.SecondaryAlbumPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道下的专辑列表：滑到底部加载下一页，点击专辑进入其音频列表
 */
public class SecondaryAlbumFragment extends BaseFragment implements SwipeRefreshLayout.OnLoadListener {

    public static final String TAG = SecondaryAlbumFragment.class.getSimpleName();

    private List<AlbumInfoModel.AlbumModel> albums = new ArrayList<>();
    private MyBaseAdapter<AlbumInfoModel.AlbumModel> mAdapter;
    private SwipeRefreshLayout refresh_search;

    public static SecondaryAlbumFragment newInstance(String channelId) {
        SecondaryAlbumFragment fragment = new SecondaryAlbumFragment();
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_display_searched_result, null);
        ListView lv_searchedReslut = (ListView) view.findViewById(R.id.lv_searchedReslut);
        lv_searchedReslut.setBackgroundColor(Color.WHITE);
        refresh_search = (SwipeRefreshLayout) view.findViewById(R.id.refresh_search);
        refresh_search.setOnLoadListener(this);
        refresh_search.setLoadNoFull(false);
        refresh_search.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mAdapter = new MyBaseAdapter<AlbumInfoModel.AlbumModel>(albums) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AlbumInfoModel.AlbumModel album = getItem(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_searched_volume, null);
                }
                ImageLoader.getInstance().displayImage(album.image, (ImageView) convertView.findViewById(R.id.iv_cover));
                ((TextView) convertView.findViewById(R.id.tv_volumeName)).setText(album.name);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), SecondaryVolumeActivity.class).putExtra("albumId", String.valueOf(album.id)));
                    }
                });
                return convertView;
            }
        };
        lv_searchedReslut.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configSideBar("专辑列表");
    }

    public void onStartRetrieveAlbum() {
        if (albums.size() == 0) displayLoadingPage();
        else displayLoadingIndicator();
    }

    public void onFinishRetrievingAlbum(List<AlbumInfoModel.AlbumModel> loaded) {
        showContent();
        dismissLoadingIndicator();
        albums.addAll(loaded);
        mAdapter.notifyDataSetChanged();
    }

    public void onRetrieveFail(String errorType) {
        dismissLoadingIndicator();
        if (albums.size() == 0) {
            if ("没找到相关信息".equals(errorType)) {
                displayEmptyPage("没找到相关专辑");
            } else {
                displayFailPage(errorType);
            }
        } else {
            displayFailIndicator(errorType);
        }
    }

    @Override
    public void onLoad() {
        refresh_search.setLoading(false);
        ((SecondaryAlbumPresenter) presenter).retrieveAlbum();
    }
}
