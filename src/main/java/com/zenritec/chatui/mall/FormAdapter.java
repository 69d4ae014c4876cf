/*
 * Binds a list of ShopCar items to rows showing name, picture, specification, price and quantity.
 * A ViewHolder is built only when a row is first inflated and is stored in the view's tag, so
 * recycled rows skip the view lookups; each call refills all five views from the item at that
 * position.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 *   购物详情适配器
 */
public class FormAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * The list is used as passed, so later changes to it show up only after the adapter is told to
	 * refresh.
	 */
	List<ShopCar> list;
	
	public FormAdapter(Context context,List<ShopCar> list){
		this.context=context;
		this.list=list;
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
		// The position itself is the id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row gets a holder; a recycled convertView already has one in its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.shop_detail_, null);
			ViewHolder holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.shopName);
			holder.pic=(ImageView)convertView.findViewById(R.id.shopDetail);
			holder.standard=(TextView)convertView.findViewById(R.id.standard);
			holder.price=(TextView)convertView.findViewById(R.id.price);
			holder.count=(TextView)convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}	
		// Read from the tag on both paths, so new and recycled rows are filled the same way.
		ViewHolder h=(ViewHolder)convertView.getTag();
		h.standard.setText("规格:"+list.get(position).getSpecifications());
		h.price.setText("¥ "+list.get(position).getPrice());
		h.count.setText("x"+list.get(position).getCount());
		h.name.setText(list.get(position).getProductName());
		// The image URL is a fixed prefix plus the item's productImg file name.
		ImageLoader.getInstance().displayImage("https://source.shop.example//wechat/wechatImages/mall/"+list.get(position).getProductImg(), h.pic,ImageUtils.displayoptions);
		return convertView;
	}

	/**
	 * Caches the five child views of one row.
	 */
	class ViewHolder{
		TextView name;
		ImageView pic;
		TextView standard;
		TextView price;
		TextView count;
	}
}
