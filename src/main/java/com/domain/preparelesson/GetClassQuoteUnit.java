/*
 * Calls the class-quote API at a fixed full URL with a teacher name, a classroom id and a teacher
 * id. The reply comes back as a ResultModel whose payload type is left as Object.
 */
package com.domain.preparelesson;

import com.BaseUnit;
import com.data.network.api.preprelesson.ClassQuoteApi;
import com.data.network.api.preprelesson.ResultModel;
import com.data.network.client.RetrofitHelper;

import io.reactivex.Observable;

public class GetClassQuoteUnit extends BaseUnit<ResultModel<Object>> {

    private String teacherName;

    private String classRoomId;

    private String teacherId;

    public GetClassQuoteUnit(String teacherName,String classRoomId,String teacherId){
        this.teacherName = teacherName;
        this.classRoomId = classRoomId;
        this.teacherId = teacherId;
    }

    public GetClassQuoteUnit set(String teacherName,String classRoomId,String teacherId){
        this.teacherName = teacherName;
        this.classRoomId = classRoomId;
        this.teacherId = teacherId;
        return this;
    }

    public GetClassQuoteUnit(){
    }

    @Override
    public Observable<ResultModel<Object>> doObservable() {
        // The URL goes first. The three field values follow in the same order as the constructor
        // and set parameters.
        return RetrofitHelper.getClient()
                .create(ClassQuoteApi.class)
                .get("http://server.example/lesson/copyClassRoomToTearcher",teacherName,classRoomId,teacherId);
    }
}
