/*
 * Shows a grid of music tags supplied by a presenter and opens a detail screen for the tapped tag,
 * while a badge mirrors the batch-push to-do count held by BatchPushManager. createContentView
 * builds the views and wires the title buttons and pull-from-end loading. onCreate then creates
 * the presenter, registers this activity as a to-do count listener and seeds the badge. Each
 * onLoad asks the presenter for tags, which come back through displayMusicTags. The listener added
 * in onCreate is removed again in onDestroy.
 */
package com.zenritec.chatui.activity.recommendedmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.MusicTagsContract;
import com.zenritec.chatui.discover.BatchPushManager;
import com.zenritec.chatui.presenter.ObtainMusicTagsPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.RoundTextView;
import com.zenritec.function.bacthPush.BatchPushActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;

public class MusicTagsActivity extends StapleActivity implements SwipeRefreshLayout.OnLoadListener, MusicTagsContract.IDisplayMusicTagsView, BatchPushManager.OnToDoCountChangeListener {

    private SwipeRefreshLayout refresh;
    private GridView gv_tags;
    private RoundTextView tv_sourceCount;
    private MusicTagsContract.IObtainMusicTagsPresenter obtainMusicTagsPresenter;
    private MyBaseAdapter<MusicTagsContract.MusicTagModel> mAdapter;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.music_push, null);
        gv_tags = (GridView) view.findViewById(R.id.gv_tags);
        tv_sourceCount = (RoundTextView) view.findViewById(R.id.tv_sourceCount);
        tv_sourceCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the batch-push screen requires a logged-in user; without one only a
                // failure toast is shown.
                if (QuasaraApplication.user == null) {
                    GlobalToast.showFailureToast(MusicTagsActivity.this, "当前帐号异常,请重新登录");
                    return;
                }

                startActivity(new Intent(MusicTagsActivity.this, BatchPushActivity.class));
            }
        });
        view.findViewById(R.id.iv_return_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        view.findViewById(R.id.iv_more_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicTagsActivity.this, SearchComprehensiveVolumeActivity.class);
                // The search screen is told not to start a search as soon as it opens.
                intent.putExtra("shouldSearchAtFirst", false);
                startActivity(intent);
            }
        });
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        // PULL_FROM_END enables only the load-more gesture at the bottom of the grid, not
        // pull-to-refresh at the top.
        refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
        refresh.setOnLoadListener(this);
        refresh.setColor(android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_orange_light, android.R.color.holo_orange_light);
        return view;
    }

    @Override
    public void onLoad() {
        // The loading indicator is cleared before the request is made, so it does not wait for the
        // presenter's reply.
        refresh.setLoading(false);
        obtainMusicTagsPresenter.obtainMusicTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideBar();
        obtainMusicTagsPresenter = new ObtainMusicTagsPresenter(true, this, null);
        // The same presenter is also stored in the inherited mPresenter field, so base-class code
        // and this activity share one instance.
        mPresenter = obtainMusicTagsPresenter;
        BatchPushManager.getInstance().addOnToDoCountChangeListener(this);
        // tv_sourceCount is assigned only in createContentView, so that method must have run
        // before this line.
        tv_sourceCount.setText(String.valueOf(BatchPushManager.getInstance().getToDoCount()));
    }

    @Override
    public void displayMusicTags(final List<MusicTagsContract.MusicTagModel> musicTags) {
        // Only the first call builds the adapter and the click listener, and both capture that
        // call's list. Later calls just notify the adapter, so new tags appear only if they were
        // put into that same list.
        if (mAdapter == null) {
            mAdapter = new MyBaseAdapter<MusicTagsContract.MusicTagModel>(musicTags) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    final MusicTagsContract.MusicTagModel item = getItem(position);
                    ViewHolder viewHolder;
                    if (convertView == null) {
                        viewHolder = new ViewHolder();
                        convertView = LayoutInflater.from(MusicTagsActivity.this).inflate(R.layout.item_music, parent, false);
                        viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                        viewHolder.tv_musicName = (TextView) convertView.findViewById(R.id.tv_musicName);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    ImageLoader.getInstance().displayImage(item.image, viewHolder.iv_cover, ImageUtils.displayoptions);
                    // A null or empty tag name is shown as "N/A".
                    viewHolder.tv_musicName.setText(!TextUtils.isEmpty(item.tagName) ? item.tagName : "N/A");
                    return convertView;
                }
            };
            gv_tags.setAdapter(mAdapter);
            gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent(MusicTagsActivity.this,MusicClassifyDetailActivity.class);
                    // The tag name and id of the tapped position are passed to the detail screen
                    // under the keys "tag" and "tagId".
                    intent.putExtra("tag",musicTags.get(position).tagName);
                    intent.putExtra("tagId",musicTags.get(position).id);
                    startActivity(intent);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the cell's child views in the view tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView iv_cover;
        TextView tv_musicName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the manager from holding this destroyed activity and updating
        // its views.
        BatchPushManager.getInstance().removeOnToDoCountChangeListener(this);
    }

    @Override
    public void OnToDoCountChange(int count) {
        // The count is read back from the manager rather than taken from the argument.
        tv_sourceCount.setText(String.valueOf(BatchPushManager.getInstance().getToDoCount()));
    }
}
