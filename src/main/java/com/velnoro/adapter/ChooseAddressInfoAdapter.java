/*
 * Lists shipping addresses with receiver, phone and full address, and marks one row as chosen by
 * its index. setSelected only records the index, and rows pick it up the next time they are bound,
 * so the caller has to refresh the list afterwards.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.model.AddressModel;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class ChooseAddressInfoAdapter extends SimpleBaseAdapter {
	private List<AddressModel> mModels;
	private Context mContext;
	/**
	 * Index of the chosen row; as an int field it starts at 0, so the first row is marked until
	 * setSelected is called.
	 */
	private int selected;
	

	public ChooseAddressInfoAdapter(Context context, List<AddressModel> models) {
		mContext = context;
		mModels = models;
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_chooseaddress_listview, parent, false);
			vh = new ViewHolder();
			vh.container=convertView.findViewById(R.id.layout);
			// Row height is 5/32 of the screen height, which is 200 pixels on a 1280-pixel-tall
			// screen.
			vh.container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*5/32f)));
			vh.TV_receiver=(TextView)convertView.findViewById(R.id.area);
			vh.TV_mobile=(TextView)convertView.findViewById(R.id.mobile);
			vh.TV_address=(TextView)convertView.findViewById(R.id.address);
			vh.IV_select=(ImageView)convertView.findViewById(R.id.selected);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		
			AddressModel model=mModels.get(position);
			// Every text field is rewritten on each bind because the row may be recycled from
			// another address.
			vh.TV_receiver.setText("收货人:"+model.getUserName());
			vh.TV_mobile.setText(model.getMobile());
			// Area and detail address are joined with no separator between them.
			vh.TV_address.setText("地址:"+model.getArea()+model.getAddress());
			// The marker is shown on the selected row and hidden on every other row.
			if(selected==position)
				vh.IV_select.setVisibility(View.VISIBLE);
			else
				vh.IV_select.setVisibility(View.INVISIBLE);
			return convertView;
	}

	public void setSelected(int position) {
		selected = position;
	}

	private class ViewHolder {
		View container;
		TextView TV_receiver;
		TextView TV_mobile;
		TextView TV_address;
		ImageView IV_select;

	}

	

}
