/*
 * Loads the channel bound to the current machine, then that channel's albums and volumes, and
 * shows them through one list adapter that puts at most five volume rows ahead of all album rows.
 * editTask and needToreload look in the local epal and bindedChannel tables for a cached channel
 * id, and getChannelList fetches and caches one when none is found. channelId, albums and volumes
 * are fields written by the network callbacks and read later by the adapter, pushToRobot and
 * auditionAtLocal. So those readers work only after the volume request has succeeded, and cancel
 * stops whichever of the three requests has been started.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.channel.ChannelDetailActivity.AlbumModel;
import com.zenritec.chatui.activity.channel.ChannelDetailActivity.VolumeModel;
import com.zenritec.chatui.activity.channel.VolumeListActivity;
import com.zenritec.chatui.activity.channel.VolumesInChannelActivity;
import com.zenritec.chatui.manager.DataBaseManager;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.ChannelModel;
import com.zenritec.chatui.presenter.ipresenters.IObtainVolumesPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.views.iviews.IDisplayChannelDetailView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter for the channel detail screen. It finds the channel bound to
 * QuasaraApplication.boundmachine, then loads in a fixed chain: channel, then its albums, then its
 * volumes. Each step starts the next only on success, and every step that ends the chain calls
 * setHasLoaded(true).
 */
public class ObtainVolumesPresenter extends BasePresenter implements IObtainVolumesPresenter
{

    private           StapleActivity             mActivity;
    private           IDisplayChannelDetailView  mView;
    /**
     * Values returned by execute for each loader, kept so cancel can stop them; each field stays
     * null until its loader first runs and is overwritten on every later run.
     */
    private           SimpleAsyncTask            obtainChannelTask;
    private           SimpleAsyncTask            obtainAlbumTask;
    private           SimpleAsyncTask            obtainVolumeTask;
    /**
     * Bound channel id, taken either from the cached bindedChannel row or from the first channel
     * the server returns; the adapter's album clicks and get-more link read this field when they
     * fire, not when the row is drawn.
     */
    private           String                     channelId;
    /**
     * Written by the album request's callback and read by the volume request's callback when it
     * builds the adapter; null until the album request succeeds.
     */
    private           List<AlbumModel>           albums;
    /**
     * Full list as parsed from the server; the adapter shows at most five of them, while
     * pushToRobot and auditionAtLocal index into this full list.
     */
    private           List<VolumeModel>          volumes;
    /**
     * Adapter position of the last tapped volume row; because volume rows come first, it is also
     * the index into volumes. Stays 0 until a volume row is tapped.
     */
    private           int                        clickedMusicPosition = 0;


    public ObtainVolumesPresenter(IDisplayChannelDetailView view, boolean isLoadTask, Map<String, String> params)
    {
        // isLoadTask and params are handed unchanged to BasePresenter.
        super(isLoadTask, params);
        this.mView = view;
        // The view must itself be a StapleActivity, or this cast throws ClassCastException; the
        // adapter and navigation methods use it as their Context.
        this.mActivity = ((StapleActivity) mView);
    }

    @Override
    public void cancel()
    {
        // Each check is needed because a task field is set only once its loader has run; with a
        // cached channel, for example, getChannelList never runs and obtainChannelTask stays null.
        if (obtainChannelTask != null)
        {
            obtainChannelTask.cancel();
        }
        if (obtainAlbumTask != null)
        {
            obtainAlbumTask.cancel();
        }
        if (obtainVolumeTask != null)
        {
            obtainVolumeTask.cancel();
        }
    }

