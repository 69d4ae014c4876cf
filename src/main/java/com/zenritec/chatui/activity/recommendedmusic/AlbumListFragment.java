/*
 * Shows a tag's albums as a list, seeded from the batch passed in through fragment arguments and
 * extended page by page. onCreate reads that list and the tag id and sets up a presenter.
 * onCreateView builds an adapter over that same list, or shows the empty state. Pulling at the end
 * of the list calls onLoad, which asks the presenter for more, and the presenter answers through
 * displayAlbums, which appends to the shared list and refreshes. Tapping a row opens
 * VolumesListActivity for that album.
 */
package com.zenritec.chatui.activity.recommendedmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.AlbumsContract;
import com.zenritec.chatui.presenter.ObtainAlbumsPresenter;
import com.velnoro.fragment.StapleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AlbumListFragment extends StapleFragment implements SwipeRefreshLayout.OnLoadListener,AlbumsContract.IDisplayAlbumsView{

    private ListView lv_albums;
    private SwipeRefreshLayout refresh;
    private MyBaseAdapter<AlbumsContract.AlbumModel> mAdapter;
    /**
     * Both the adapter and the click handler read this list by position, and displayAlbums appends
     * to it, so it has to stay the same instance the adapter was built on.
     */
    private ArrayList<AlbumsContract.AlbumModel> albums;
    private AlbumsContract.IObtainAlbumsPresenter obtainAlbumsPresenter;
    private String tagId;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are written by newInstance under these keys; getArguments() returns null if
        // the fragment was not given arguments.
        albums=getArguments().getParcelableArrayList("data");
        tagId=getArguments().getString("tagId");
        ObtainAlbumsPresenter presenter=new ObtainAlbumsPresenter(this);
        mPresenter=obtainAlbumsPresenter=presenter;
        // Every page request carries the tag id and a fixed page size of 20, on top of the paging
        // the presenter adds.
        presenter.configLoadTask(new BasicNameValuePair("tagId",tagId),new BasicNameValuePair("pageSize","20"));
        // The first batch already arrives through the arguments, so paging from this presenter
        // starts at page 2.
        mPresenter.setCurrentPage(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // lv_albums is used below, so this relies on the base view creation having already called
        // createContentView.
        View rootView=super.onCreateView(inflater,container,savedInstanceState);
        // A null or empty initial list skips the adapter and click handler entirely and shows the
        // empty state.
        if(null!=albums && albums.size()!=0) {
            showContent();
            mAdapter= new MyBaseAdapter<AlbumsContract.AlbumModel>(albums) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows come from the fragment's albums field, the same list that displayAlbums
                    // grows.
                    AlbumsContract.AlbumModel albumModel = albums.get(position);
                    ViewHolder viewHolder;
                    // Only new rows are inflated and have their child views looked up; recycled
                    // rows reuse the holder kept in the view's tag.
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_searched_channel, null);
                        viewHolder.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
                        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    viewHolder.tv_abstract.setText(albumModel.intro);
                    viewHolder.tv_title.setText(albumModel.name);
                    ImageLoader.getInstance().displayImage(albumModel.image, viewHolder.iv_cover);
                    return convertView;
                }
            };
            lv_albums.setAdapter(mAdapter);
            lv_albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(getActivity(), VolumesListActivity.class);
                    // arg2 is the tapped row's position, and prefixing an empty string turns the
                    // numeric id into a String extra.
                    intent.putExtra("albumId", "" + albums.get(arg2).id);
                    intent.putExtra("albumName", albums.get(arg2).name);
                    // The tag id is forwarded unchanged to the next screen.
                    intent.putExtra("tagId", tagId);
                    startActivity(intent);
                }
            });
        }else{
            loadEmpty();
        }
        return rootView;
    }

    /**
     * Stores the list and tag id under "data" and "tagId", the keys onCreate reads back.
     */
    public static AlbumListFragment newInstance(ArrayList<AlbumsContract.AlbumModel> albums, String tagId){
        AlbumListFragment fragment=new AlbumListFragment();
        Bundle args=new Bundle();
        args.putParcelableArrayList("data",albums);
        args.putString("tagId",tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView() {
        // This layout is shared with the other list screens, and the list and refresh views are
        // looked up by that layout's ids.
        View contentView= LayoutInflater.from(getActivity()).inflate(R.layout.activity_volume_list,null);
        lv_albums=(ListView)contentView.findViewById(R.id.lv_albums);
        refresh=(SwipeRefreshLayout)contentView.findViewById(R.id.swipe_albums);
        // PULL_FROM_END ties the load gesture to the bottom of the list, and that gesture is what
        // calls onLoad.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return contentView;
    }

    class ViewHolder{
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_abstract;
        TextView tv_classify;
    }

    @Override
    public void onLoad() {
        // The loading indicator is cleared before the request is made, not when results arrive, so
        // it never waits on the presenter.
        refresh.setLoading(false);
        obtainAlbumsPresenter.obtainAlbums();
    }

    @Override
    public void displayAlbums(List<AlbumsContract.AlbumModel> albums) {
        // Appends instead of replacing, so each page adds to the rows already shown. For example,
        // 20 initial albums plus a page of 20 give 40 rows after the refresh.
        this.albums.addAll(albums);
        mAdapter.notifyDataSetChanged();
    }
}
