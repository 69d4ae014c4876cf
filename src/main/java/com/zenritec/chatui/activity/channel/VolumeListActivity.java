/*
 * Shows the volumes of one album, whose id comes from the "albumId" intent extra, and lets a
 * tapped row be pushed to the robot or auditioned locally through a PlayMusicWindow popup.
 * onCreate builds the presenter from that id and registers its send-message manager, and onDestroy
 * unregisters it. Rows arrive through displayVolumeList, which binds the adapter only on its first
 * call. Pulling up from the list end calls onLoad to query the album again. The clickPosition
 * field links a row tap to the popup's callbacks.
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
import com.zenritec.chatui.presenter.concretes.QueryVolumesByAlbumIdPresenter;
import com.zenritec.chatui.presenter.ipresenters.IQueryVolumesByAlbumIdPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.PlayMusicWindow;
import com.zenritec.chatui.views.iviews.IDisplayVolumeListView;
import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VolumeListActivity extends StapleActivity implements IDisplayVolumeListView, SwipeRefreshLayout.OnLoadListener {
    private IQueryVolumesByAlbumIdPresenter queryVolumesByAlbumIdPresenter;
    private String albumId;

    private MyBaseAdapter<VolumeModel> mAdapter;
    private ListView lv_volumes;
    private SwipeRefreshLayout refresh;
    private PlayMusicWindow mWindow;

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
        lv_volumes = contentView.findViewById(R.id.lv_volumes);
        refresh = contentView.findViewById(R.id.refresh);
        // PULL_FROM_END makes the layout call onLoad, registered on the next line, when the user
        // pulls up past the bottom of the list.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id stays a string in the map under the same "albumId" key; a missing extra puts null
        // there.
        Map<String, String> taskParams = new HashMap<>();
        albumId = getIntent().getStringExtra("albumId");
        taskParams.put("albumId", albumId);
        // One instance fills both the inherited mPresenter field and the typed field used by the
        // callbacks and lifecycle methods below.
        mPresenter = queryVolumesByAlbumIdPresenter = new QueryVolumesByAlbumIdPresenter(this, true, taskParams);
        mWindow = new PlayMusicWindow(this);
        mWindow.setOnItemClickListener(new PlayMusicWindow.OnItemClickListener() {
            @Override
            public void onPushItemClick() {
                // clickPosition was set by the row tap that opened the popup, so this pushes that
                // row's model; audition below passes only the index.
                queryVolumesByAlbumIdPresenter.pushToRobot(mAdapter.getItem(clickPosition));
            }

            @Override
            public void onAuditionItemClick() {
                queryVolumesByAlbumIdPresenter.auditionAtLocal(clickPosition);
            }
        });
        configSideBar("音频列表", "返回");
        // Paired with unregisterSendMessageManager in onDestroy.
        queryVolumesByAlbumIdPresenter.registerSendMessageManager();
    }

    /**
     * Starts at 0 and is overwritten on each row tap, so popup actions always apply to the most
     * recently tapped row.
     */
    private int clickPosition = 0;

    @Override
    public void displayVolumeList(final List<VolumeModel> volumes) {
        // Only the first call creates the adapter and captures volumes; later calls just
        // notifyDataSetChanged, so new rows show only if they were put into that same list
        // instance.
        if (mAdapter == null) {
            mAdapter = new MyBaseAdapter<VolumeModel>(volumes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    VolumeViewHolder viewHolder;
                    // A new row inflates its layout once and caches its five views in the tag;
                    // recycled rows reuse them instead of looking them up again.
                    if (convertView == null) {
                        viewHolder = new VolumeViewHolder();
                        convertView = LayoutInflater.from(VolumeListActivity.this).inflate(R.layout.item_volume_in_channel, parent, false);
                        viewHolder.iv_volumeCover = convertView.findViewById(R.id.iv_volume_cover);
                        viewHolder.tv_volumeName = convertView.findViewById(R.id.tv_volume_name);
                        viewHolder.tv_volumeIntro = convertView.findViewById(R.id.tv_volume_intro);
                        viewHolder.tv_albumName = convertView.findViewById(R.id.tv_album_name);
                        viewHolder.tv_playCount = convertView.findViewById(R.id.tv_play_count);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (VolumeViewHolder) convertView.getTag();
                    }
                    // Reads the list captured on the first call, so position must be within that
                    // list's current size.
                    VolumeModel volume = volumes.get(position);
                    ImageLoader.getInstance().displayImage(volume.image, viewHolder.iv_volumeCover, ImageUtils.displayoptions);
                    // An empty or null name or album name shows "N/A", an empty intro shows a
                    // placeholder text, and the play count always prints, 0 by default.
                    viewHolder.tv_volumeName.setText(TextUtils.isEmpty(volume.name) ? "N/A" : volume.name);
                    viewHolder.tv_albumName.setText(TextUtils.isEmpty(volume.albumName) ? "N/A" : volume.albumName);
                    viewHolder.tv_playCount.setText("播放次数: " + volume.playTimes);
                    viewHolder.tv_volumeIntro.setText(TextUtils.isEmpty(volume.intro) ? "简介:暂无" : volume.intro);
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);

            // Set once with the adapter; a tap only records the position and opens the popup,
            // whose buttons pick the action.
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
        queryVolumesByAlbumIdPresenter.unregisterSendMessageManager();
    }


    @Override
    public void onLoad() {
        // albumId is parsed here, so a missing or non-numeric extra throws NumberFormatException;
        // "12" queries album 12.
        queryVolumesByAlbumIdPresenter.queryVolumesByAlbumId(Integer.parseInt(albumId));
        // The loading indicator is cleared right after the query is issued, not when
        // displayVolumeList receives rows.
        refresh.setLoading(false);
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

    /**
     * Data row shared with VolumesInChannelActivity; it exposes its public fields through the
     * CommonMusicBean and AudioModel getters below.
     */
    public static class VolumeModel implements CommonMusicBean,AudioModel {
        public int soundId;
        public String channelId;
        public String name;
        public String playUrl;
        public String intro;
        public int id;
        public String image;
        public String albumName;
        public long playTimes = 0;//播放次数


        @Override
        public String getMusicAlbum() {
            // Returns the cover image field, the same value as getCover.
            return image;
        }

        @Override
        public String getMusicName() {
            return name;
        }

        @Override
        public String getMusicId() {
            // Uses soundId, not id, as text: soundId 42 gives "42".
            return String.valueOf(soundId);
        }

        @Override
        public String getSeriesName() {
            // No series name or ISBN is carried, so both getters return null.
            return null;
        }

        @Override
        public String getIsbn() {
            return null;
        }

        @Override
        public boolean shouldGeneratePlayRecord() {
            // No play record is requested for these volumes.
            return false;
        }

        @Override
        public String getMusicUrl() {
            return playUrl;
        }

        @Nullable
        @Override
        public String getCover() {
            return image;
        }

        @Nullable
        public String getAudioName() {
            return name;
        }
        @NotNull
        @Override
        public String uniqueLabel() {
            // playUrl is both the unique label and the file URI, so two volumes with the same URL
            // count as one item; both are declared non-null, so playUrl must be set.
            return playUrl;
        }

        @NotNull
        @Override
        public String fileUri() {
            return playUrl;
        }
    }
}
