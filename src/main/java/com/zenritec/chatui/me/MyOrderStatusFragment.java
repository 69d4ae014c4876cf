package com.zenritec.chatui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.mall.FormListAdapter;
import com.zenritec.chatui.mall.FormListModel;
import com.zenritec.chatui.model.OrderStatusModel;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 某一状态(全部、待付款、待评价、退款)的商城订单列表
 */
public class MyOrderStatusFragment extends Fragment {

	private OrderStatusModel mStatus;
	private ListView listView;

	public MyOrderStatusFragment(OrderStatusModel status) {
		mStatus = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
				params.add(new BasicNameValuePair("status", mStatus.getId() + ""));
				String result = HttpUtil.doPost("https://wechat.shop.example/wechat/api/getMallOrderInfo", params);
				final List<FormListModel> orders = new ArrayList<FormListModel>();
				try {
					String infoList = new JSONObject(result).getJSONArray("infoList").toString();
					orders.addAll(Arrays.asList(new Gson().fromJson(infoList, FormListModel[].class)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(new FormListAdapter(getActivity(), orders));
					}
				});
			}
		}.start();
	}
}
