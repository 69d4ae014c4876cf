/*
 * Fetches a list of ClassGradeEntity records by posting the caller's key/value parameters to the
 * getStdSchedule endpoint and turning the JSON reply into a BaseResponse. Request failures and
 * JSON errors are returned as messages rather than thrown. A failed request or unparseable body
 * yields the network-check message, a non-200 code yields the server-error message, and an empty
 * list yields the not-found message. Only a non-empty list is returned as data.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.BasicCourseRepository;
import com.zenritec.chatui.utils.net.ConnectWather;
import com.zenritec.chatui.utils.net.DelegateConnector;
import com.zenritec.chatui.utils.net.IConnect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicCourseDataSource implements BasicCourseRepository {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public BaseResponse<List<ClassGradeEntity>> fetchBasicCourses(List<UseCase.RequestParameter> requestParameters) {
        // Pairs keep the caller's order and any duplicate keys; a null list throws here, before
        // any try block.
        List<Pair<String, String>> params = new ArrayList<>();
        for (int i = 0; i < requestParameters.size(); i++) {
            UseCase.RequestParameter parameter = requestParameters.get(i);
            params.add(new Pair<>(parameter.key, parameter.value));
        }
        final String responseJson;

        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            // The proxy routes each IConnect call through ConnectWather, which wraps the real
            // connector. The cast needs DelegateConnector to implement IConnect, and a failure
            // there is caught below like any other request error.
            IConnect iConnect = (IConnect) Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(),
                    delegateConnector.getClass().getInterfaces(),
                    new ConnectWather(delegateConnector));
            responseJson = iConnect.post(QuasaraApplication.DOMIAN + "wechat/v2/icourse/getStdSchedule", params);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }

        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.getInt("code") == 200) {
                // Only the "data" array is re-serialized and handed to Gson. A Gson parse failure
                // is not a JSONException, so this block does not catch it.
                List<ClassGradeEntity> classGradeEntities = new Gson().fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ClassGradeEntity>>() {
                }.getType());
                if (classGradeEntities == null || classGradeEntities.size() == 0) {
                    return new BaseResponse<>("没找到相关信息");
                } else {
                    return new BaseResponse<>(classGradeEntities);
                }
            } else {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
    }
}
