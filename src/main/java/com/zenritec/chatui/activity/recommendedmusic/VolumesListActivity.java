/*
 * Shows the volumes of one album in a list that loads more when pulled up, and lets the user act
 * on each volume through an option popup. onCreate reads albumId, albumName and tagId from the
 * launching intent, builds the presenter with those ids and registers with the BatchPushManager
 * singleton; onDestroy undoes both registrations. Volumes arrive through displayVolumesInAlbum,
 * which builds the adapter on the first call and afterwards only notifies it. Tapping a row opens
 * the picker, and the chosen option's code decides between pushing to the robot, local audition,
 * or queueing a JSON task with a fly-to-badge animation.
 */
package com.zenritec.chatui.activity.recommendedmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.VolumesInAlbumContract;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.presenter.ObtainVolumesInAlbumPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.chatui.view.RoundTextView;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, as the pull-up load listener and as the to-do count listener that
 * keeps the badge in step with the batch push queue.
 */
public class VolumesListActivity extends StapleActivity implements VolumesInAlbumContract.IDisplayVolumesView, SwipeRefreshLayout.OnLoadListener, BatchPushManager.OnToDoCountChangeListener {
    private ListView lv_volumes;
    private String tagId;
    private String albumId;
    private int clickedPosition;
    private MyBaseAdapter<VolumesInAlbumContract.VolumeModel> mAdapter;
    private CommonOptionPickerWindow<VolumeItemViewModel> pushOptionPickerWindow;
    /**
     * The four fixed choices built by initOptions; their codes are what onOptionPick switches on.
     */
    private List<PushOption> pushOptions;
    /**
     * Badge that shows the queued to-do count and serves as the end point of the add-to-list
     * animation.
     */
    private RoundTextView tv_count;
    /**
     * Parent that receives each GoodsView, so the animation draws over the list.
     */
    private ViewGroup rootContainer;
    private SwipeRefreshLayout refresh;
    private VolumesInAlbumContract.IObtainVolumesPresenter obtainVolumesPresenter;

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
        lv_volumes = (ListView) rootView.findViewById(R.id.lv_volumes);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // Loading is triggered by pulling past the end of the list, which calls onLoad.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(VolumesListActivity.this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        rootContainer = (ViewGroup) rootView.findViewById(R.id.rootLayout);
        tv_count = (RoundTextView) rootView.findViewById(R.id.tv_count);
        tv_count.setVisibility(View.VISIBLE);
        // Seeded with the current count so the badge is correct before the first change callback.
        tv_count.setText(String.valueOf(BatchPushManager.getInstance().getToDoCount()));
        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The batch push screen is opened only with a logged-in user; otherwise a failure
                // toast asks the user to log in again and nothing opens.
                if (QuasaraApplication.user == null) {
                    GlobalToast.showFailureToast(VolumesListActivity.this, "当前帐号异常,请重新登录");
                    return;
                }
                startActivity(new Intent(VolumesListActivity.this, BatchPushActivity.class));
            }
        });
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String topTitle;
        albumId = intent.getStringExtra("albumId");
        topTitle = intent.getStringExtra("albumName");
        tagId = intent.getStringExtra("tagId");
        // Falls back to a generic audio-list title when the intent carries no album name.
        configSideBar(TextUtils.isEmpty(topTitle) ? "音频列表" : topTitle);


        final Map<String, String> taskParams = new HashMap<>();
        taskParams.put("albumId", albumId);
        taskParams.put("tagId", tagId);

        // Removed again in onDestroy so the singleton stops calling back into this activity's
        // badge after it is gone.
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);

        initOptions();

        obtainVolumesPresenter = new ObtainVolumesInAlbumPresenter(this, true, taskParams);
        mPresenter = obtainVolumesPresenter;
        // Paired with unregisterSendMessageManager in onDestroy.
        obtainVolumesPresenter.registerSendMessageManager();

        // One picker serves every row; the VolumeItemViewModel passed to display by a row click
        // comes back here as the second argument.
        pushOptionPickerWindow = new CommonOptionPickerWindow<>(this);
        pushOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<VolumeItemViewModel>() {
            @Override
            public void onOptionPick(ITextData option, VolumeItemViewModel volumeItemViewModel) {
                // The cast holds because the picker is only given the PushOption items from
                // initOptions; code 4 (cancel) matches no case, so nothing happens for it here.
                switch (((PushOption) option).code) {
                    case 1:
                        // Resolves the volume by its index in the adapter instead of using the
                        // model captured in the view model.
                        obtainVolumesPresenter.pushToRobot(((VolumesListActivity.this.mAdapter.getItem(volumeItemViewModel.volumeIndex))));
                        break;
                    case 2:
                        obtainVolumesPresenter.auditionAtLocal(volumeItemViewModel.volumeIndex);
                        break;
                    case 3:
                        VolumesInAlbumContract.VolumeModel volumeModel = volumeItemViewModel.volumeModel;
                        // Task payload: id as a string, name, play URL, fixed action, times and
                        // start values of 1, type audio and an empty ext object.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", String.valueOf(volumeModel.id));
                            jsonObject.put("name", volumeModel.name);
                            jsonObject.put("url", volumeModel.playUrl);
                            jsonObject.put("action", 1);
                            jsonObject.put("times", 1);
                            jsonObject.put("start", 1);
                            jsonObject.put("type", "audio");
                            jsonObject.put("ext", new JSONObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(VolumesListActivity.this, "无效音频");
                            break;
                        }
                        // Queued under the volume name, or "unkonwn" when the name is empty; the
                        // badge text itself changes only in OnToDoCountChange.
                        BatchPushManager.getInstance().add(new ToDoModel(TextUtils.isEmpty(volumeItemViewModel.volumeModel.name) ? "unkonwn" : volumeItemViewModel.volumeModel.name, jsonObject));

                        /******动画细节部分********/
                        int[] endPoint = new int[2];
                        // The start point is the cover image's window position taken at click
                        // time; the end x is moved to the badge's horizontal center, e.g. badge at
                        // (600, 80) with width 40 gives (620, 80).
                        tv_count.getLocationInWindow(endPoint);
                        GoodsView goodsView = new GoodsView(VolumesListActivity.this);
                        goodsView.setCircleStartPoint(volumeItemViewModel.itemLocation[0], volumeItemViewModel.itemLocation[1]);
                        goodsView.setCircleEndPoint(endPoint[0] + tv_count.getMeasuredWidth() / 2, endPoint[1]);
                        rootContainer.addView(goodsView);
                        goodsView.startAnimation();
                        break;
                }
            }
        });
    }

    /**
     * Order here is the order shown in the picker; codes 1 to 3 must match the cases in
     * onOptionPick.
     */
    private void initOptions() {
        pushOptions = new ArrayList<>();
        pushOptions.add(new PushOption("推送到机器人", 1));
        pushOptions.add(new PushOption("手机试听", 2));
        pushOptions.add(new PushOption("加入到推送列表", 3));
        pushOptions.add(new PushOption("取消", 4));
    }

    @Override
    public void displayVolumesInAlbum(final List<VolumesInAlbumContract.VolumeModel> volumes) {
        // Later calls ignore their argument and only notify, so rows always read the list passed
        // the first time, which must be updated in place for new volumes to appear.
        if (mAdapter == null) {
            mAdapter = new MyBaseAdapter<VolumesInAlbumContract.VolumeModel>(volumes) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final VolumesInAlbumContract.VolumeModel volumeModel = volumes.get(position);

                    ViewHolder holder;
                    // New rows are inflated, get the robot-pushing label shown and cache their
                    // views in the tag; recycled rows reuse that holder.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(VolumesListActivity.this).inflate(R.layout.item_searched_volume, null);
                        convertView.findViewById(R.id.tv_robot_pushing).setVisibility(View.VISIBLE);
                        holder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                        holder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
                        holder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playCount);
                        holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    //名称
                    holder.tv_volumeName.setText(!TextUtils.isEmpty(volumeModel.name) ? volumeModel.name : "N/A");
                    //来源
                    holder.tv_origin.setText("音频来源:网络资源");
                    //播放次数
                    holder.tv_playCount.setText("播放次数:" + volumeModel.playTimes);
                    //封面
                    ImageLoader.getInstance().displayImage(volumeModel.image, holder.iv_cover);

                    final ViewHolder viewHolder = holder;
                    // Set on every bind so a recycled row captures its current position and model
                    // rather than the ones it was first built for.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int[] startPoint = new int[2];
                            viewHolder.iv_cover.getLocationInWindow(startPoint);
                            // toArray into an ITextData array turns the List<PushOption> into the
                            // List<ITextData> the picker takes.
                            pushOptionPickerWindow.display(VolumesListActivity.this.getWindow().getDecorView(), new VolumeItemViewModel(volumeModel, startPoint, position), Arrays.asList(pushOptions.toArray(new ITextData[0])));
                        }
                    });
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad() {
        // Stops the loading indicator at once and asks the presenter for volumes again with the
        // same ids; results come back through displayVolumesInAlbum.
        refresh.setLoading(false);
        obtainVolumesPresenter.obtainVolumesInAlbum(tagId, albumId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainVolumesPresenter.unregisterSendMessageManager();
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    class ViewHolder {
        TextView tv_volumeName;
        TextView tv_playCount;
        TextView tv_origin;
        ImageView iv_cover;
    }

    private static class PushOption implements ITextData {
        public String label;
        public int code;

        public PushOption(String label, int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String getText() {
            return label;
        }
    }

    /**
     * Carries the tapped volume, its cover's window position as an x,y pair and its list index
     * through the picker to onOptionPick.
     */
    private static class VolumeItemViewModel implements CommonOptionPickerWindow.Param {
        public VolumesInAlbumContract.VolumeModel volumeModel;
        public int[] itemLocation;
        public int volumeIndex;

        public VolumeItemViewModel(VolumesInAlbumContract.VolumeModel volumeModel, int[] itemLocation, int volumeIndex) {
            this.volumeModel = volumeModel;
            this.itemLocation = itemLocation;
            this.volumeIndex = volumeIndex;
        }
    }

    @Override
    public void OnToDoCountChange(int toDoCount) {
        // Called by BatchPushManager with the new queue size.
        tv_count.setText(String.valueOf(toDoCount));
    }
}
