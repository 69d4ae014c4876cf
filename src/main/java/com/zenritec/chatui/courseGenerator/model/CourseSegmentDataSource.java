/*
 * Fetches a class's course segments over HTTP. The caller's parameters become form pairs that are
 * posted through a proxied connector, and the items array under data is returned as a list of
 * generic objects. Network failures, empty lists and a failed success flag each produce a message
 * response.
 */
package com.zenritec.chatui.courseGenerator.model;

import android.util.Pair;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.domain.entity.CourseSegmentEntity;
import com.zenritec.chatui.courseGenerator.domain.repository.CourseSegmentRepository;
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

import org.json.JSONObject;

public class CourseSegmentDataSource implements CourseSegmentRepository {
    @Override
    public BaseResponse<List<Object>> fetchfetch(List<UseCase.RequestParameter> parameters) {
        String responseStr;
        List<Pair<String, String>> pairList = new ArrayList<>();

        // Parameters are copied in order, so the posted form matches the caller's list, duplicates
        // included.
        for (int i = 0; i < parameters.size(); i++) {
            UseCase.RequestParameter requestParameter = parameters.get(i);
            pairList.add(new Pair<String, String>(requestParameter.key, requestParameter.value));
        }
        try {
            DelegateConnector delegateConnector = new DelegateConnector();
            ConnectWather connectWather = new ConnectWather(delegateConnector);
            // The proxy forwards the post through connectWather to the DelegateConnector it wraps.
            // The cast needs DelegateConnector to implement IConnect.
            IConnect conn=(IConnect) Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),delegateConnector.getClass().getInterfaces(),connectWather);
            responseStr = conn.post(QuasaraApplication.DOMIAN+"wechat/api/findClassCourses",  pairList);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse<>("请检查网络是否可用");
        }
        try {
            JSONObject jObj = new JSONObject(responseStr);
            // This endpoint marks success with success equal to 1, and the list sits under
            // data.items rather than data.list.
            if (jObj.getInt("success") == 1) {
                JSONObject jObjData = jObj.getJSONObject("data");
                Gson gson = new Gson();
                // The element type is Object, so Gson builds its generic forms, maps for JSON
                // objects and doubles for numbers, which matches the List<Object> return type.
                List<CourseSegmentEntity> students = gson.fromJson(
                        jObjData.getJSONArray("items").toString(),
                        new TypeToken<List<Object>>() {
                        }.getType()
                );
                // A null or empty items array returns the not-found message.
                if (students == null || students.size() <= 0) return new BaseResponse<>("没找到相关信息");
                return new BaseResponse(students);
            } else {
                return new BaseResponse<>("服务器异常,请稍后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a non-JSON body or a missing success field, returns null
            // instead of a message, so callers must check for null.
            return null;
        }
    }
}
