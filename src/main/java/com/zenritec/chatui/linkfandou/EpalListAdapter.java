/*
 * Lists EpalInfo devices, one row per entry, for a ChoiceNumberActivity host. Each row shows a
 * label built from the entry's type and id, an icon picked by looking the id up in
 * QuasaraApplication, and a modify button. Tapping that button reports the row position through
 * the public modifyInterface callback, which the owner sets. Rows are recycled through a
 * ViewHolder stored as the view tag.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.login.EpalInfo;

import java.util.List;

public class EpalListAdapter extends BaseAdapter {
	Context context;
	List<EpalInfo> list;
	public ModifyInterface modifyInterface;
	ChoiceNumberActivity activity;
	/**
	 * The context is cast to ChoiceNumberActivity, so building this adapter from any other context
	 * throws ClassCastException.
	 */
	public EpalListAdapter(final Context context, List<EpalInfo> list2) {
		this.context = context;
		this.list = list2;
		activity=(ChoiceNumberActivity)context;
	}
	/**
	 * Swaps in the given list as the backing list and redraws every visible row from it.
	 */
	public void  setAndNotifyDatasChanged(List<EpalInfo> list2) {
		this.list = list2;
		notifyDataSetChanged();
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
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. Its holder is kept as the tag, so
		// later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.epal_list, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.tv_list_device_info);
			holder.iv_device = (ImageView) convertView.findViewById(R.id.iv_list_device_icon);
			holder.iv_modify=(ImageView)convertView.findViewById(R.id.iv_modify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EpalInfo epalInfo = list.get(position);
		String deviceNumber = epalInfo.getEpalId();
		String deviceType = epalInfo.getDeviceType();
		// A switch on a String throws NullPointerException if getDeviceType returns null. Every
		// type except "eggy" is labelled "oo". For example, type "qy" with id "123" becomes
		// "oo(123)".
		switch (deviceType) {

			case "eggy":
				deviceType = "eggy";
				break;
			default:
				deviceType = "oo";
				break;
		}
		String deviceClass = deviceType + "(" + epalInfo.getEpalId() + ")";
		holder.textView.setText(deviceClass);
		// The icon comes from the application's lookup by id, not from deviceType. "eggy" gives
		// the epal icon, "qy" gives the qy icon, and any other value gives the oo icon.
		if(QuasaraApplication.getInstance().getRobotInfo(list.get(position).getEpalId()).equals("eggy")){
			holder.iv_device.setImageResource(R.drawable.ic_device_classify_epal);
		}else if(QuasaraApplication.getInstance().getRobotInfo(list.get(position).getEpalId()).equals("qy")){
			holder.iv_device.setImageResource(R.drawable.device_qy);
		}else{
			holder.iv_device.setImageResource(R.drawable.product_oo);
		}
		// A fresh listener is attached on every bind, so it holds this row's current position. If
		// no callback is set, clicks do nothing.
		holder.iv_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(modifyInterface != null){
					modifyInterface.modify(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView iv_device;
		ImageView iv_modify;
	}
	interface ModifyInterface{
		void modify(int position);
	}

}