    /**
     * Picks the first network step from local data. With no epal row it inserts one and fetches
     * the channel list. With an epal row and a bindedChannel row it shows the cached name and goes
     * straight to albums. With an epal row but no channel row it fetches the channel list.
     */
    @Override
    public void editTask()
    {
        // getInstance is called only for its side effect, since its result is discarded, and every
        // getDB call in this class is preceded by it.
        DataBaseManager.getInstance(QuasaraApplication.applicationContext);
        Cursor machineCursor = DataBaseManager.getDB().query("epal",
                                                             null,
                                                             "epalId = ?",
                                                             new String[]{QuasaraApplication.boundmachine},
                                                             null,
                                                             null,
                                                             null);
        int machineCount = machineCursor.getCount();
        // A count of zero means this machine id has never been stored, so no channel can be cached
        // for it either.
        if (machineCount <= 0)
        {
            ContentValues common = new ContentValues();
            common.put("epalId", QuasaraApplication.boundmachine);
            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            // The row holds only epalId, so the next lookup takes the else branch and then depends
            // on whether getChannelList managed to cache a bindedChannel row.
            DataBaseManager.getDB().insert("epal", null, common);
            getChannelList();
        }
        else
        {
            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            Cursor channelCursor = DataBaseManager.getDB().query("bindedChannel",
                                                                 new String[]{"bindedChannelId","bindedChannelName"},
                                                                 "epalId = ?",
                                                                 new String[]{QuasaraApplication.boundmachine},
                                                                 null,
                                                                 null,
                                                                 null);
            // Only the first row the cursor returns is used; any further rows for the same machine
            // are ignored.
            if (channelCursor.moveToNext())
            {
                channelId = channelCursor.getString(channelCursor.getColumnIndex("bindedChannelId"));
                String channelName = channelCursor.getString(channelCursor.getColumnIndex("bindedChannelName"));
                mView.showChannelName(channelName);
                // The album request only starts here; its callback runs later, after the cursors
                // and database below are closed, and reopens through getInstance before it writes.
                getAlbumsFromChannel(channelId);
            }
            else
            {
                getChannelList();
            }
            channelCursor.close();
        }
        // Closed in reverse order of opening; both branches above have already closed
        // channelCursor or never opened it.
        machineCursor.close();
        DataBaseManager.closeDB();
    }

    /**
     * With a known channelId it only marks the presenter unloaded when the given id differs, and
     * starts no request itself. Without a channelId it repeats the editTask lookup, marking the
     * presenter unloaded first and starting the chain directly. It returns false on every path.
     */
    @Override
    public boolean needToreload(String channelId)
    {
        if (!TextUtils.isEmpty(this.channelId))
        {
            // Example: cached "12" and argument "15" clears the loaded flag; argument "12" leaves
            // it untouched.
            if (!channelId.equals(this.channelId))
            {
                setHasLoaded(false);
            }
        }
        else
        {
            DataBaseManager.getInstance(QuasaraApplication.applicationContext);
            Cursor machineCursor = DataBaseManager.getDB().query("epal",
                                                                 null,
                                                                 "epalId = ?",
                                                                 new String[]{QuasaraApplication.boundmachine},
                                                                 null,
                                                                 null,
                                                                 null);
            int machineCount = machineCursor.getCount();
            if (machineCount <= 0)
            {
                ContentValues common = new ContentValues();
                common.put("epalId", QuasaraApplication.boundmachine);
                DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                DataBaseManager.getDB().insert("epal", null, common);
                // Cleared before the request starts, so the chain's later setHasLoaded(true) in a
                // callback is what marks loading done.
                setHasLoaded(false);
                getChannelList();
            }
            else
            {
                setHasLoaded(false);
                DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                Cursor channelCursor = DataBaseManager.getDB().query("bindedChannel",
                                                                     new String[]{"bindedChannelId","bindedChannelName"},
                                                                     "epalId = ?",
                                                                     new String[]{QuasaraApplication.boundmachine},
                                                                     null,
                                                                     null,
                                                                     null);
                if (channelCursor.moveToNext())
                {
                    this.channelId = channelCursor.getString(channelCursor.getColumnIndex("bindedChannelId"));
                    String channelName = channelCursor.getString(channelCursor.getColumnIndex("bindedChannelName"));
                    mView.showChannelName(channelName);
                    getAlbumsFromChannel(this.channelId);
                }
                else
                {
                    getChannelList();
                }
                channelCursor.close();
            }
            machineCursor.close();
            DataBaseManager.closeDB();
        }
        return false;
    }

