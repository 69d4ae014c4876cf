/*
 * Lists the albums of one channel and opens an album's volumes when a row is tapped. onCreate
 * reads the channel id, channel name and tag id from the launching intent, sets the title, and
 * passes the ids to a presenter as task parameters. The presenter answers through
 * displayAlbumsInChannel. Pulling at the end of the list calls onLoad, which asks the presenter
 * again for the same channel. The adapter is created on the first answer and only refreshed on
 * later ones.
 */
package com.zenritec.chatui.activity.recommendedmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.AlbumsInChannelContract;
import com.zenritec.chatui.presenter.ObtainAlbumsInChannelPresenter;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumsListActivity extends StapleActivity implements AlbumsInChannelContract.IDisplayAlbumsView,SwipeRefreshLayout.OnLoadListener {

    private ListView lv_albums;
    private SwipeRefreshLayout refresh;
    private MyBaseAdapter<AlbumsInChannelContract.AlbumModel> mAdapter;
    private AlbumsInChannelContract.IObtainAlbumsPresenter obtainAlbumsPresenter;
    private String channelId;
    private String tagId;

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
        lv_albums = (ListView) contentView.findViewById(R.id.lv_albums);
        refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_albums);
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return contentView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        channelId=intent.getStringExtra("channelId");
        String channelName=intent.getStringExtra("channelName");
        tagId=intent.getStringExtra("tagId");

        // Falls back to a fixed title when the intent has no channel name or an empty one.
        configSideBar(TextUtils.isEmpty(channelName)?"频道列表":channelName);

        Map<String, String> taskParams = new HashMap<String, String>();
        // These entries carry the channel and tag ids to the presenter; a missing extra puts a
        // null value into the map.
        taskParams.put("channelId", channelId);
        taskParams.put("tagId", tagId);
        // The same presenter is stored both in the base class's mPresenter and in the typed field
        // that onLoad uses.
        mPresenter=obtainAlbumsPresenter=new ObtainAlbumsInChannelPresenter(this, true, taskParams);
    }

    @Override
    public void displayAlbumsInChannel(final List<AlbumsInChannelContract.AlbumModel> albums) {
        // The first call builds the adapter over the list it receives, and the click handler below
        // captures that same list.
        if (null == mAdapter) {
            mAdapter = new MyBaseAdapter<AlbumsInChannelContract.AlbumModel>(albums) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Positions index into the list captured on the first call, not into any list
                    // passed on later calls.
                    AlbumsInChannelContract.AlbumModel albumModel = albums.get(position);
                    ViewHolder viewHolder;
                    // Only new rows are inflated and have their child views looked up; recycled
                    // rows reuse the holder stored in their tag.
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(AlbumsListActivity.this).inflate(R.layout.item_searched_channel, null);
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
                    Intent intent = new Intent(AlbumsListActivity.this, VolumesListActivity.class);
                    // The album id becomes a String extra, and the album name and tag id go along
                    // to the volumes screen.
                    intent.putExtra("albumId", "" + albums.get(arg2).id);
                    intent.putExtra("albumName", albums.get(arg2).name);
                    intent.putExtra("tagId",tagId);
                    startActivity(intent);
                }
            });
        } else mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {
        // The indicator is cleared at once, and then the presenter is asked again with the same
        // tag and channel ids.
        refresh.setLoading(false);
        obtainAlbumsPresenter.obtainAlbumsInChannel(tagId,channelId);
    }

    class ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_abstract;
        TextView tv_classify;
    }
}
