/*
 * Shows audio search results for one ISBN and name in a paged list and lets the user act on each
 * item through a pop-up option picker. Pulling at the list's end calls onLoad, which asks the
 * presenter for the next page. The presenter's callbacks switch between loading, empty and failure
 * states and append each returned page to musics, the list behind the adapter. Tapping a row opens
 * the picker with the item's bean, cover position and list index. The chosen option then sends a
 * command, plays the audio locally, or queues the item for batch push and notifies the
 * activity-scoped view model.
 */
package com.velnoro.search.segments;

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
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProviders;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.MusicBean;
import com.zenritec.chatui.model.PushOptionModel;
import com.zenritec.chatui.model.ToDoModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.audioPlay.TemporaryPlayerActivity;
import com.zenritec.mvp.BaseFragment;
import com.velnoro.search.SearchComprehensiveVolumeViewModel;
import com.velnoro.search.contract.VolumeContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeFragment extends BaseFragment implements VolumeContract.IVolumeView, SwipeRefreshLayout.OnLoadListener {

    public static final String TAG = VolumeFragment.class.getSimpleName();
    /**
     * Backing list of the adapter; it only grows, since each fetched page is appended, so an index
     * taken at click time still points at the same item later.
     */
    private List<MusicBean> musics = new ArrayList<>();
    private ListView lv_searchedReslut;
    private MyBaseAdapter<MusicBean> mAdapter;

    private VolumeContract.IVolumePresenter volumePresenter;
    private SearchComprehensiveVolumeViewModel searchComprehensiveVolumeViewModel;

    /**
     * Created in onActivityCreated, so row clicks rely on that step having run; the picker hands
     * the VolumeItemViewModel given to display back to onOptionPick.
     */
    private CommonOptionPickerWindow<VolumeItemViewModel> pushOptionPickerWindow;
    private SwipeRefreshLayout refresh_search;
    /**
     * Both are read from the arguments in onCreate and sent unchanged with every page request in
     * onLoad.
     */
    private String isbn;
    private String name;
    /**
     * The picker entries; their integer codes are what onOptionPick switches on.
     */
    private List<PushOptionModel> pushOptions;

    /**
     * Factory method to create instance of VolumeFragment.
     *
     * @return Created instance of VolumeFragment.
     */
    public static VolumeFragment newInstance(String isbn, String volumeName) {
        // The keys written here must match those read in onCreate; a fragment built without this
        // factory has no arguments bundle for onCreate to read.
        Bundle args = new Bundle();
        args.putString("isbn", isbn);
        args.putString("name", volumeName);
        VolumeFragment fragment = new VolumeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isbn = getArguments().getString("isbn");
        name = getArguments().getString("name");


        initOptions();
    }

    private void initOptions() {
        pushOptions = new ArrayList<>();
        // Labels read: push to the robot, preview on the phone, add to the push list, cancel; code
        // 4 matches no case in onOptionPick, so picking it does nothing there.
        pushOptions.add(new PushOptionModel("推送到机器人", 1));
        pushOptions.add(new PushOptionModel("手机试听", 2));
        pushOptions.add(new PushOptionModel("加入到推送列表", 3));
        pushOptions.add(new PushOptionModel("取消", 4));
    }

    @Override
    public View createContentView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_display_searched_result, null);
        lv_searchedReslut = (ListView) layout.findViewById(R.id.lv_searchedReslut);
        refresh_search = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_search);
        refresh_search.setOnLoadListener(this);
        // 设置是否不满一屏加载更多,如果设置为true,就在页面不满一屏的时候不执行加载更多操作
        // 相反，如果设置为false,就在页面不满一屏的时候也执行加载更多的操作
        refresh_search.setLoadNoFull(false);
        // 设置转动的颜色
        refresh_search.setColor(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_orange_light);
        // 滚动到底部加载更多
        refresh_search.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        mAdapter = new MyBaseAdapter<MusicBean>(musics) {


            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final MusicBean bookDataModel = getItem(position);
                final ViewHolder holder;
                // A null convertView means no recycled row is available, so a new one is inflated
                // and its holder stored as the tag; otherwise the stored holder is reused.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.item_searched_volume, null);
                    holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                    holder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
                    holder.tv_playCount = (TextView) convertView.findViewById(R.id.tv_playCount);
                    holder.tv_enshrineCount = (TextView) convertView.findViewById(R.id.tv_enshrineCount);
                    holder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                ImageLoader.getInstance().displayImage(bookDataModel.albumn, holder.iv_cover
                );
                holder.tv_volumeName.setText(bookDataModel.musicName);
                // The listener is set again on every bind so it captures this row's current
                // position and bean, not those from when the recycled view was first made.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] itemLocation = new int[2];
                        // Window coordinates of the cover, later passed to handleAddVolumeAction
                        // when the item is queued.
                        holder.iv_cover.getLocationInWindow(itemLocation);
                        // The options are copied into a List<ITextData> because a
                        // List<PushOptionModel> is not assignable to that type under Java
                        // generics.
                        pushOptionPickerWindow.display(getActivity().getWindow().getDecorView()
                                , new VolumeItemViewModel(bookDataModel, itemLocation, position), Arrays.asList(pushOptions.toArray(new ITextData[0])));
                    }
                });
                return convertView;

            }
        };
        lv_searchedReslut.setAdapter(mAdapter);

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so other fragments in the same activity receive the same
        // instance.
        searchComprehensiveVolumeViewModel = ViewModelProviders.of(getActivity()).get(SearchComprehensiveVolumeViewModel.class);
        pushOptionPickerWindow = new CommonOptionPickerWindow<>(getActivity());
        pushOptionPickerWindow.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<VolumeItemViewModel>() {
            @Override
            public void onOptionPick(ITextData option, VolumeItemViewModel volumeItemViewModel) {
                // The cast holds because every option handed to the picker comes from pushOptions.
                PushOptionModel pushOptionModel = (PushOptionModel) option;
                switch (pushOptionModel.code) {
                    case 1:
                        // Options 1 and 2 look the item up by index in musics, while option 3 uses
                        // the bean captured at click time; both give the same item as long as the
                        // list is only appended to.
                        final MusicBean musicBean = musics.get(volumeItemViewModel.volumeIndex);

                        // With no signed-in user the command step stops here without any message.
                        if (QuasaraApplication.user == null)
                            return;

                        String command = CommandGeneratorKt.audioCommand(1,
                                1,
                                1,
                                musicBean.id,
                                musicBean.musicName,
                                musicBean.musicPath,
                                CommandGeneratorKt.createDefaultOptionExt());

                        // Opens the command-sending screen with the generated command and a scene
                        // transition from this activity.
                        SendCommandActivity.Companion.navigate(VolumeFragment.this.requireActivity(), null, command,
                                ActivityOptionsCompat.makeSceneTransitionAnimation(VolumeFragment.this.requireActivity()).toBundle());

                        return;
                    case 2:
                        Intent intent = new Intent(getActivity(), TemporaryPlayerActivity.class)
                                .putExtra("audio", (Serializable) musics.get(volumeItemViewModel.volumeIndex));
                        getActivity().startActivity(intent);
                        break;
                    case 3:
                        MusicBean volumeModel = volumeItemViewModel.volumeModel;
                        // Builds the push entry; a JSONException here drops the item and shows an
                        // invalid-audio toast instead of queuing it.
                        JSONObject targetVolume = new JSONObject();
                        try {
                            targetVolume.put("id", String.valueOf(volumeModel.id));
                            targetVolume.put("name", volumeModel.musicName);
                            targetVolume.put("url", volumeModel.musicPath);
                            targetVolume.put("action", 1);
                            targetVolume.put("times", 1);
                            targetVolume.put("type", "audio");
                            targetVolume.put("start", 1);
                            targetVolume.put("ext", new JSONObject());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(getActivity(), "无效音频");
                            return;
                        }
                        // The entry title falls back to the literal unkonwn when the name is empty
                        // or null.
                        BatchPushManager.getInstance().add(new ToDoModel(!TextUtils.isEmpty(volumeItemViewModel.volumeModel.musicName)?volumeItemViewModel.volumeModel.musicName:"unkonwn",targetVolume));
                        // Runs only after the entry was queued, passing the cover coordinates
                        // taken on click.
                        searchComprehensiveVolumeViewModel.handleAddVolumeAction(volumeItemViewModel.itemLocation);
                        break;

                }

            }
        });


    }


    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    @Override
    public void onStartRetrieveVolume() {
        // With items already listed only a small indicator is shown so the list stays visible;
        // otherwise the full loading page replaces it.
        if (musics.size() > 1) {
            displayLoadingIndicator();
        } else {
            displayLoadingPage();
        }
    }

    @Override
    public boolean isActive() {
        // Uses the same item threshold as onStartRetrieveVolume: in indicator mode, activity is
        // judged by the loading view instead of by the base class.
        if (musics.size() > 1) {
            return mLoadingView.isLoading();
        }
        return super.isActive();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taken from the base class's presenter field; onLoad depends on this having run first.
        volumePresenter = (VolumeContract.IVolumePresenter) presenter;
    }

    @Override
    public void onFinishRetrievingVolume(List<MusicBean> volumes) {
        // Clears any loading or failure page, then appends the new page to what is listed, so
        // pages accumulate rather than replace each other.
        showContent();
        dismissLoadingIndicator();
        musics.addAll(volumes);
        mAdapter.notifyDataSetChanged();
    }



    @Override
    public void onRetrieveFail(String errorType) {
        dismissLoadingIndicator();
        // Full-page states apply only while nothing is listed: the not-found literal that the use
        // cases send maps to an empty page, and other texts map to a failure page; with items
        // present only a failure indicator appears.
        if (musics.size() == 0) {
            if (errorType == "没找到相关信息") {
                displayEmptyPage("没找到相关音频");
            } else {
                displayFailPage(errorType);
            }
        } else {
            displayFailIndicator(errorType);
        }
    }


    @Override
    public void onLoad() {
        // The pull-to-load spinner is stopped straight away, before the request, so progress is
        // shown only through this fragment's own loading states.
        refresh_search.setLoading(false);
        volumePresenter.retrieveVolume(isbn, name);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_cover;
        TextView tv_volumeName;
        TextView tv_playCount;
        TextView tv_enshrineCount;
        TextView tv_origin;
    }


    /**
     * Carries what the picker hands back to onOptionPick: the tapped bean, its cover's window
     * position and its index in musics.
     */
    private static class VolumeItemViewModel implements CommonOptionPickerWindow.Param {
        public MusicBean volumeModel;
        public int[] itemLocation;
        public int volumeIndex;

        public VolumeItemViewModel(MusicBean volumeModel, int[] itemLocation, int volumeIndex) {
            this.volumeModel = volumeModel;
            this.itemLocation = itemLocation;
            this.volumeIndex = volumeIndex;
        }
    }


}
