package com.zenritec.chatui.utils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找机器人的学习计划：取回当前机器人的学习计划列表后，
 * flag 1 按计划 id(二维码中的 planId)查找，flag 2 按课程名(setParams)查找，
 * 结果交给 HandlerResult.doSomething(是否找到, 提示, 计划 id)；网络失败时提示并由 finishListener 处理
 */
public class HandlerCode {

	private BaseActivity activity;
	private HandlerResult handlerResult;
	private TipDialog.onActionClickListener finishListener;
	private int flag;
	private int planId;
	private String name;
	private NatureSimpleAsyncTask task;

	public HandlerCode(BaseActivity activity, HandlerResult handlerResult, TipDialog.onActionClickListener finishListener) {
		this.activity = activity;
		this.handlerResult = handlerResult;
		this.finishListener = finishListener;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(int planId, int activeId) {
		this.planId = planId;
	}

	public void setParams(String name, int id) {
		this.name = name;
	}

	public void requestPlanList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
		task = new NatureSimpleAsyncTask("https://api.plans.example/wechat/api/searchCourseProject", params, null, null);
		task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(NatureSimpleAsyncTask task) {
				activity.loading();
			}

			@Override
			public void onSuccess(NatureSimpleAsyncTask task, String json) {
				activity.endloading();
				try {
					JSONArray plans = new JSONObject(json).getJSONObject("data").getJSONArray("infoList");
					for (int i = 0; i < plans.length(); i++) {
						JSONObject plan = plans.getJSONObject(i);
						if ((flag == 1 && plan.getInt("id") == planId) || (flag == 2 && plan.getString("title").equals(name))) {
							handlerResult.doSomething(true, flag == 1 ? "加入成功" : plan.getString("title"), plan.getInt("id"));
							return;
						}
					}
					handlerResult.doSomething(false, flag == 1 ? "该学习计划不存在" : "该课程还没有学习计划", planId);
				} catch (Exception e) {
					activity.showSimpleTip("确定", "获取数据失败", finishListener);
				}
			}

			@Override
			public void onFail(NatureSimpleAsyncTask task, String failreason) {
				activity.endloading();
				activity.showSimpleTip("确定", "获取数据失败", finishListener);
			}

			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
				activity.endloading();
			}
		});
		task.execute();
	}

	public void onDestroy() {
		if (task != null) {
			task.cancel(true);
		}
	}

	public interface HandlerResult {
		void doSomething(boolean isSceneExistingInPlan, String title, int planId);

		void doSomething(String s);
	}
}
