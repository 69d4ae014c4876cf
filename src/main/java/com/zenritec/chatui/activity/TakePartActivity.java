package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用视频（id）参加视频比赛：输入活动编号后提交
 */
public class TakePartActivity extends BaseActivity {

	private EditText et_activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		et_activityId = new EditText(this);
		et_activityId.setHint("请输入活动编号");
		et_activityId.setInputType(InputType.TYPE_CLASS_NUMBER);
		root.addView(et_activityId);
		Button btn_takePart = new Button(this);
		btn_takePart.setText("参加比赛");
		btn_takePart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePart();
			}
		});
		root.addView(btn_takePart);
		setContentView(root);
	}

	private void takePart() {
		String activityId = et_activityId.getText().toString();
		if (TextUtils.isEmpty(activityId)) {
			GlobalToast.showFailureToast(this, "请输入活动编号");
			return;
		}
		loading();
		List<NameValuePair> valuePairs = new ArrayList<>();
		valuePairs.add(new BasicNameValuePair("activityId", activityId));
		valuePairs.add(new BasicNameValuePair("vid", "" + getIntent().getIntExtra("id", 0)));
		NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/api/saveVideoCompetition", valuePairs, null, null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask asyncTask, String content) {
				endloading();
				try {
					if (new JSONObject(content).getInt("success") == 1) {
						GlobalToast.showSuccessToast(TakePartActivity.this, "参加成功");
						setResult(RESULT_OK);
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				GlobalToast.showFailureToast(TakePartActivity.this, "参加失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSending(NatureSimpleAsyncTask asyncTask) {
			}

			@Override
			public void onFail(NatureSimpleAsyncTask asyncTask, String result) {
				endloading();
				GlobalToast.showFailureToast(TakePartActivity.this, "参加失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask asyncTask) {
				endloading();
			}
		});
		task.execute();
	}
}
