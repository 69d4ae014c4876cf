/*
 * Turns a list of CustomDate entries into list rows, each showing the entry's name and a check
 * mark whose look follows the entry's selected flag.
 */
package com.velnoro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.function.schedule.CustomDate;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class ChoiceDialogWithCheckBoxAdapter extends SimpleBaseAdapter {
	private List<CustomDate> dateList;
	private Context mContext;

	public ChoiceDialogWithCheckBoxAdapter(Context mContext,List<CustomDate> dateList) {
		super();
		this.mContext = mContext;
		this.dateList = dateList;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null==convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_view_list_textview_with_checkbox, parent, false);
			// Row height is 5/64 of the screen height, rounded, so a 1280-pixel-tall screen gives
			// 100 pixels.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(ViewUtil.getScreenHeight()*5/64f)));
			
			holder.textView=(TextView)convertView.findViewById(R.id.item_tv);
			holder.ck=(CheckBox)convertView.findViewById(R.id.item_checkBox);
			
			// The holder is stored on the row so a recycled convertView skips the view lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Selection is shown by swapping the checkbox background drawable, not by its checked
		// state. It is set on every bind so a recycled row never keeps the previous entry's mark.
		if(dateList.get(position).isSelect())
			holder.ck.setBackgroundResource(R.drawable.ic_select_robot_checked);
		else
			holder.ck.setBackgroundResource(R.drawable.ic_select_robot_default);
		holder.textView.setText(dateList.get(position).getName());
		return convertView;
	}
	
	class ViewHolder{
		TextView textView;
		CheckBox ck;
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public int getCount() {
		return dateList.size();
	}
}