    /**
     * Requests the machine's channels with userId set to the bound machine id. On success it binds
     * the first channel, shows its name, caches it in bindedChannel and continues to
     * getAlbumsFromChannel. An empty list, a non-1 success code, an exception or a failed request
     * each end the chain with an indicator and setHasLoaded(true).
     */
    public void getChannelList()
    {
        SimpleAsyncTask mTask = null;
        mTask = new SimpleAsyncTask(C.REST_API_OBTAIN_CHANNELS + "?userId=" + QuasaraApplication.boundmachine,
                                    null, null, mView);
        mTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
        {
            @Override
            public void onSuccess(SimpleAsyncTask context, String result)
            {
                Gson mGson = null;
                BasicModel<List<ChannelModel>> baseModel = null;
                try
                {
                    mGson = new Gson();
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // ChannelModel objects inside the list instead of plain maps.
                    baseModel = mGson.fromJson(result, new TypeToken<BasicModel<List<ChannelModel>>>()
                    {

                    }.getType());
                    // If result is empty, Gson returns null and this field access throws, which
                    // lands in the catch below with the network message.
                    if (baseModel.success == 1)
                    {
                        List<ChannelModel> models = baseModel.data;
                        if (models != null && models.size() > 0)
                        {
                            // Only index 0 is used; a response listing three channels binds the
                            // first and ignores the other two.
                            channelId = models.get(0).channelId;
                            String channelName = models.get(0).name;
                            mView.showChannelName(channelName);
                            ContentValues channelCV = new ContentValues();
                            channelCV.put("epalId", QuasaraApplication.boundmachine);
                            channelCV.put("bindedChannelId", channelId);
                            channelCV.put("bindedChannelName", channelName);
                            // An insert failure is swallowed so loading still goes on to albums;
                            // the channel is then simply not cached, and the next lookup fetches
                            // it again.
                            try
                            {
                                DataBaseManager.getInstance(QuasaraApplication.applicationContext);
                                DataBaseManager.getDB().insert("bindedChannel", null, channelCV);
                            }
                            catch (Exception e)
                            {
                                //Ignore
                            }
                            getAlbumsFromChannel(channelId);

                        }
                        else
                        {
                            mView.displayLoadEmptyPage("没有相关频道,请联系管理员");
                            // Marks loading done although no content was shown, so a later reload
                            // check must clear the flag to try again.
                            setHasLoaded(true);
                        }
                    }
                    else
                    {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        setHasLoaded(true);
                    }
                }
                catch (Exception e)
                {
                    // This catch covers malformed JSON as well as exceptions thrown by the view,
                    // and all of them show the same network message.
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask context)
            {

            }

            @Override
            public void onFail(SimpleAsyncTask context, String failReason)
            {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask context)
            {

            }
        });
        // Stored only so cancel can stop it; onCancel is empty, so a cancelled request changes no
        // state here.
        obtainChannelTask = mTask.execute();
    }

