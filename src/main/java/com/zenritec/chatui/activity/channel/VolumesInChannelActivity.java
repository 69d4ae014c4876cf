/*
 * Shows the volumes of one channel, whose id comes from the "channelId" intent extra, using the
 * same row layout, VolumeModel rows and push or audition popup as the album screen. onCreate sets
 * the side bar, builds the presenter from the channel id and registers its send-message manager,
 * and onDestroy unregisters it. displayVolumeList binds the adapter and row click listener on its
 * first call and after that only refreshes. Pulling up from the list end calls onLoad, which asks
 * the presenter for the channel's volumes again.
 */
package com.zenritec.chatui.activity.channel;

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
import com.zenritec.chatui.presenter.concretes.ObtainVolumesInChannelPresenter;
import com.zenritec.chatui.presenter.ipresenters.IObtainVolumesInChannelPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.PlayMusicWindow;
import com.zenritec.chatui.views.iviews.IDisplayVolumeListView;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumesInChannelActivity extends StapleActivity implements IDisplayVolumeListView, SwipeRefreshLayout.OnLoadListener {

    private IObtainVolumesInChannelPresenter obtainVolumesInChannelPresenter;
    private String channelId;
    private PlayMusicWindow mWindow;

    private MyBaseAdapter<VolumeListActivity.VolumeModel> mAdapter;
    private ListView lv_volumes;
    private SwipeRefreshLayout refresh;

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
        lv_volumes = contentView.findViewById(R.id.lv_volumes);
        refresh = contentView.findViewById(R.id.refresh);
        // PULL_FROM_END makes the layout call onLoad, registered on the next line, when the user
        // pulls up past the list's bottom.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configSideBar("音频列表");
        Map<String, String> taskParams = new HashMap<>();
        // The id stays a string here and in onLoad, so unlike the album screen nothing is parsed;
        // a missing extra is passed on as null.
        channelId = getIntent().getStringExtra("channelId");
        taskParams.put("channelId", channelId);
        // One instance fills both the inherited mPresenter field and the typed field used below.
        mPresenter = obtainVolumesInChannelPresenter = new ObtainVolumesInChannelPresenter(this, true, taskParams);
        mWindow = new PlayMusicWindow(this);
        mWindow.setOnItemClickListener(new PlayMusicWindow.OnItemClickListener() {
            @Override
            public void onPushItemClick() {
                // Pushes the model of the row tapped last; audition below passes only its index.
                obtainVolumesInChannelPresenter.pushToRobot(mAdapter.getItem(clickPosition));
            }

            @Override
            public void onAuditionItemClick() {
                obtainVolumesInChannelPresenter.auditionAtLocal(clickPosition);
            }
        });
        // Paired with unregisterSendMsgManager in onDestroy.
        obtainVolumesInChannelPresenter.registerSendMsgManager();
    }

    /**
     * Starts at 0 and is overwritten on each row tap, so popup actions apply to the most recently
     * tapped row.
     */
    private int clickPosition = 0;

    @Override
    public void displayVolumeList(final List<VolumeListActivity.VolumeModel> volumes) {
        // Only the first call creates the adapter and captures volumes; later calls just
        // notifyDataSetChanged, so new rows appear only if they were put into that same list
        // instance.
        if (mAdapter == null) {
            mAdapter = new MyBaseAdapter<VolumeListActivity.VolumeModel>(volumes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    VolumeViewHolder viewHolder;
                    // A new row inflates once and caches its views in the tag; recycled rows reuse
                    // them.
                    if (convertView == null) {
                        viewHolder = new VolumeViewHolder();
                        convertView = LayoutInflater.from(VolumesInChannelActivity.this).inflate(R.layout.item_volume_in_channel, parent, false);
                        viewHolder.iv_volumeCover = convertView.findViewById(R.id.iv_volume_cover);
                        viewHolder.tv_volumeName = convertView.findViewById(R.id.tv_volume_name);
                        viewHolder.tv_volumeIntro = convertView.findViewById(R.id.tv_volume_intro);
                        viewHolder.tv_albumName = convertView.findViewById(R.id.tv_album_name);
                        viewHolder.tv_playCount = convertView.findViewById(R.id.tv_play_count);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (VolumeViewHolder) convertView.getTag();
                    }
                    // Reads the list captured on the first call, so position must be within its
                    // current size.
                    VolumeListActivity.VolumeModel volume = volumes.get(position);
                    ImageLoader.getInstance().displayImage(volume.image, viewHolder.iv_volumeCover, ImageUtils.displayoptions);
                    // Empty or null names fall back to "N/A", an empty intro to a placeholder
                    // text, and the play count always prints.
                    viewHolder.tv_volumeName.setText(TextUtils.isEmpty(volume.name) ? "N/A" : volume.name);
                    viewHolder.tv_albumName.setText(TextUtils.isEmpty(volume.albumName) ? "N/A" : volume.albumName);
                    viewHolder.tv_playCount.setText("播放次数: " + volume.playTimes);
                    viewHolder.tv_volumeIntro.setText(TextUtils.isEmpty(volume.intro) ? "简介:暂无" : volume.intro);
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);

            // Set once with the adapter; a tap records the position and opens the popup that picks
            // the action.
            lv_volumes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickPosition = position;
                    mWindow.show();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainVolumesInChannelPresenter.unregisterSendMsgManager();
    }

    /**
     * Holds one row's views and is stored as that row view's tag.
     */
    class VolumeViewHolder {
        ImageView iv_volumeCover;
        TextView tv_volumeName;
        TextView tv_albumName;
        TextView tv_playCount;
        TextView tv_volumeIntro;
    }

    @Override
    public void onLoad() {
        // The channel id is passed as the raw string taken from the intent.
        obtainVolumesInChannelPresenter.getVolumesInChannel(channelId);
        // Cleared right after the request is issued, not when rows arrive in displayVolumeList.
        refresh.setLoading(false);
    }
}
