/*
 * Binds collection items into list rows, each showing a name and a cover image loaded with Glide.
 * It keeps the caller's list object, so items added to or removed from that list appear after
 * notifyDataSetChanged.
 */
package com.zenritec.chatui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class MyCollectionInfoAdapter extends BaseAdapter{
	
	private List<CollectionList> list;
	private Context mContext;
	public MyCollectionInfoAdapter(Context c,List<CollectionList> mlist){
		mContext=c;
		list=mlist;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder vh;
		if(view==null){
			vh=new ViewHolder();
			view= LayoutInflater.from(mContext).inflate(R.layout.item_act_me_mycollection,arg2,false);
            View container_image=view.findViewById(R.id.container_image);
            // Cover height is 5/32 of the screen height; for example, a screen 1920 pixels tall
            // gives 300.
            container_image.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight() * 5 / 32f))
            );
			vh.IV_cover=(ImageView)view.findViewById(R.id.online_mall_item_iv);
			vh.TV_name=(TextView)view.findViewById(R.id.online_mall_item_tv);
			// The holder is stored in the tag so that recycled rows skip the view lookups.
			view.setTag(vh);
		}else{
			vh=(ViewHolder)view.getTag();
		}

		vh.TV_name.setText(list.get(position).getName());
		String url=list.get(position).getLogo();
		// Only .png logos are loaded: the file name after the last slash is appended to the mall
		// image path, and anything else shows the blank drawable.
		if(url!=null&&url.endsWith(".png")){
			url="http://api.example/wechat/wechatImages/mall/"+url.substring(url.lastIndexOf("/")+1);
			Glide.with(vh.IV_cover.getContext())
					.load(url)
					.into(vh.IV_cover);
		}else{
			Glide.with(vh.IV_cover.getContext())
					.load(R.drawable.blank)
					.into(vh.IV_cover);
		}
		return view;
	}

	class ViewHolder{
		ImageView IV_cover;
		TextView TV_name;
	}
}