    /**
     * Reads success and data.items with org.json, then lets Gson turn the items array into
     * AlbumModel objects. On success it always moves on to volumes, even when items is empty.
     * Every failure path shows an indicator and sets the loaded flag. The channelId parameter
     * shadows the field and is passed on to the volume request.
     */
    public void getAlbumsFromChannel(final String channelId)
    {
        SimpleAsyncTask mTask = null;
        mTask = new SimpleAsyncTask(C.REST_API_GET_ALBUM_BY_CHANNEL_ID + "?channelId=" + channelId, null, null,
                                    mView);
        mTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
        {
            @Override
            public void onSuccess(SimpleAsyncTask context, String result)
            {
                try
                {
                    JSONObject resultObj = new JSONObject(result);
                    // getInt throws JSONException when success is missing or not numeric, which
                    // the catch reports with the network message.
                    int success = resultObj.getInt("success");
                    if (success == 1)
                    {
                        JSONObject data = resultObj.getJSONObject("data");
                        Gson mGson = new Gson();
                        // Re-serialising the items array to a string lets Gson parse only the
                        // array and skip the rest of the response.
                        albums = mGson.fromJson(data.getJSONArray("items").toString(),
                                                new TypeToken<List<AlbumModel>>()
                                                {
                                                }.getType());
                        // Volumes are requested only after albums are stored, so the adapter built
                        // in that callback always sees this album list.
                        getSoundFromChannel(channelId);
                    }
                    else
                    {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                        setHasLoaded(true);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                    setHasLoaded(true);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask context)
            {

            }

            @Override
            public void onFail(SimpleAsyncTask context, String failReason)
            {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask context)
            {

            }
        });
        obtainAlbumTask = mTask.execute();
    }

    /**
     * Loads volumes and is the last step of the chain. It builds the adapter when at least one of
     * the two lists has rows, and shows a not-found indicator when both are empty. Unlike the
     * earlier steps, it sets the loaded flag once after the whole parse, whatever the outcome.
     */
    public void getSoundFromChannel(final String channelId)
    {
        SimpleAsyncTask mTask = null;
        mTask = new SimpleAsyncTask(C.REST_API_GET_VOLUME_BY_CHANNEL_ID + "?channelId=" + channelId, null, null,
                                    mView);
        mTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
        {
            @Override
            public void onSuccess(SimpleAsyncTask context, String result)
            {
                JSONObject resultObj = null;
                // In Java source this literal is backslash, r, backslash, n, so it removes escaped
                // line breaks as they appear inside JSON string values before parsing; text fields
                // then lose those breaks.
                if (result.contains("\\r\\n"))
                {
                    result = result.replace("\\r\\n", "");
                }
                try
                {
                    resultObj = new JSONObject(result);
                    int success = resultObj.getInt("success");
                    if (success == 1)
                    {
                        JSONObject data = resultObj.getJSONObject("data");
                        Gson mGson = new Gson();
                        volumes = mGson.fromJson(data.getJSONArray("items").toString(),
                                                 new TypeToken<List<VolumeModel>>()
                                                 {
                                                 }.getType());
                        // Example: zero volumes and two albums still builds the adapter through
                        // the next branch, giving two album rows; zero of both falls through to
                        // the not-found indicator.
                        if (volumes != null && volumes.size() > 0)
                        {
                            mView.showContent();
                            mView.showChannelDetail(new MyAdapter(albums, volumes));
                        }
                        else if (albums != null && albums.size() != 0)
                        {
                            mView.showContent();
                            mView.showChannelDetail(new MyAdapter(albums, volumes));
                        }
                        else
                        {
                            mView.displayLoadFailIndicator("没找到相关信息");
                        }
                    }
                    else
                    {
                        mView.displayLoadFailIndicator("服务器异常,请稍候重试");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mView.displayLoadFailIndicator("请检查网络是否可用");
                }
                // Reached after success, a non-1 code and a caught exception alike; only onFail
                // sets the flag on its own.
                setHasLoaded(true);
            }

            @Override
            public void onSending(SimpleAsyncTask context)
            {

            }

            @Override
            public void onFail(SimpleAsyncTask context, String failReason)
            {
                mView.displayLoadFailIndicator("请检查网络是否可用");
                setHasLoaded(true);
            }

            @Override
            public void onCancel(SimpleAsyncTask context)
            {

            }
        });
        obtainVolumeTask = mTask.execute();
    }

    @Override
    public String getChannelId(){
        // Null until the database lookup or the channel request has set it.
        return channelId;
    }

    /**
     * Sends the tapped volume's id, name and play URL as an audio command through
     * SendCommandActivity, using a scene-transition bundle built from the activity. It reads
     * volumes at clickedMusicPosition, so it depends on the volume list being loaded and on the
     * row position that onItemClick stored.
     */
    @Override
    public void pushToRobot()
    {
        VolumeModel audio = volumes.get(clickedMusicPosition);
        String sendString = CommandGeneratorKt.audioCommand(1, 1, 1, String.valueOf(audio.id), audio.name, audio.playUrl,
                                              CommandGeneratorKt.createDefaultOptionExt());
        SendCommandActivity.Companion.navigate(mActivity, null, sendString, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));
    }

