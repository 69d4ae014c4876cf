package com.zenritec.chatui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人的联系人列表(与家庭成员同一接口)，点击进入联系人详情
 */
public class ContactFragment extends Fragment {

	private ListView listView;
	private final List<Family> contacts = new ArrayList<Family>();
	private final List<String> names = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Family family = contacts.get(position);
				Intent intent = new Intent(getActivity(), CantactDetailActivity.class);
				intent.putExtra("userId", family.getUsername());
				intent.putExtra("nickname", family.getName());
				intent.putExtra("role", family.getRole());
				intent.putExtra("id", family.getId());
				intent.putExtra("isBind", family.getIsBind());
				intent.putExtra("flag", 0);
				startActivity(intent);
			}
		});
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
				String result = HttpUtil.doPost("https://api.example/wechat/api/searchDeviceRelations", params);
				final List<Family> loaded = new ArrayList<Family>();
				boolean failed = false;
				try {
					JSONObject json = new JSONObject(result);
					if (json.getInt("success") == 1) {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							Family family = new Family("", item.getString("role"), item.getString("friendId"), item.getString("friendName"));
							family.setId(item.getInt("id"));
							family.setIsBind(item.getInt("isbind"));
							loaded.add(family);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				final boolean loadFailed = failed;
				if (getActivity() == null) return;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadFailed) {
							Toast.makeText(listView.getContext(), "联系人加载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						contacts.clear();
						contacts.addAll(loaded);
						names.clear();
						for (Family family : contacts) {
							names.add(family.getName());
						}
						listView.setAdapter(new ClassifyAdapter(getActivity(), names));
					}
				});
			}
		}.start();
	}
}
