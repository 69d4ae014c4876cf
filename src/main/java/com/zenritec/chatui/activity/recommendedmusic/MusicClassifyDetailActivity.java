/*
 * Shows the detail screen for one music tag as three tabs (albums, channels and volumes) over a
 * shared container. onCreate reads the tag name and id from the intent and starts a presenter with
 * the tag id. The presenter replies through displayComprehensiveContent with all three lists,
 * which creates one fragment per list, adds all three to the container and shows the volumes tab.
 * After that, tab clicks go through switchCheckedTab, which updates selection and backgrounds, and
 * only when the selection actually changes do they run a show/hide transaction.
 */
package com.zenritec.chatui.activity.recommendedmusic;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.AlbumsContract;
import com.zenritec.chatui.contract.ChannelsContract;
import com.zenritec.chatui.contract.MusicTagDetailContract;
import com.zenritec.chatui.contract.VolumesContract;
import com.zenritec.chatui.presenter.ObtainMusicTagDetailPresenter;
import com.velnoro.activity.StapleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MusicClassifyDetailActivity extends StapleActivity implements MusicTagDetailContract.IDisplayMusicTagDetailView,View.OnClickListener{
    private MusicTagDetailContract.IObtainMusicTagDetailPresenter obtainMusicTagDetailPresenter;
    /**
     * All three fragments are created in displayComprehensiveContent, and the show/hide methods
     * below need all of them to be non-null.
     */
    private VolumeListFragment volumeListFragemnts;
    private AlbumListFragment albumListFragment;
    private ChannelListFragment channelListFragment;
    private FragmentManager fragmentManager;
    private TextView tv_volume;
    private TextView tv_channel;
    private TextView tv_album;

    private String tagId;
    /**
     * Built by createStateStyle and shared by all three tab labels, so each label's text color
     * follows its own selected state.
     */
    private ColorStateList colorStateList;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    @Override
    public View createContentView() {
        View contentView= LayoutInflater.from(this).inflate(R.layout.activity_music_classify_detail,null);
        // This has to run before the setTextColor calls below, which read colorStateList and would
        // otherwise receive null.
        createStateStyle();
        tv_album=(TextView)contentView.findViewById(R.id.tv_album);
        tv_album.setTextColor(colorStateList);
        tv_channel=(TextView)contentView.findViewById(R.id.tv_channel);
        tv_channel.setTextColor(colorStateList);
        tv_volume=(TextView)contentView.findViewById(R.id.tv_volume);
        tv_volume.setTextColor(colorStateList);
        tv_album.setOnClickListener(this);
        tv_channel.setOnClickListener(this);
        tv_volume.setOnClickListener(this);
        return contentView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tagName = getIntent().getStringExtra("tag");

        configSideBar(TextUtils.isEmpty(tagName)?"":tagName);

        // A missing tagId extra falls back to -1, so the id becomes the string "-1".
        tagId = String.valueOf(getIntent().getIntExtra("tagId",-1));
        fragmentManager = getSupportFragmentManager();

        Map<String,String > taskParams=new HashMap<String, String>();
        taskParams.put("tagId",tagId);
        // The same presenter is stored both in the base class's mPresenter and in the typed field.
        mPresenter=obtainMusicTagDetailPresenter=new ObtainMusicTagDetailPresenter(this,true,taskParams);
    }

    /** 展示标签详情页-专辑 */
    private void displayAlbums(){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // Shows one fragment and hides the other two; all three stay added, so switching tabs
        // never recreates them.
        fragmentTransaction.show(albumListFragment).hide(channelListFragment).hide(volumeListFragemnts);
        fragmentTransaction.commit();
    }

    /** 展示标签详情页-频道 */
    private void displayChannels(){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.show(channelListFragment).hide(albumListFragment).hide(volumeListFragemnts);
        fragmentTransaction.commit();
    }

    /** 展示标签详情页-卷 */
    private void displayVolumes(){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.show(volumeListFragemnts).hide(albumListFragment).hide(channelListFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void displayComprehensiveContent(ArrayList<AlbumsContract.AlbumModel> albums,ArrayList<ChannelsContract.ChannelModel> channels,ArrayList<VolumesContract.VolumeModel> volumes) {
        // Each fragment gets its own list plus the tag id, which it forwards to the screens it
        // opens.
        albumListFragment= AlbumListFragment.newInstance(albums,tagId);
        channelListFragment= ChannelListFragment.newInstance(channels,tagId);
        volumeListFragemnts= VolumeListFragment.newInstance(volumes, tagId);

        FragmentTransaction transaction=fragmentManager.beginTransaction();
        // All three fragments go into the same container, tagged by class name, and visibility
        // rather than replacement decides which one is seen.
        transaction.add(R.id.container, albumListFragment,AlbumListFragment.class.getName());
        transaction.add(R.id.container, channelListFragment,ChannelListFragment.class.getName());
        transaction.add(R.id.container, volumeListFragemnts,VolumeListFragment.class.getName());
        transaction.commit();

        // Sets the volumes tab as selected directly, without going through switchCheckedTab, so
        // this starting state applies no matter what was selected before.
        tv_volume.setSelected(true);
        tv_volume.setBackground(selectedDrawable);
        tv_channel.setSelected(false);
        tv_channel.setBackground(unselectedDrawable);
        tv_album.setSelected(false);
        tv_album.setBackground(unselectedDrawable);
        // Runs in a second transaction after the add. The two are committed in order, so the
        // show/hide acts on fragments that are already added.
        displayVolumes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_album:
                // The visible fragment changes only when switchCheckedTab reports a new selection,
                // so tapping the current tab does nothing.
                if(switchCheckedTab(v.getId()))
                    displayAlbums();

                break;
            case R.id.tv_channel:
                if(switchCheckedTab(v.getId()))
                    displayChannels();
                break;
            case R.id.tv_volume:
                if(switchCheckedTab(v.getId()))
                    displayVolumes();
                break;
        }
    }

    /**
     * 替换三个按钮的选中状态
     * @param checkedViewId 即将被选中的按钮
     * @return 是否成功切换选中对象
     */
    private boolean switchCheckedTab(int checkedViewId){
        int checkedIndex=-1;

        // The array order only sets the search order; matching is done by view id.
        TextView[] checkVies={tv_volume,tv_album,tv_channel};
        for (int i=0;i<checkVies.length;i++){
            // Once the clicked label is found the loop stops, and if that label is already
            // selected, checkedIndex stays -1.
            if(checkVies[i].getId()==checkedViewId) {
                if(!checkVies[i].isSelected())
                    checkedIndex = i;
                break;
            }
        }

        // For example, with volumes selected, tapping the album label finds index 1, gives it the
        // selected state and filled background, clears the other two, and returns true.
        if(checkedIndex!=-1){
            for(int i=0;i<checkVies.length;i++){
                if(i==checkedIndex) {
                    checkVies[i].setSelected(true);
                    checkVies[i].setBackground(selectedDrawable);
                }
                else{
                    checkVies[i].setSelected(false);
                    checkVies[i].setBackground(unselectedDrawable);
                }
            }
            return true;
        }
        // Either no label matched or the match was already selected, so nothing was changed.
        return false;
    }

    /** 创建三个按钮的选中状态style  */
    private void createStateStyle(){
        selectedDrawable= getResources().getDrawable(R.drawable.drawable_cirangle_orange);
        unselectedDrawable=getResources().getDrawable(R.drawable.drawable_solid_white_orange_stroke);
        // Each color pairs by index with a state row below.
        int[] colors=new int[]{
                Color.parseColor("#ff9d1c"),
                Color.WHITE
        };
        // The first row matches labels that are not selected and gives the hex color. The second
        // matches selected labels and gives white, which sits on the selected background drawable.
        int[][] colorStatus=new int[][]{
                {-android.R.attr.state_selected},
                {android.R.attr.state_selected}
        };
        colorStateList =new ColorStateList(colorStatus,colors);
    }
}