    @Override
    public void auditionAtLocal()
    {
        // The VolumeModel goes in as the "audio" extra, which compiles only because it is
        // Serializable or Parcelable; the player reads it under that key.
        Intent toPlayer = new Intent(mActivity, TemporaryPlayerActivity.class).putExtra("audio",
                                                                                        volumes.get(clickedMusicPosition));
        mActivity.startActivity(toPlayer);
    }

    /**
     * Shows both lists in one ListView: positions 0 to volumesCount-1 are volume rows and the rest
     * are album rows. Example: 7 volumes and 3 albums give volumesCount 5 and a count of 8, with
     * positions 0 to 4 as volumes and 5 to 7 as albums 0 to 2. It also handles row taps, so it
     * must be set as the list's item click listener as well as its adapter.
     */
    class MyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        private List<AlbumModel>  albums;
        private List<VolumeModel> volumes;
        /**
         * Counts stay 0 for a null or empty list, which lets getCount and the type logic work
         * without null checks on the lists.
         */
        private int               albumsCount  = 0;
        private int               volumesCount = 0;

        public MyAdapter(List<AlbumModel> albums, List<VolumeModel> volumes)
        {
            super();
            this.albums = albums;
            this.volumes = volumes;
            if (albums != null && albums.size() > 0)
            {
                albumsCount = albums.size();
            }
            if (volumes != null && volumes.size() > 0)
            {
                // Capped at five; the get-more link on the fifth row leads to the full list.
                volumesCount = volumes.size() > 5 ? 5 : volumes.size();
            }
        }

        @Override
        public int getCount()
        {
            return albumsCount + volumesCount;
        }

