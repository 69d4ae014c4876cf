/*
 * Binds AddressModel rows to the address list of ManageAddressActivity, keeping each row's checked
 * state in its model so recycled views redraw correctly. Each bind also syncs the activity's
 * select-all checkbox with whether every row is checked. The edit icon launches
 * EditAddressActivity for result through the activity.
 */
package com.zenritec.chatui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

public class ManageAddressAdapter extends BaseAdapter {
    Context context;
    List<AddressModel> list;
    CheckBox ckAll;
	/**
	 * The context must be a ManageAddressActivity, because the constructor casts it to find the
	 * select-all checkbox.
	 */
	public ManageAddressAdapter(Context context, List<AddressModel> list) {
		this.context = context;
		this.list = list;
		ckAll = (CheckBox) ((ManageAddressActivity) context).findViewById(R.id.ck_all);
	}

	/**
	 * True when every model is flagged, and also for an empty list.
	 */
	public boolean flags() {
		boolean flag = true;
		for (AddressModel s : list) {
			if (!s.isFlag()) {
				flag = false;
			}
		}
		return flag;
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
		// Ids are positions, not address ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the row and caches its child views only for a new row; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.manage_address_item, null);
			holder = new ViewHolder();
			holder.ck = (CheckBox) convertView.findViewById(R.id.ck);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.modify = (ImageView) convertView.findViewById(R.id.modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getUserName());
		holder.phone.setText(list.get(position).getMobile());
        // Status 0 gets a leading "[默认]" marker before area and address.
        if (list.get(position).getStatus()==0){
            holder.address.setText("[默认]"+list.get(position).getArea()
                    + list.get(position).getAddress());
        }else{
            holder.address.setText(list.get(position).getArea()
                    + list.get(position).getAddress());
        }
		// The listener is reset on each bind so it captures the current position. Its extras carry
		// the row's fields, flag 1 and the position, and request code 1 routes the result to the
		// activity's onActivityResult.
		holder.modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EditAddressActivity.class);
				intent.putExtra("flag", 1);
				intent.putExtra("userName", list.get(position).getUserName());
				intent.putExtra("mobile", list.get(position).getMobile());
				intent.putExtra("area", list.get(position).getArea());
				intent.putExtra("address", list.get(position).getAddress());
                intent.putExtra("auditingStatus", list.get(position).getStatus());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("position", position);
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		// Select-all follows the models: it is checked only when all rows are.
		if (flags()) {
			ckAll.setChecked(true);
		} else {
			ckAll.setChecked(false);
		}
		this.notifyDataSetChanged();
		// Set before the checked state below; setChecked does not fire an OnClickListener, so only
		// user taps change the model.
		holder.ck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ck = (CheckBox) v;
				if (ck.isChecked()) {
					list.get(position).setFlag(true);
				} else {
					list.get(position).setFlag(false);
				}
				ManageAddressAdapter.this.notifyDataSetChanged();
			}
		});
		if (list.get(position).isFlag()) {
			holder.ck.setChecked(true);
		} else {
			holder.ck.setChecked(false);
		}
		return convertView;
	}
	class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        CheckBox ck;
        ImageView modify;
    }
}
