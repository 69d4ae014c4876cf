/*
 * Fetches study-rule time-table entries by posting request parameters to the getStudyRule endpoint
 * and mapping the reply to a BaseResponse. Unlike the schedule sources, success is signalled by an
 * integer "success" field equal to 1, and the list sits under data.items. Request failures and any
 * parse error give the network-check message, other success values give the server-error message,
 * and an empty list gives the not-found message.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.TimeTableEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.TimeTablesRepository;
import com.zenritec.chatui.utils.net.ConnectWather;
import com.zenritec.chatui.utils.net.DelegateConnector;
import com.zenritec.chatui.utils.net.IConnect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TimeTableDataSource implements TimeTablesRepository {
    @Override
    public BaseResponse<List<TimeTableEntity>> fetchTimeTable(List<UseCase.RequestParameter> requestParameters) {

        // Pairs keep the caller's order and duplicate keys; a null list throws before the first
        // try.
        List<Pair<String, String>> params = new ArrayList<>();
        for (int i = 0; i < requestParameters.size(); i++) {
            UseCase.RequestParameter parameter = requestParameters.get(i);
            params.add(new Pair<>(parameter.key, parameter.value));
        }
        final String responseJson;

        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            // The connector setup matches the other data sources. Any exception, including a
            // failed cast to IConnect, becomes the network-check message.
            IConnect iConnect = (IConnect) Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(),
                    delegateConnector.getClass().getInterfaces(),
                    new ConnectWather(delegateConnector));
            responseJson = iConnect.post(QuasaraApplication.DOMIAN + "wechat/api/getStudyRule", params);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }

        List<TimeTableEntity> timeTableEntities;
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            // Example: {"success":1,"data":{"items":[]}} parses to an empty list, which passes
            // this block and is reported as not found below. {"success":0} returns the
            // server-error message.
            if (jsonObject.getInt("success") == 1) {
                JSONObject dataJobj = jsonObject.getJSONObject("data");
                timeTableEntities = new Gson().fromJson(dataJobj.getJSONArray("items").toString(), new TypeToken<List<TimeTableEntity>>() {
                }.getType());

            } else {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (Exception e) {
            // Catching Exception covers a missing data or items key as well as Gson errors.
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        // The emptiness check sits after the try, so only successfully parsed replies reach it,
        // and a null result from Gson is treated like an empty list.
        if (timeTableEntities == null || timeTableEntities.size() == 0) {
            return new BaseResponse<>("没找到相关信息");
        } else {
            return new BaseResponse<>(timeTableEntities);
        }
    }
}
