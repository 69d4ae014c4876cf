package com.zenritec.chatui.base;

/**
 * EventBus 事件基类：一条消息和一个错误码(默认 0)
 */
public class BaseEvent {

    protected String msg;
    protected int errorcode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }
}
