/*
 * Lists channels from ObtainChannelsPresenter as radio-style rows. Tapping a row marks only that
 * channel as checked. It then sets the activity result from the presenter's selected channel:
 * RESULT_OK with its id and name, or RESULT_CANCELED when that id is empty. The activity does not
 * finish on a tap, so the last result set reaches ChannelDetailActivity only when the user leaves.
 * Swipe refresh and load are switched off.
 */
package com.zenritec.chatui.activity.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.ChannelModel;
import com.zenritec.chatui.presenter.concretes.ObtainChannelsPresenter;
import com.zenritec.chatui.presenter.ipresenters.IObtainChannelsPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.views.iviews.IDisplayChannelListView;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.whos.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.List;

public class ChannelListActivity extends StapleActivity implements IDisplayChannelListView {

	private ListView lv_content;
	private IObtainChannelsPresenter obtainChannelsPresenter;

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		// With the mode DISABLED, the list can only be filled through the presenter calling
		// displayChannels.
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obtainChannelsPresenter = new ObtainChannelsPresenter(this, true, null);
		// Stored in the inherited mPresenter as well, the same way ChannelDetailActivity does it.
		mPresenter = obtainChannelsPresenter;
		configSideBar("频道列表", "返回");
	}

	@Override
	public void displayChannels(final List<ChannelModel> channels) {
		final BaseAdapter mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				// A null list yields zero rows, so getView is not asked for any position.
				return channels == null ? 0 : channels.size();
			}

			@Override
			public Object getItem(int position) {
				// getItem and getItemId return placeholders; rows are read straight from channels
				// by position.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				ChannelModel channel = channels.get(position);
				// A new row inflates its views once and keeps them in a ViewHolder tag; a recycled
				// row reuses that holder.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(ChannelListActivity.this).inflate(R.layout.item_channel, parent, false);
					viewHolder.iv_channelCover = convertView.findViewById(R.id.iv_channelCover);
					viewHolder.tv_channelName = convertView.findViewById(R.id.tv_channelName);
					viewHolder.tv_channelIntro = convertView.findViewById(R.id.tv_channelIntro);
					viewHolder.tv_fansCount = convertView.findViewById(R.id.tv_fansCount);
					viewHolder.iv_checked = convertView.findViewById(R.id.iv_checked);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Every field is rebound on each call, because a recycled row still shows the
				// previous channel's data.
				ImageLoader.getInstance().displayImage(channel.image, viewHolder.iv_channelCover, ImageUtils.displayoptions);
				viewHolder.tv_channelName.setText(TextUtils.isEmpty(channel.name) ? "N/A" : channel.name);
				viewHolder.tv_channelIntro.setText(TextUtils.isEmpty(channel.intro) ? "N/A" : channel.intro);
				viewHolder.tv_fansCount.setText("粉丝:" + channel.fans);
				// Both branches set an image so that a recycled row never keeps another channel's
				// check state.
				if (channel.isChecked) {
					viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_checked);
				}else {
					viewHolder.iv_checked.setImageResource(R.drawable.ic_radio_button_unchecked);
				}
				return convertView;
			}
		};
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, tapping position 2 of four channels leaves isChecked true at index
				// 2 only and false at 0, 1 and 3.
				for (int i = 0; i < channels.size(); i++) {
					ChannelModel channel = channels.get(i);
					if (i == position) {
						channel.isChecked = true;
					} else {
						channel.isChecked = false;
					}
				}
				mAdapter.notifyDataSetChanged();
				// The selection is taken from the presenter, not from position, after the flags
				// above have been updated.
				ChannelModel targetModel = obtainChannelsPresenter.getSelectedChannel();
				// Each tap overwrites the previous result, so only the last tap before leaving
				// counts.
				if (!TextUtils.isEmpty(targetModel.channelId)) {
					Intent data = new Intent();
					data.putExtra("channelId", targetModel.channelId);
					data.putExtra("channelName", targetModel.name);
					setResult(RESULT_OK, data);
				} else {
					setResult(RESULT_CANCELED);
				}
			}
		});
	}

	class ViewHolder {
		ImageView iv_channelCover;
		TextView tv_channelName;
		TextView tv_channelIntro;
		TextView tv_fansCount;
		ImageView iv_checked;
	}

}
