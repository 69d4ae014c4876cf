/*
 * Lists the user's saved addresses with edit and delete buttons, and serves as the click listener
 * for both buttons. Each bind stores the row position in the buttons' tags. onClick reads that
 * position back and either hands the model to the view for editing or sends a delete request
 * through QueueManager. The adapter's list changes only after the server answers "ok". The row is
 * then dropped, the list is refreshed, and an empty page is shown once no addresses remain.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.AddressModel;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.viewinterface.IMyAddressView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAddressInfoAdapter extends SimpleBaseAdapter implements
		View.OnClickListener {
	private List<AddressModel> mModels;
	private Context mContext;
	private IMyAddressView mView;

	public MyAddressInfoAdapter(Context context, IMyAddressView view,
			List<AddressModel> models) {
		mContext = context;
		mView = view;
		mModels = models;
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fs_item_myaddress_listview_content, parent, false);
			vh = new ViewHolder();
			vh.container = convertView.findViewById(R.id.layout);
			// Row height is one fifth of the screen height, which is 256 pixels on a
			// 1280-pixel-tall screen.
			vh.container.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, (int) Math.round(ViewUtil
							.getScreenHeight() * 0.2)));
			vh.TV_name = (TextView) convertView.findViewById(R.id.name);
			vh.TV_mobile = (TextView) convertView.findViewById(R.id.mobile);
			vh.TV_address = (TextView) convertView.findViewById(R.id.address);
			vh.BTN_edit = (Button) convertView.findViewById(R.id.edit);
			vh.BTN_del = (Button) convertView.findViewById(R.id.del);
			vh.CHK_default = (CheckBox) convertView.findViewById(R.id.def);
			// The checkbox only shows whether the address is the default, so it is disabled for
			// input.
			vh.CHK_default.setEnabled(false);
			// Focusable buttons inside a ListView row would take focus from the row itself, so
			// they are made non-focusable to keep row clicks working.
			vh.BTN_del.setFocusable(false);
			vh.BTN_edit.setFocusable(false);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AddressModel model = mModels.get(position);
		vh.TV_name.setText("收货人:" + model.getUserName());
		vh.TV_mobile.setText(model.getMobile());
		vh.TV_address.setText("地址:" + model.getArea() + model.getAddress());
		// Tags are reset on each bind because the buttons belong to a recycled row and must report
		// the position that row now shows.
		vh.BTN_del.setTag(position);
		vh.BTN_edit.setTag(position);

		if (model.getStatus() == C.ADDRESS_DEFAULT) {
			vh.CHK_default.setChecked(true);
		} else {
			vh.CHK_default.setChecked(false);
		}
		vh.BTN_del.setOnClickListener(this);
		vh.BTN_edit.setOnClickListener(this);
		return convertView;

	}

	@Override
	public void onClick(View v) {
		// The position is read at click time. Deletion later removes the address at this index
		// once the request succeeds.
		final int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.edit:
			mView.toModfiyAddressIntent(mModels.get(position));
			break;
		case R.id.del:
			// The model is captured now so the success handler removes that exact object even if
			// the list has shifted by then.
			final AddressModel delModel = mModels.get(position);
			List<NameValuePair> params3 = new ArrayList<NameValuePair>();
			params3.add(new BasicNameValuePair("userAddressId", ""
					+ mModels.get(position).getId()));
			QueueManager instance = QueueManager.getInstance();
			SimpleAsyncTask task1 = new SimpleAsyncTask(
					C.HTTP_ADDRESS_DEL, params3,
					new DefaultHttpExceptionListener(mView, null));
			task1.setonHttpAckListener(new DefaultHttpAckListener(
					mView) {
				@Override
				public void onSuccess(SimpleAsyncTask task, String result) {
					super.onSuccess(task, result);
					// The default ack listener's handling runs first, and any result other than
					// "ok" leaves the list untouched.
					if (result.equals("ok")) {
						MyAddressInfoAdapter.this.mView.showTip("删除成功", null);
						mModels.remove(delModel);
						notifyDataSetChanged();
						if (mModels.size() == 0)
							MyAddressInfoAdapter.this.mView.showEmptyPage("不存在地址信息");
					}
				}
			});
			// The task is started, and what execute() returns is handed to the shared QueueManager
			// instance.
			instance.push(task1.execute());
			break;
		}
	}

	private class ViewHolder {
		View container;
		TextView TV_name;
		TextView TV_mobile;
		TextView TV_address;
		CheckBox CHK_default;
		Button BTN_del;
		Button BTN_edit;
	}
}
