/*
 * Lists the audio volumes of one tag, starting from a first page passed in the arguments and
 * appending later pages from ObtainVolumesPresenter on pull-from-end. Tapping a row opens an
 * option picker. The chosen option pushes the volume to a robot, plays it locally, or queues it as
 * a JSON to-do in BatchPushManager, with an animation flying to the count badge. Create the
 * fragment through newInstance, so that onCreate finds the tag id and first page. The adapter
 * built in onCreateView wraps the volumes list that displayVolumes appends to. Row taps use the
 * picker created in onActivityCreated. onDestroy undoes the presenter registration and the count
 * listener made in onCreate.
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

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.VolumesContract;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.presenter.ObtainVolumesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.chatui.view.PlayMusicWindow;
import com.zenritec.chatui.view.RoundTextView;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.fragment.StapleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VolumeListFragment extends StapleFragment implements SwipeRefreshLayout.OnLoadListener, VolumesContract.IDisplayVolumesView, View.OnClickListener, BatchPushManager.OnToDoCountChangeListener {

    private SwipeRefreshLayout refresh;
    private ListView lv_volumes;
    private String tagId;
    private VolumesContract.IObtainVolumesPresenter obtainVolumesPresenter;
    private MyBaseAdapter<VolumesContract.VolumeModel> mAdapter;
    private RoundTextView tv_count;
    private ArrayList<VolumesContract.VolumeModel> volumes;
    private List<PushOption> pushOptions;
    private CommonOptionPickerWindow<VolumeItemViewModel> pushOptionPickerWindow;
    private ViewGroup rootContainer;
    private PlayMusicWindow mWindow;
    private int clickedPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list may be null if "data" was not supplied; onCreateView then shows the empty
        // state.
        volumes = getArguments().getParcelableArrayList("data");
        tagId = getArguments().getString("tagId");
        ObtainVolumesPresenter presenter = new ObtainVolumesPresenter(this);
        obtainVolumesPresenter = presenter;
        mPresenter = presenter;
        // Every page request sends this tag id and a page size of 20.
        presenter.configLoadTask(new BasicNameValuePair("tagId", tagId), new BasicNameValuePair("pageSize", "20"));
        // The first page arrives through the arguments, so loading continues from page 2
        mPresenter.setCurrentPage(2);
        // The first page from the arguments is handed to the presenter as well.
        obtainVolumesPresenter.setInitializedVolunmes(volumes);
        obtainVolumesPresenter.registerSendMessageManager();
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
        initOptions();
    }

    /**
     * Each option's numeric code, not its position or label, is what the picker listener in
     * onActivityCreated switches on: 1 pushes to the robot, 2 plays on the phone, 3 adds to the
     * push list and 4 cancels.
     */
    private void initOptions() {
        pushOptions = new ArrayList<>();
        pushOptions.add(new PushOption("推送到机器人", 1));
        pushOptions.add(new PushOption("手机试听", 2));
        pushOptions.add(new PushOption("加入到推送列表", 3));
        pushOptions.add(new PushOption("取消", 4));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // lv_volumes is assigned in createContentView, so that method must have run by the time
        // super.onCreateView returns.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        if (volumes == null || volumes.size() == 0) {
            loadEmpty();
        } else {
            showContent();
            mAdapter = new MyBaseAdapter<VolumesContract.VolumeModel>(volumes) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Rows read straight from the volumes field, which is the same list the
                    // adapter was built with and the one displayVolumes appends to.
                    final VolumesContract.VolumeModel item = volumes.get(position);
                    ViewHolder viewHolder;
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_searched_volume, null);
                        // The ll_last section of the shared item layout is hidden by default and
                        // made visible only for this list.
                        convertView.findViewById(R.id.ll_last).setVisibility(View.VISIBLE);
                        viewHolder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                        viewHolder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
                        viewHolder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playCount);
                        viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    viewHolder.tv_volumeName.setText(!TextUtils.isEmpty(item.name) ? item.name : "N/A");
                    viewHolder.tv_origin.setText("音频来源:网络资源");
                    viewHolder.tv_playCount.setText("播放次数:" + item.playTimes);
                    ImageLoader.getInstance().displayImage(item.image, viewHolder.iv_cover);
                    final ViewHolder holder = viewHolder;
                    // A new listener is set on every bind, because recycled rows must act on the
                    // item and position now shown, not the ones they first held.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] loc_of_cover = new int[2];
                            // Window coordinates of the cover are captured at tap time and later
                            // serve as the start point of the add-to-list animation.
                            holder.iv_cover.getLocationInWindow(loc_of_cover);
                            // A List<PushOption> is not a List<ITextData> under Java generics, so
                            // the options are copied through an ITextData array.
                            pushOptionPickerWindow.display(getActivity().getWindow().getDecorView(), new VolumeItemViewModel(item, loc_of_cover, position), Arrays.asList(pushOptions.toArray(new ITextData[]{})));
                        }
                    });
                    return convertView;
                }
            };
            lv_volumes.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Row click listeners dereference this field, so it has to exist before any row is tapped.
        pushOptionPickerWindow = new CommonOptionPickerWindow<>(getActivity());
        pushOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<VolumeItemViewModel>() {
            @Override
            public void onOptionPick(ITextData option, VolumeItemViewModel volumeItemViewModel) {
                PushOption item = (PushOption) option;
                switch (item.code) {
                    case 1:
                        // The robot push re-fetches the volume from the adapter by its saved
                        // index.
                        obtainVolumesPresenter.pushToRobot(mAdapter.getItem(volumeItemViewModel.volumeIndex));
                        break;
                    case 2:
                        // Local playback receives only the row index, not the volume object.
                        obtainVolumesPresenter.auditionAtLocal(volumeItemViewModel.volumeIndex);
                        break;
                    case 3:
                        // To queue the volume, its id, name and play URL go into a JSON payload.
                        // The payload also carries fixed values: action 1, times 1, type "audio",
                        // start 1 and an empty ext object.
                        VolumesContract.VolumeModel volume = volumeItemViewModel.volumeModel;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", String.valueOf(volume.id));
                            jsonObject.put("name", volume.name);
                            jsonObject.put("url", volume.playUrl);
                            jsonObject.put("action", 1);
                            jsonObject.put("times", 1);
                            jsonObject.put("type", "audio");
                            jsonObject.put("start", 1);
                            jsonObject.put("ext", new JSONObject());
                        } catch (JSONException e) {
                            // If building the payload fails, nothing is queued and only a toast is
                            // shown.
                            e.printStackTrace();
                            GlobalToast.showFailureToast(getActivity(), "无效音频");
                            return;
                        }
                        // A volume with a null or empty name is queued under the label "unkonwn".
                        BatchPushManager.getInstance().add(new ToDoModel(!TextUtils.isEmpty(volumeItemViewModel.volumeModel.name) ? volumeItemViewModel.volumeModel.name : "unkonwn", jsonObject));
                        int[] loc_of_count = new int[2];
                        tv_count.getLocationInWindow(loc_of_count);
                        GoodsView goodsView = new GoodsView(getActivity());
                        goodsView.setCircleStartPoint(volumeItemViewModel.itemLocation[0], volumeItemViewModel.itemLocation[1]);
                        // The animation ends at the badge's horizontal centre, half a badge height
                        // above its top. A badge at (600, 100) measuring 40x40 gives (620, 80).
                        goodsView.setCircleEndPoint(loc_of_count[0] + tv_count.getMeasuredWidth() / 2, loc_of_count[1] - tv_count.getMeasuredHeight() / 2);
                        // Adding the view to the root container lets the animation draw over the
                        // list.
                        rootContainer.addView(goodsView);
                        goodsView.startAnimation();
                        break;
                    case 4:
                        break;
                }

            }
        });
    }

    /**
     * The bundle keys "data" and "tagId" must match the ones onCreate reads.
     */
    public static VolumeListFragment newInstance(ArrayList<VolumesContract.VolumeModel> volumes, String tagId) {
        VolumeListFragment fragment = new VolumeListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", volumes);
        bundle.putString("tagId", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_volume_list, null);
        rootContainer = (ViewGroup) view.findViewById(R.id.rootContainer);
        lv_volumes = (ListView) view.findViewById(R.id.lv_volumes);
        tv_count = (RoundTextView) view.findViewById(R.id.tv_sourceCount);
        tv_count.setVisibility(View.VISIBLE);
        tv_count.setText(String.valueOf(BatchPushManager.getInstance().getToDoCount()));
        tv_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuasaraApplication.user == null) {
                    GlobalToast.showFailureToast(getActivity(), "当前帐号异常,请重新登录");
                    return;
                }
                startActivity(new Intent(getContext(), BatchPushActivity.class));
            }
        });
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return view;
    }

    @Override
    public void onLoad() {
        // The loading indicator is cleared at once, before the next page is requested.
        refresh.setLoading(false);
        obtainVolumesPresenter.obtainVolumes();
    }

    @Override
    public void displayVolumes(List<VolumesContract.VolumeModel> volumes) {
        // The new page is appended to the very list the adapter wraps, so notifyDataSetChanged is
        // enough to show it.
        this.volumes.addAll(volumes);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerSendMessageManager call made in onCreate.
        obtainVolumesPresenter.unregisterSendMessageManager();
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void OnToDoCountChange(int count) {
        // Unlike MusicTagsActivity, the badge shows the count passed to the callback.
        tv_count.setText(String.valueOf(count));
    }

    /**
     * Pairs a label, returned by getText for the picker's display, with the code that the picker
     * listener dispatches on.
     */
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
     * Carries the tapped volume, its cover position and its row index from the row click to the
     * picker's option callback.
     */
    private static class VolumeItemViewModel implements CommonOptionPickerWindow.Param {

        public VolumesContract.VolumeModel volumeModel;

        public int[] itemLocation;

        public int volumeIndex;

        public VolumeItemViewModel(VolumesContract.VolumeModel volumeModel, int[] itemLocation, int volumeIndex) {

            this.volumeModel = volumeModel;
            this.itemLocation = itemLocation;
            this.volumeIndex = volumeIndex;
        }
    }

    class ViewHolder {
        ImageView iv_cover;
        TextView tv_volumeName;
        TextView tv_origin;
        TextView tv_playCount;
    }
}
