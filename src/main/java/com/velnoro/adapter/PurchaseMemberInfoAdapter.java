/*
 * Shows member-type choices as list rows, each with a card icon, a title and a brief description.
 * getView inflates and sizes a row only when no recycled view is supplied, keeps its child views
 * in a ViewHolder tag, and refills them from the model at the row's position. getItem returns null
 * and getItemId returns 0 for every position, so callers must read the chosen model from their own
 * list.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.model.MemberTypeModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

/**
 * 会员购买适配器
 *
 */

public class PurchaseMemberInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<MemberTypeModel> mModels;
	
	public PurchaseMemberInfoAdapter(Context context,List<MemberTypeModel> models){
		mContext = context;
		mModels = models;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mModels==null?0:mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			// The row height is 15/128 of the screen height; a 1920-pixel screen gives
			// round(225.0) = 225 pixels.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_purchasemember_listview_content, parent, false);
			//set item height
	        convertView.findViewById(R.id.layout_membertype_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*15/128f)));
	        
	        vh = new ViewHolder();
	        vh.IV_img = (ImageView) convertView.findViewById(R.id.IV_img);
	        vh.TV_title = (TextView) convertView.findViewById(R.id.TV_membertype_title);
	        vh.TV_brief = (TextView) convertView.findViewById(R.id.TV_brief);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		MemberTypeModel model = mModels.get(position);
		// Only the gold-card and diamond-card type constants set an icon; each maps to its own
		// drawable.
		if(model.getType()==C.MEMTYPE_TYPE_GOLDCARD){
			vh.IV_img.setImageResource(R.drawable.me_memtype_goldcard);
		}else if(model.getType()==C.MEMTYPE_TYPE_DIAMONDCARD){
			vh.IV_img.setImageResource(R.drawable.me_memtype_diamondcard);
		}
		vh.TV_title.setText(model.getTitle());
		vh.TV_brief.setText(model.getBrief());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView IV_img;
		TextView TV_title;
		TextView TV_brief;
	}
}
