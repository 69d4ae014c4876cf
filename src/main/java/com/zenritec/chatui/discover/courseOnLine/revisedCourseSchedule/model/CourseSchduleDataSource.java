/*
 * Backs the course-schedule repository with three HTTP calls that share one pattern: copy the
 * request parameters into ordered pairs, post them through a proxied connector under
 * QuasaraApplication.DOMIAN, then read the integer "code" field of the JSON reply. The schedule
 * fetch maps the whole reply into ClassGradesWrapperEntity and treats a missing or empty data list
 * as not found. The two flag methods post to the set and cancel important-grade endpoints and
 * return an empty BaseResponse when code is 200. Request failures and unparseable replies map to
 * the network-check message, and other codes map to the server-error message.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradesWrapperEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.repositories.CourseScheduleRepository;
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

public class CourseSchduleDataSource implements CourseScheduleRepository {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public BaseResponse<ClassGradesWrapperEntity> fetchCourseScdules(List<UseCase.RequestParameter> requestParameters) {
        // Parameter order and duplicate keys are kept as given; a null list throws before the try
        // blocks.
        List<Pair<String, String>> params = new ArrayList<>();
        for (int i = 0; i < requestParameters.size(); i++) {
            UseCase.RequestParameter parameter = requestParameters.get(i);
            params.add(new Pair<>(parameter.key, parameter.value));
        }
        final String responseJson;

        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            // Each call builds a fresh connector and proxy, so no connector object is reused
            // between calls. Any exception here, including a failed cast to IConnect, returns the
            // network-check message.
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
                // Gson maps the whole reply, not just one array, onto the wrapper. The wrapper's
                // data field holds the list checked next.
                ClassGradesWrapperEntity gradesWrapperEntity = new Gson().fromJson(responseJson, new TypeToken<ClassGradesWrapperEntity>() {
                }.getType());
                if (gradesWrapperEntity.data == null || gradesWrapperEntity.data.size() == 0) {
                    return new BaseResponse<>("没找到相关信息");
                } else {
                    return new BaseResponse<>(gradesWrapperEntity);
                }
            } else {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
    }

    @Override
    public BaseResponse removeCourseVoiceLaunchFlag(List<UseCase.RequestParameter> requestParameterses) {
        List<Pair<String, String>> params = new ArrayList<>();
        for (int i = 0; i < requestParameterses.size(); i++) {
            UseCase.RequestParameter parameter = requestParameterses.get(i);
            params.add(new Pair<>(parameter.key, parameter.value));
        }
        final String responseJson;

        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            IConnect iConnect = (IConnect) Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(),
                    delegateConnector.getClass().getInterfaces(),
                    new ConnectWather(delegateConnector));
            responseJson = iConnect.post(QuasaraApplication.DOMIAN + "wechat/v2/student/grade/cancelImportantGrade", params);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }

        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.getInt("code") == 200) {
                // Code 200 counts as success and returns a BaseResponse from the no-argument
                // constructor, carrying no message.
                return new BaseResponse<>();
            } else if (jsonObject.getInt("code") == 500) {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        return new BaseResponse<>("服务器异常,请稍后重试");

    }

    @Override
    public BaseResponse setCourseVoiceLaunchFlag(List<UseCase.RequestParameter> requestParameterses) {
        List<Pair<String, String>> params = new ArrayList<>();
        for (int i = 0; i < requestParameterses.size(); i++) {
            UseCase.RequestParameter parameter = requestParameterses.get(i);
            params.add(new Pair<>(parameter.key, parameter.value));
        }
        final String responseJson;

        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            IConnect iConnect = (IConnect) Proxy.newProxyInstance(
                    Thread.currentThread().getContextClassLoader(),
                    delegateConnector.getClass().getInterfaces(),
                    new ConnectWather(delegateConnector));
            // Mirrors removeCourseVoiceLaunchFlag step for step; only the endpoint differs,
            // setImportantGrade instead of cancelImportantGrade.
            responseJson = iConnect.post(QuasaraApplication.DOMIAN + "wechat/v2/student/grade/setImportantGrade", params);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }

        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject.getInt("code") == 200) {
                return new BaseResponse<>();
            } else if (jsonObject.getInt("code") == 500) {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        return new BaseResponse<>("服务器异常,请稍后重试");
    }
}
