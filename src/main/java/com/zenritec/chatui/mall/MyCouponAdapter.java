/*
 * Binds each CouponModel to a mycoupon_item row, reusing recycled rows through a ViewHolder stored
 * as the view's tag. getView picks the background and action label from status, and the usage text
 * from price. It then fills in the title, end date and amount.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter{
	Context context;
	List<CouponModel> list;
	
	/**
	 * Keeps the caller's list reference, so changes to that list show after notifyDataSetChanged.
	 */
	public MyCouponAdapter(Context context, List<CouponModel> list) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		// A row is inflated and its views looked up only once; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycoupon_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);// 标题
			holder.limit = (TextView) convertView.findViewById(R.id.useLimit);// 使用的条件
			holder.endDate = (TextView) convertView.findViewById(R.id.endTime);// 有效期截止时间
			holder.money = (TextView) convertView.findViewById(R.id.money);// 优惠券的面值
			holder.use = (TextView) convertView.findViewById(R.id.use_coupon);// 立即使用
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.rela);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only status 0 gets the usable look; every other status is shown as expired.
		if (list.get(position).getStatus() == 0) {// 是否过期

			holder.rela.setBackgroundResource(R.drawable.coupon);
			holder.use.setText("立即使用");

		} else {
			holder.rela.setBackgroundResource(R.drawable.overdue_coupon);
			holder.use.setText("已过期");

		}

		holder.title.setText(list.get(position).getTitle());

		// Example: price 0 shows the unconditional text, and price 50 shows 满50元可用.
		if (list.get(position).getPrice() == 0) {// 使用门槛为0的时候是无条件
			holder.limit.setText("无条件使用");

		} else {// 满多少元可以使用该优惠券
			holder.limit.setText("满" + list.get(position).getPrice() + "元可用");

		}
		holder.endDate.setText("有效期至：" + list.get(position).getEndDate());
		holder.money.setText("¥" + list.get(position).getMoney());
		return convertView;
	}

	class ViewHolder {
		TextView title, limit, endDate, money, use;
		RelativeLayout rela;
	}
}
