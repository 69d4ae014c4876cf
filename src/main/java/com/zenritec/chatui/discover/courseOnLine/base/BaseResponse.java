/*
 * Carries either a result in data or a failure message in failReason, depending on the constructor
 * used.
 */
package com.zenritec.chatui.discover.courseOnLine.base;

public class BaseResponse<T>{

    public T data;

    public String failReason;

    public BaseResponse(){

    }

    public BaseResponse(T t){
        data = t;
    }

    public BaseResponse(String failMsg){
        failReason = failMsg;
    }
}
