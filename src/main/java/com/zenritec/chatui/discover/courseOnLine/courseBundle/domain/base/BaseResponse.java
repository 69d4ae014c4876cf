/*
 * Holds either a result or a failure message; each constructor sets one field and leaves the other
 * null.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.base;

public class BaseResponse<T> {
    public String failReason;
    public T data;

    public BaseResponse(T data){
        this.data=data;
    }

    public BaseResponse(String failReason){
        this.failReason=failReason;
    }
}
