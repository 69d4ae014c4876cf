/*
 * Shows choice options as full-width rows whose colours mark the chosen ones: orange with white
 * text when chosen, light grey with dark text otherwise. setData keeps the caller's list and
 * redraws it. getValue then reports the value of the first chosen entry. The choice state lives in
 * each model's isChoose flag, which this adapter only reads.
 */
package com.zenritec.chatui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.utils.ViewUtil;

import java.util.List;

public class PrepareLessonChooseAdapter extends BaseAdapter {
	private Context context;
	private List<PrepareLessonsMainActivity.ChooseModel> modelList;
	private int selectedColor,unselectedColor,selectedTextColor,unselectedTextColor;
	
	public PrepareLessonChooseAdapter(Context context){
		this.context = context;
		selectedColor = Color.parseColor("#FF9800");
		unselectedColor = Color.parseColor("#F2F2F2");
		selectedTextColor = Color.WHITE;
		unselectedTextColor = Color.parseColor("#333333");
	}

	@Override
	public int getCount() {
		return modelList == null?0:modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the value of the first entry with isChoose set, or 0 when none is chosen. A chosen
	 * entry whose value is 0 therefore looks the same as no choice.
	 */
	public int getValue(){
		for(PrepareLessonsMainActivity.ChooseModel model : modelList){
			if(model.isChoose){
				return model.value;
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_preparelesson_typeinfo, parent,false);
			// Each row is one twelfth of the screen height. The height is set only when a row is
			// first inflated, because recycled rows keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.getScreenHeight() / 12));
			vh.TV_title = (TextView) convertView .findViewById(R.id.tv_title);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		vh.TV_title.setText(modelList.get(position).name);
		if(modelList.get(position).isChoose){
			vh.TV_title.setTextColor(selectedTextColor);
			vh.TV_title.setBackgroundColor(selectedColor);
		}else{
			vh.TV_title.setTextColor(unselectedTextColor);
			vh.TV_title.setBackgroundColor(unselectedColor);
		}
		return convertView;
	}
	
	public void setData(List<PrepareLessonsMainActivity.ChooseModel> modelList){
		this.modelList = modelList;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView TV_title;
	}
}
