package com.zenritec.chatui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投票：当前学生在该视频活动（videoActivityId）中的参赛作品，点开进入作品的投票页
 */
public class MyBallotActivity extends BaseActivity {

	private ArrayAdapter<String> adapter;
	private final List<Integer> videoInfoIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://wechat.video-service.example/wechat/api/videoLogin?vid=" + videoInfoIds.get(position))));
			}
		});
		setContentView(listView);
		if (QuasaraApplication.curStudent != null) {
			load(getIntent().getIntExtra("videoActivityId", 0));
		}
	}

	private void load(final int videoActivityId) {
		loading();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("studentId", String.valueOf(QuasaraApplication.curStudent.id)));
		params.add(new BasicNameValuePair("pageNum", String.valueOf(1)));
		params.add(new BasicNameValuePair("pageSize", String.valueOf(100000)));
		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/video/getMatchVideo", params, null, null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String s) {
				endloading();
				try {
					JSONArray data = new JSONObject(s).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject match = data.getJSONObject(i);
						if (match.getInt("videoActivityId") == videoActivityId) {
							videoInfoIds.add(match.getInt("videoInfoId"));
							adapter.add(match.getJSONObject("videoInfo").getString("vTitle"));
						}
					}
				} catch (Exception e) {
					GlobalToast.showFailureToast(MyBallotActivity.this, "获取失败");
				}
			}

			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String result) {
				endloading();
				GlobalToast.showFailureToast(MyBallotActivity.this, "获取失败");
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
				endloading();
			}
		});
		task.execute();
	}
}
