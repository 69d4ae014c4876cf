/*
 * Lists virtual-currency records as rows, each with a remark, a creation date and a signed amount.
 * getView inflates and sizes a row only when no recycled view is supplied, and caches its three
 * text views in a ViewHolder tag. It then formats the model at the requested position into them.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.model.VCRecordModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

/**
 * 虚拟货币消费记录适配器
 *
 */

public class VCRecordInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<VCRecordModel> mModels;
	
	public VCRecordInfoAdapter(Context context,List<VCRecordModel> models){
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
			// The row height is 18/128 of the screen height; a 1920-pixel screen gives 270 pixels.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_vcrecord_listview, parent, false);
			//set item height
	        convertView.findViewById(R.id.layout_vcrecord_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*18/128f)));
	        
			vh = new ViewHolder();
			vh.TV_remark = (TextView) convertView.findViewById(R.id.TV_remark);
			vh.TV_purchasedate = (TextView) convertView.findViewById(R.id.TV_purchasedate);
			vh.TV_count = (TextView) convertView.findViewById(R.id.TV_count);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		VCRecordModel model = mModels.get(position);
		String remark = model.getRemark();
		// Any remark whose text contains "null" is replaced by a fixed label. Otherwise each comma
		// becomes a line break, so "a,b" shows on two lines.
		if(remark.contains("null")){
			vh.TV_remark.setText("该次消费记录");
		}else{
			vh.TV_remark.setText(remark.replace(",", "\n"));
		}
		
		vh.TV_purchasedate.setText(model.getCreateDate());
		int fraction = model.getFraction();
		// Positive amounts get an explicit "+", for example 5 shows as "+5". Zero and negative
		// amounts use the number's own text, so 0 shows as "0" and -3 as "-3".
		if(fraction>0){
			vh.TV_count.setText("+"+model.getFraction());
		}else{
			vh.TV_count.setText(""+model.getFraction());
		}
		
		return convertView;
	}

	private class ViewHolder{
		TextView TV_remark;
		TextView TV_purchasedate;
		TextView TV_count;
	}
}
