/*
 * Fetches push history from the server. It copies the request parameters into pairs, posts them
 * through a proxied connector, and parses the JSON reply into entities. Failures on these paths
 * come back as a response holding a user-facing message instead of an exception.
 */
package com.zenritec.chatui.discover.courseOnLine.pushRecord.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.entities.PushRecordEntity;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.repositories.PushRecordRepository;
import com.zenritec.chatui.discover.courseOnLine.pushRecord.domain.usecases.UseCase;
import com.zenritec.chatui.utils.net.ConnectWather;
import com.zenritec.chatui.utils.net.DelegateConnector;
import com.zenritec.chatui.utils.net.IConnect;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRecordDataSource implements PushRecordRepository {
	private static final String tag = PushRecordDataSource.class.getSimpleName();


	@Override
	public BaseResponse<List<PushRecordEntity>> retrievePushRecord(List<UseCase.RequestParameter> params) {
		List<Pair<String, String>> newParams = new ArrayList<Pair<String, String>>();
		// Parameter order is kept as given; a null params list throws NullPointerException here.
		for (int i = 0; i < params.size(); i++) {
			UseCase.RequestParameter param = params.get(i);
			newParams.add(new Pair<String, String>(param.key, param.value));
		}
		DelegateConnector connector_ = new DelegateConnector();
		ConnectWather watcher = new ConnectWather(connector_);
		// Calls on connector pass through the ConnectWather invocation handler built around
		// connector_. The proxy implements only the interfaces DelegateConnector declares, so
		// IConnect must be one of them or the cast fails.
		IConnect connector = (IConnect) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), connector_.getClass().getInterfaces(), watcher);

		String source;
		try {
			source = connector.post(QuasaraApplication.DOMIAN + "wechat/v2/sourcePush/getPushHistoryList", newParams);
		} catch (Exception e) {
			e.printStackTrace();
			return new BaseResponse<List<PushRecordEntity>>("请检查网络是否可用");
		}
		try {
			JSONObject jO = new JSONObject(source);
			// Only code 200 counts as success; any other code gives the server-error message. A
			// reply that is not JSON or lacks code or _list throws JSONException and is reported
			// as a network problem.
			if (jO.getInt("code") == 200) {
				List<PushRecordEntity> pushRecordEntities = null;
				try {
					Type typeOfObjectsListV17 = new TypeToken<List<PushRecordEntity>>() {
					}.getType();
					pushRecordEntities = new Gson().fromJson(jO.getJSONArray("_list").toString(), typeOfObjectsListV17);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return new BaseResponse<List<PushRecordEntity>>("请检查网络是否可用");
				}
				// An empty or null list is returned as a failure with the not-found message, so
				// the use case calls onFail rather than onSuccess with an empty list.
				if (pushRecordEntities == null || pushRecordEntities.size() == 0) {
					return new BaseResponse<List<PushRecordEntity>>("没找到相关信息");
				} else {
					return new BaseResponse<List<PushRecordEntity>>(pushRecordEntities);
				}
			} else {
				return new BaseResponse<List<PushRecordEntity>>("服务器异常,请稍后重试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return new BaseResponse<List<PushRecordEntity>>("请检查网络是否可用");
		}

	}
}
