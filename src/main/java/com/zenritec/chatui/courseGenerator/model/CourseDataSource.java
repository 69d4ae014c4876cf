/*
 * Implements the course repository with the same request pattern as the class source. Parameters
 * become form pairs and are posted through a proxied connector to endpoints under
 * QuasaraApplication.DOMIAN, and the JSON reply is mapped into a BaseResponse. fetch turns
 * data.list into a CourseEntityWrapper, and modifyCourseStatus reports only success or failure.
 * Each call builds its own connector and proxy and keeps no state.
 */
package com.zenritec.chatui.courseGenerator.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.domain.entity.CourseEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.repository.CourseRepository;
import com.zenritec.chatui.discover.courseOnLine.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.utils.net.ConnectWather;
import com.zenritec.chatui.utils.net.DelegateConnector;
import com.zenritec.chatui.utils.net.IConnect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDataSource implements CourseRepository {
    @Override
    public BaseResponse<CourseEntityWrapper> fetch(List<UseCase.RequestParameter> parameters) {
        String responseStr;
        List<Pair<String, String>> pairList = new ArrayList<>();
        // Pairs keep the caller's parameter order, and duplicates are kept as separate entries.
        for (int i = 0; i < parameters.size(); i++) {
            UseCase.RequestParameter requestParameter = parameters.get(i);
            pairList.add(new Pair<String, String>(requestParameter.key, requestParameter.value));
        }
        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            ConnectWather connectWather = new ConnectWather(delegateConnector);
            // The proxy exposes DelegateConnector's interfaces and routes each call through
            // connectWather. The cast to IConnect holds only if DelegateConnector implements it.
            IConnect conn=(IConnect) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),delegateConnector.getClass().getInterfaces(),connectWather);
            responseStr = conn.post(QuasaraApplication.DOMIAN+"wechat/v2/lesson/getClassRoomList", pairList);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        try {
            JSONObject jObj=new JSONObject(responseStr);
            // A code other than 200 yields the server-error message. A missing code throws and
            // reaches the same message through the outer catch.
            if(jObj.getInt("code")==200){
                JSONObject jObjData=jObj.getJSONObject("data");
                Gson gson=new Gson();
                List<CourseEntityWrapper.CourseEntity> students = gson.fromJson(
                        jObjData.getJSONArray("list").toString(),
                        new TypeToken<List<CourseEntityWrapper.CourseEntity>>(){}.getType()
                );
                // A null or empty list, for example "list":[], gives the not-found message rather
                // than an empty wrapper.
                if(students==null||students.size()==0)return new BaseResponse<>("没找到相关信息");
                CourseEntityWrapper courseListWrapper=new CourseEntityWrapper();
                courseListWrapper.courseEntities=students;
                // paging fields are required in the response but not kept
                jObjData.getInt("pageNumber");
                // If pageNumber or totalPage is missing, getInt throws and the server-error
                // message replaces the parsed list.
                jObjData.getInt("totalPage");
                return new BaseResponse<>(courseListWrapper);
            }else{
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("服务器异常,请稍后重试");
        }
    }

    @Override
    public BaseResponse modifyCourseStatus(List<UseCase.RequestParameter> parameters) {
        String responseStr;
        List<Pair<String, String>> pairList = new ArrayList<>();
        for (int i = 0; i < parameters.size(); i++) {
            UseCase.RequestParameter requestParameter = parameters.get(i);
            pairList.add(new Pair<String, String>(requestParameter.key, requestParameter.value));
        }
        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            ConnectWather connectWather = new ConnectWather(delegateConnector);
            IConnect conn=(IConnect) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),delegateConnector.getClass().getInterfaces(),connectWather);
            responseStr = conn.post(QuasaraApplication.DOMIAN+"wechat/v2/lesson/saveClassRoom", pairList);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        try {
            JSONObject jObj=new JSONObject(responseStr);
            // Success is code 200 here, while the class source's status switch checks success
            // equal to 1. On success the response carries no data.
            if(jObj.getInt("code")==200){
                return new BaseResponse<>();
            }else{
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new BaseResponse<>("服务器异常,请稍后重试");
        }
    }
}
