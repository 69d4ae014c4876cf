/*
 * Shows a tag's channels as a list, seeded from fragment arguments and extended page by page.
 * onCreate reads the channel list and tag id and sets up a presenter. onCreateView builds an
 * adapter over that same list, or shows the empty state when the list is null or empty. Pulling at
 * the bottom calls onLoad, and the presenter replies through displayChannels, which appends and
 * refreshes. Tapping a channel opens AlbumsListActivity with the channel's id and name and the tag
 * id, which are the extras that activity reads.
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
import com.zenritec.chatui.contract.ChannelsContract;
import com.zenritec.chatui.presenter.ObtainChannelsPresenter;
import com.velnoro.fragment.StapleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ChannelListFragment extends StapleFragment implements SwipeRefreshLayout.OnLoadListener,ChannelsContract.IDisplayChannelsView{

    private ListView lv_channels;
    private SwipeRefreshLayout refresh;
    private MyBaseAdapter<ChannelsContract.ChannelModel> mAdapter;
    /**
     * The adapter, the click handler and displayChannels all share this one list, so it has to
     * stay the instance the adapter was built on.
     */
    private ArrayList<ChannelsContract.ChannelModel> channels;
    private ChannelsContract.IObtainChannelsPresenter obtainChannelsPresenter;
    private String tagId;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from newInstance under these keys; without arguments getArguments()
        // returns null.
        channels=getArguments().getParcelableArrayList("data");
        tagId=getArguments().getString("tagId");
        ObtainChannelsPresenter presenter=new ObtainChannelsPresenter(this);
        mPresenter=obtainChannelsPresenter=presenter;
        // Every page request sends the tag id and a fixed page size of 20.
        presenter.configLoadTask(new BasicNameValuePair("tagId",tagId),new BasicNameValuePair("pageSize","20"));
        // The first batch comes through the arguments, so paging from this presenter starts at
        // page 2.
        mPresenter.setCurrentPage(2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // lv_channels is used below, so this relies on the base view creation having already
        // called createContentView.
        View rootView=super.onCreateView(inflater,container,savedInstanceState);
        // A null or empty initial list leaves the adapter unset and shows the empty state.
        if(null!=channels && channels.size()!=0) {
            showContent();
            mAdapter= new MyBaseAdapter<ChannelsContract.ChannelModel>(channels) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows are read from the fragment's channels field, the same list that
                    // displayChannels grows.
                    ChannelsContract.ChannelModel channelModel = channels.get(position);
                    ViewHolder viewHolder;
                    // Only new rows are inflated and have their child views looked up; recycled
                    // rows reuse the holder kept in their tag.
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
                    viewHolder.tv_abstract.setText(channelModel.intro);
                    viewHolder.tv_title.setText(channelModel.name);
                    ImageLoader.getInstance().displayImage(channelModel.image, viewHolder.iv_cover);
                    return convertView;
                }
            };
            lv_channels.setAdapter(mAdapter);
            lv_channels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(getActivity(), AlbumsListActivity.class);
                    // arg2 is the tapped position, and the channel id goes out as a String under
                    // the key that AlbumsListActivity reads as channelId.
                    intent.putExtra("channelId", "" + channels.get(arg2).id);
                    intent.putExtra("channelName", channels.get(arg2).name);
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
    public static ChannelListFragment newInstance(ArrayList<ChannelsContract.ChannelModel> channels, String tagId){
        ChannelListFragment fragment=new ChannelListFragment();
        Bundle args=new Bundle();
        args.putParcelableArrayList("data",channels);
        args.putString("tagId",tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView() {
        View contentView= LayoutInflater.from(getActivity()).inflate(R.layout.activity_volume_list,null);
        // The layout is shared with the album screens, so the channel list is looked up by the
        // lv_albums id.
        lv_channels=(ListView)contentView.findViewById(R.id.lv_albums);
        refresh=(SwipeRefreshLayout)contentView.findViewById(R.id.swipe_albums);
        // PULL_FROM_END ties the load gesture to the bottom of the list, and that gesture calls
        // onLoad.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return contentView;
    }

    @Override
    public void displayChannels(List<ChannelsContract.ChannelModel> channels) {
        // Appends instead of replacing. For example, 20 initial channels plus a page of 20 show 40
        // rows after notifyDataSetChanged.
        this.channels.addAll(channels);
        mAdapter.notifyDataSetChanged();
    }

    class ViewHolder{
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_abstract;
        TextView tv_classify;
    }

    @Override
    public void onLoad() {
        // The indicator is cleared before the request, not when the reply arrives.
        refresh.setLoading(false);
        obtainChannelsPresenter.obtainChannels();
    }

}
