/*
 * Offers five fixed purchase amounts (2, 10, 20, 50 and 100) as list rows and highlights at most
 * one chosen row. The selected index starts at -1, so nothing is highlighted until setSelected is
 * called. That call stores the index and asks the list to redraw, and getView then colors the
 * matching row's amount and shows its check image.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

/**
 * 虚拟货币购买适配器
 *
 */

public class PurchaseVCAdapter extends SimpleBaseAdapter {
	private Context mContext;
	private final Integer[] costs = {2,10,20,50,100};
	/**
	 * -1 matches no position, so no row starts out highlighted.
	 */
	private int selected = -1;
	
	public PurchaseVCAdapter(Context context){
		mContext = context;
	}

	@Override
	public Object getItem(int position) {
		return costs[position];
	}

	@Override
	public int getCount() {
		return costs.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.fs_item_purchasevc_listview, parent, false);
			// The row height is 1/16 of the screen height; a 1920-pixel screen gives 120 pixels.
			convertView.findViewById(R.id.layout_purchasevc_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()/16f)));
			vh = new ViewHolder();
			vh.TV_cost = (TextView) convertView.findViewById(R.id.TV_cost);
			vh.IV_select = (ImageView) convertView.findViewById(R.id.IV_select);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The amount is shown with two fixed decimals; for example, position 2 shows "￥20.00元".
		vh.TV_cost.setText("￥"+costs[position]+".00元");
		
		// Both branches set the color and the visibility because a recycled row may still carry
		// the previous row's selected look.
		if(selected==position){//选中状态
			vh.TV_cost.setTextColor(Color.parseColor("#ff7d48"));
			vh.IV_select.setVisibility(View.VISIBLE);
		}else{//未选状态
			vh.TV_cost.setTextColor(Color.BLACK);
			vh.IV_select.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setSelected(int position){
		selected = position;
		// Redrawing rebinds the visible rows, which clears the old highlight and draws the new
		// one.
		notifyDataSetChanged();
	}
	
	private class ViewHolder{
		TextView TV_cost;
		ImageView IV_select;
	}
}