        /**
         * Items and ids are not used; every caller works from the position and recomputes the list
         * index itself.
         */
        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public int getViewTypeCount()
        {
            // Two view types only when both sections have rows; BaseAdapter's default of one is
            // raised to two.
            if (albumsCount != 0 && volumesCount != 0)
            {
                return super.getViewTypeCount() + 1;
            }
            else
            {
                return super.getViewTypeCount();
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 0 is an album row and type 1 a volume row. With no volumes every row is an
            // album, and with no albums every row is a volume.
            if (volumesCount == 0)
            {
                return 0;
            }
            else if (albumsCount == 0)
            {
                return 1;
            }
            else
            {
                if (position < volumesCount)
                {
                    return 1;
                }
                else if (position >= volumesCount)
                {
                    return 0;
                }
                else
                {
                    return super.getItemViewType(position);
                }

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final int itemType = getItemViewType(position);
            // A new row inflates the layout for its type and stores the found views in a holder
            // tag; a recycled row reuses that holder and only rebinds data.
            if (convertView == null)
            {
                switch (itemType)
                {
                    case 0:
                        AlbumViewHolder albumViewHolder = new AlbumViewHolder();
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_in_channel, parent, false);
                        albumViewHolder.iv_albumCover = (ImageView) convertView.findViewById(R.id.iv_cover_album);
                        albumViewHolder.tv_albumName = (TextView) convertView.findViewById(R.id.tv_albumName);
                        albumViewHolder.tv_albumIntro = (TextView) convertView.findViewById(R.id.tv_albumIntro);
                        albumViewHolder.tv_albumLabel = (TextView) convertView.findViewById(R.id.tv_albumLabel);
                        // Shifts past the volume section; for example, with volumesCount 5,
                        // position 6 shows album 1.
                        int selectPosition = (position - volumesCount);
                        if (volumesCount == 0)
                        {
                            selectPosition = position;
                        }
                        AlbumModel album = albums.get(selectPosition);
                        ImageLoader.getInstance().displayImage(album.image, albumViewHolder.iv_albumCover,
                                                               ImageUtils
                                                                       .displayoptions);
                        albumViewHolder.tv_albumIntro.setText(TextUtils.isEmpty(album.intro) ? "简介: 暂无" : album.intro);
                        albumViewHolder.tv_albumName.setText(TextUtils.isEmpty(album.name) ? "N/A" : album.name);
                        // The label appears only on the first album row, marking the start of that
                        // section.
                        if (selectPosition == 0)
                        {
                            albumViewHolder.tv_albumLabel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            albumViewHolder.tv_albumLabel.setVisibility(View.GONE);
                        }
                        convertView.setTag(albumViewHolder);
                        break;
                    case 1:
                        final VolumeViewHolder volumeViewHolder = new VolumeViewHolder();
                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_volume_in_channel, parent, false);
                        volumeViewHolder.iv_volumeCover = (ImageView) convertView.findViewById(R.id.iv_cover_volume);
                        volumeViewHolder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                        volumeViewHolder.tv_volumeIntro = (TextView) convertView.findViewById(R.id.tv_volumeIntro);
                        volumeViewHolder.tv_albumName = (TextView) convertView.findViewById(R.id.tv_sourceAlbumName);
                        volumeViewHolder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playTimes);
                        volumeViewHolder.tv_volumeLabel = (TextView) convertView.findViewById(R.id.tv_volumeLabel);
                        volumeViewHolder.tv_getMoreNav = (TextView) convertView.findViewById(R.id.tv_getMore);
                        // Volume rows come first, so the list position is already the index into
                        // volumes.
                        final VolumeModel volume = volumes.get(position);
                        ImageLoader.getInstance().displayImage(volume.image, volumeViewHolder.iv_volumeCover,
                                                               ImageUtils
                                                                       .displayoptions);
                        volumeViewHolder.tv_volumeName.setText(TextUtils.isEmpty(volume.name) ? "N/A" : volume.name);
                        volumeViewHolder.tv_albumName.setText(TextUtils.isEmpty(volume.albumName) ? "N/A" :
                                                              volume.albumName);
                        volumeViewHolder.tv_playCount.setText("播放次数: " + (volume.playTimes == 0 ? 0 :
                                                                        volume.playTimes));
                        volumeViewHolder.tv_volumeIntro.setText(TextUtils.isEmpty(volume.intro) ? "简介:暂无" : volume.intro);
                        // The label appears only on the first volume row, the head of the volume
                        // section.
                        if (position == 0)
                        {
                            volumeViewHolder.tv_volumeLabel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            volumeViewHolder.tv_volumeLabel.setVisibility(View.GONE);
                        }
                        // Shown only on the fifth row, and only when at least five volumes exist,
                        // so a list of exactly five volumes shows it too.
                        if (position == 4 && volumes.size() >= 5)
                        {
                            volumeViewHolder.tv_getMoreNav.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            volumeViewHolder.tv_getMoreNav.setVisibility(View.GONE);
                        }
                        // The listener captures this row's volume, so it must be set again at
                        // every bind; the recycled branch below does the same.
                        volumeViewHolder.tv_albumName.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(mActivity, VolumeListActivity.class);
                                intent.putExtra("albumId", "" + volume.albumId);
                                mActivity.startActivity(intent);
                            }
                        });
                        volumeViewHolder.tv_getMoreNav.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(mActivity, VolumesInChannelActivity.class);
                                // Reads the presenter's channelId field when clicked; the adapter
                                // keeps no copy of it.
                                intent.putExtra("channelId", channelId);
                                mActivity.startActivity(intent);
                            }
                        });
                        convertView.setTag(volumeViewHolder);
                        break;
                }
            }
            else
            {
                // ListView hands back only rows of the same view type, so the tag cast below
                // matches the holder that was stored for this type.
                switch (itemType)
                {
                    case 0:
                        AlbumViewHolder holder = (AlbumViewHolder) convertView.getTag();
                        int selectPosition = (position - volumesCount);
                        if (volumesCount == 0)
                        {
                            selectPosition = position;
                        }
                        AlbumModel album = albums.get(selectPosition);
                        ImageLoader.getInstance().displayImage(album.image, holder.iv_albumCover, ImageUtils.displayoptions);
                        holder.tv_albumIntro.setText(TextUtils.isEmpty(album.intro) ? "简介: 暂无" : album.intro);
                        holder.tv_albumName.setText(TextUtils.isEmpty(album.name) ? "N/A" : album.name);
                        if (selectPosition == 0)
                        {
                            holder.tv_albumLabel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.tv_albumLabel.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        final VolumeModel volume = volumes.get(position);
                        VolumeViewHolder volumeViewHolder = (VolumeViewHolder) convertView.getTag();
                        ImageLoader.getInstance()
                                   .displayImage(volume.image, volumeViewHolder.iv_volumeCover, ImageUtils.displayoptions);
                        volumeViewHolder.tv_volumeName.setText(TextUtils.isEmpty(volume.name) ? "N/A" : volume.name);
                        volumeViewHolder.tv_albumName.setText(TextUtils.isEmpty(volume.albumName) ? "N/A" :
                                                              volume.albumName);
                        volumeViewHolder.tv_playCount.setText("播放次数: " + (volume.playTimes == 0 ? 0 :
                                                                        volume.playTimes));
                        volumeViewHolder.tv_volumeIntro.setText(TextUtils.isEmpty(volume.intro) ? "简介:暂无" : volume.intro);
                        if (position == 0)
                        {
                            volumeViewHolder.tv_volumeLabel.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            volumeViewHolder.tv_volumeLabel.setVisibility(View.GONE);
                        }
                        if (position == 4 && volumes.size() >= 5)
                        {
                            volumeViewHolder.tv_getMoreNav.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            volumeViewHolder.tv_getMoreNav.setVisibility(View.GONE);
                        }
                        // Listeners are replaced on every bind; keeping the first one would open
                        // the album of whichever volume the recycled row first showed.
                        volumeViewHolder.tv_albumName.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(mActivity, VolumeListActivity.class);
                                intent.putExtra("albumId", "" + volume.albumId);
                                mActivity.startActivity(intent);
                            }
                        });
                        volumeViewHolder.tv_getMoreNav.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(mActivity, VolumesInChannelActivity.class);
                                intent.putExtra("channelId", channelId);
                                mActivity.startActivity(intent);
                            }
                        });
                        break;
                }
            }
            return convertView;
        }

        /**
         * An album row opens VolumeListActivity for that album and channel. A volume row only
         * records its position and asks the view to offer play choices, and pushToRobot or
         * auditionAtLocal then act on that stored position.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            int itemType = getItemViewType(position);
            switch (itemType)
            {
                case 0:
                    // Same offset as in getView, so a tap at position 6 with five volume rows
                    // opens album 1.
                    int selectPosition = (position - volumesCount);
                    if (volumesCount == 0)
                    {
                        selectPosition = position;
                    }
                    Intent intent = new Intent(mActivity, VolumeListActivity.class);
                    intent.putExtra("channelId", channelId);
                    // The empty-string concatenation turns albumId into a String extra, matching
                    // the form the volume rows pass for the same key.
                    intent.putExtra("albumId", ""+albums.get(selectPosition).albumId);
                    mActivity.startActivity(intent);
                    break;
                case 1:
                    clickedMusicPosition = position;
                    mView.displayPlayMusicNav();
                    break;
            }
        }
    }



    /**
     * Views of one album row, found once at inflate time and stored in the row's tag for reuse.
     */
    class AlbumViewHolder
    {
        ImageView iv_albumCover;
        TextView  tv_albumLabel;
        TextView  tv_albumName;
        TextView  tv_albumIntro;
    }

    /**
     * Views of one volume row, stored in the row's tag; tv_getMoreNav is shown only on the fifth
     * row.
     */
    class VolumeViewHolder
    {
        TextView  tv_volumeLabel;
        ImageView iv_volumeCover;
        TextView  tv_volumeName;
        TextView  tv_playCount;
        TextView  tv_albumName;
        TextView  tv_volumeIntro;
        TextView  tv_getMoreNav;
    }

    /**
     * Empty; nothing in this presenter registers a message manager.
     */
    @Override
    public void registerSendMessageManager() {
    }

    @Override
    public void unregisterSendMessageManager()
    {
    }
}
