/*
 * Shows the audio tracks of one album in a list that fetches more tracks when pulled up from the
 * bottom, and lets the user act on a track through an option popup. The presenter's callbacks
 * append each batch to the musics list and refresh the adapter, while onLoad asks the presenter
 * for more tracks using the album id taken from the arguments. Tapping a row opens the popup with
 * that row's track, screen position and index. The picked option code then opens a temporary
 * player, sends a command, or queues the track in the batch-push manager with an animation flying
 * toward the batch-push button. The fragment listens for to-do count changes between onCreate and
 * onDestroy and shows the count on a badge capped at 99.
 */
package com.velnoro.search.segments;

import android.content.Intent;
import android.graphics.Color;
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
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.model.PushOptionModel;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.GoodsView;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.zenritec.mvp.BaseFragment;
import com.velnoro.search.contract.SecondaryVolumeContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryVolumeFragment extends BaseFragment implements SecondaryVolumeContract.IVolumeView, SwipeRefreshLayout.OnLoadListener, BatchPushManager.OnToDoCountChangeListener{


    public static final String TAG = SecondaryVolumeFragment.class.getSimpleName();


    /**
     * Stores the id under "albumId", the key onCreate reads back; onCreate calls getArguments()
     * without a null check, so the fragment needs to be built through this factory.
     */
    public static SecondaryVolumeFragment newInstance(String album_id){
        SecondaryVolumeFragment fragment = new SecondaryVolumeFragment();
        Bundle args  = new Bundle();
        args.putString("albumId",album_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumId = getArguments().getString("albumId");
        // Paired with the removal in onDestroy; callbacks arriving in between write to tv_count,
        // which only exists once createContentView has run.
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
        // The integer codes 1 to 4 are what onOptionPick switches on, and the list is handed to
        // the popup in this order.
        initOptions();
    }

    /**
     * Code 4 has no matching case in onOptionPick, so picking it does nothing beyond whatever the
     * popup itself does on a pick.
     */
    private void initOptions(){
        pushOptions = new ArrayList<>();
        pushOptions.add(new PushOptionModel("推送到机器人",1));
        pushOptions.add(new PushOptionModel("手机试听",2));
        pushOptions.add(new PushOptionModel("加入到推送列表",3));
        pushOptions.add(new PushOptionModel("取消",4));

    }

    private TextView tv_count;
    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_display_searched_result,null);
        lv_searchedReslut = (ListView)view.findViewById(R.id.lv_searchedReslut);
        lv_searchedReslut.setBackgroundColor(Color.WHITE);
        rootContainer = (ViewGroup)view.findViewById(R.id.rootContainer);
        tv_count = view.findViewById(com.zenritec.chatui.R.id.tv_count);
        int count =BatchPushManager.getInstance().getToDoCount();
        // Caps the badge, so a count of 150 shows as 99; OnToDoCountChange applies the same cap to
        // later updates.
        count = count<=99?count:99;
        tv_count.setText(String.valueOf(count));
        batchPushNav = view.findViewById(R.id.batch_push_nav);
        batchPushNav.setVisibility(View.VISIBLE);
        batchPushNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the batch-push screen is refused with a failure toast when a bound
                // machine string is set but no user object exists.
                if(!TextUtils.isEmpty(QuasaraApplication.boundmachine)&&QuasaraApplication.user==null){
                    GlobalToast.showFailureToast(getActivity(),"当前帐号异常,请重新登录");
                    return;
                }
                startActivity(new Intent(getContext(), BatchPushActivity.class));
            }
        });
        refresh_search = (SwipeRefreshLayout)view.findViewById(R.id.refresh_search);
        refresh_search.setOnLoadListener(this);
        refresh_search.setLoadNoFull(false);
        refresh_search.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        // PULL_FROM_END means the load gesture starts at the bottom of the list, and it reaches
        // this fragment through onLoad.
        refresh_search.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);

        // The musics list handed in here is the one onFinishRetrievingVolume appends to before
        // calling notifyDataSetChanged on this adapter.
        mAdapter = new MyBaseAdapter<MusicBean>(musics) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final MusicBean bookDataModel = getItem(position);
                final ViewHolder holder;
                // Standard view recycling: a new row is inflated and its holder tagged only when
                // no recycled view is offered; otherwise the holder is read back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.item_searched_volume, null);
                    holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                    holder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playCount);
                    holder.tv_enshrineCount = (TextView) convertView.findViewById(R.id.tv_enshrineCount);
                    holder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
                    convertView.setTag(holder);
                } else {

                    holder = (ViewHolder) convertView.getTag();
                }

                ImageLoader.getInstance().displayImage(bookDataModel.albumn,holder.iv_cover);
                holder.tv_volumeName.setText(bookDataModel.musicName);
                // The listener is set again on every bind so that the captured item and position
                // match the row's current content rather than a recycled one.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] itemLocation = new int[2];
                        // The cover's window position is kept in the view model and becomes the
                        // start point of the add-to-list animation in case 3.
                        holder.iv_cover.getLocationInWindow(itemLocation);
                        // The decor view serves as the anchor. The options are copied into an
                        // ITextData list to match the popup's parameter type.
                        pushOptionPickerWindow.display(getActivity().getWindow().getDecorView(),
                                new VolumeItemViewModel(bookDataModel,itemLocation,position),
                                Arrays.asList(pushOptions.toArray(new ITextData[]{})));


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
        configSideBar("音频列表");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the activity. It must exist before any row click, since
        // the row listener calls display on it.
        pushOptionPickerWindow = new CommonOptionPickerWindow<>(getActivity());
        pushOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<VolumeItemViewModel>() {
            @Override
            public void onOptionPick(ITextData option, VolumeItemViewModel volumeItemViewModel) {
                PushOptionModel pushOptionModel = (PushOptionModel)option;
                switch (pushOptionModel.code){
                    case 2:
                        Intent intent = new Intent(getActivity(), TemporaryPlayerActivity.class)
                                .putExtra("audio",(Serializable)musics.get(volumeItemViewModel.volumeIndex));
                        getActivity().startActivity(intent);
                        break;

                    case 1:
                        MusicBean musicBean = musics.get(volumeItemViewModel.volumeIndex);
                        String cmd = CommandGeneratorKt.audioCommand(1,1,1,
                                String.valueOf(musicBean.id),musicBean.musicName,musicBean.musicPath,CommandGeneratorKt.createDefaultOptionExt());
                        // Builds the audio command from the track's id, name and path plus a
                        // default option extension, then opens the send screen with a
                        // scene-transition bundle.
                        SendCommandActivity.Companion.navigate(requireActivity(), null, cmd,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(requireActivity()));

                        break;
                    case 3:
                        MusicBean volumeModel = volumeItemViewModel.volumeModel;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // An empty id is sent as "-1" so the entry always carries an id field.
                            jsonObject.put("id", TextUtils.isEmpty(volumeModel.id)? "-1":volumeModel.id);
                            jsonObject.put("name",volumeModel.musicName);
                            jsonObject.put("url",volumeModel.musicPath);
                            jsonObject.put("action",1);
                            jsonObject.put("times",1);
                            jsonObject.put("type","audio");
                            jsonObject.put("start",1);
                            jsonObject.put("ext",new JSONObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(getActivity(),"无效音频");
                            // On a JSON error the method returns before anything is queued, so no
                            // entry or animation is produced.
                            return;
                        }
                        // A track with an empty name is queued under a fixed placeholder label.
                        BatchPushManager.getInstance().add(new ToDoModel(TextUtils.isEmpty(volumeItemViewModel.volumeModel.musicName)?"unkonwn":volumeItemViewModel.volumeModel.musicName,jsonObject));
                        int[] notepadPoint = new int[2];
                        batchPushNav.getLocationInWindow(notepadPoint);
                        GoodsView goodsView = new GoodsView(getActivity());
                        goodsView.setCircleStartPoint(volumeItemViewModel.itemLocation[0],volumeItemViewModel.itemLocation[1]);
                        // Aims at the button's horizontal centre and half its height above its
                        // top; for a button at (600, 1200) measuring 100 by 80, the end point is
                        // (650, 1160).
                        goodsView.setCircleEndPoint(notepadPoint[0]+batchPushNav.getMeasuredWidth()/2,notepadPoint[1]-batchPushNav.getMeasuredHeight()/2);
                        // Each add creates a new GoodsView inside rootContainer, so several
                        // animations can run at once.
                        rootContainer.addView(goodsView);
                        goodsView.startAnimation();
                        break;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base class's presenter is cast to the volume contract here; onLoad relies on this
        // field, so a load before onStart would find it null.
        volumePresenter = (SecondaryVolumeContract.IVolumePresenter)presenter;
    }

    @Override
    public boolean isActive() {
        // Once tracks are shown, activity is judged only by the loading view's state; with an
        // empty list the base class decides.
        if(musics.size()>0) return mLoadingView.isLoading();
        return super.isActive();
    }

    @Override
    public void onStartRetrieveVolume() {
        // The first fetch covers the screen with a loading page; later fetches only show an
        // indicator over the existing list.
        if(musics.size()==0) displayLoadingPage();
        else displayLoadingIndicator();
    }

    @Override
    public void onFinishRetrievingVolume(List<MusicBean> volumes) {
        showContent();dismissLoadingIndicator();
        // Results are appended, not replacing earlier ones, so each load extends the list.
        musics.addAll(volumes);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRetrieveFail(String errorType) {
        // With no tracks yet, the "not found" error text gets an empty page and any other error a
        // failure page; with tracks already shown, only a failure indicator appears.
        if(musics.size()==0){
            if(errorType== "没找到相关信息"){
                displayEmptyPage("没找到相关音频");
            }else{
                displayFailPage(errorType);
            }
        }else{
            displayFailIndicator(errorType);
        }
    }

    private List<MusicBean> musics = new ArrayList<>();
    private List<PushOptionModel> pushOptions;
    private String albumId;

    private MyBaseAdapter<MusicBean> mAdapter ;
    private SwipeRefreshLayout refresh_search;
    private ListView lv_searchedReslut;
    private View batchPushNav;
    private SecondaryVolumeContract.IVolumePresenter volumePresenter;
    private CommonOptionPickerWindow<VolumeItemViewModel> pushOptionPickerWindow;
    static class ViewHolder {
        ImageView iv_cover;
        TextView tv_volumeName;
        TextView tv_playCount;
        TextView tv_enshrineCount;
        TextView tv_origin;
    }

    @Override
    public void onLoad() {
        // Stops the swipe layout's own spinner at once; progress is then shown by the indicator
        // that onStartRetrieveVolume displays.
        refresh_search.setLoading(false);
        volumePresenter.retrieveVolume(albumId);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void OnToDoCountChange(int count) {
        count= (count<=99?count:99);
        tv_count.setText(String.valueOf(count));
    }

    private ViewGroup rootContainer;
    /**
     * Carries one row's track, its cover position and its list index from the click to the popup's
     * pick callback.
     */
    private static class VolumeItemViewModel implements CommonOptionPickerWindow.Param{
        public VolumeItemViewModel(MusicBean volumeModel,int[] itemLocation,int volumeIndex){
            this.volumeModel = volumeModel;
            this.itemLocation = itemLocation;
            this.volumeIndex = volumeIndex;
        }
        public MusicBean volumeModel;
        public int[] itemLocation;
        /**
         * Position of the row in the adapter at the time of the click, used to index musics.
         */
        public int volumeIndex;
    }

}
