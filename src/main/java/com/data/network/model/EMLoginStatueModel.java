/*
 * Login status value that pairs a code with a message; the constants name four code values, and
 * the only constructor sets both fields.
 */
package com.data.network.model;

/**
 * Description:<br> 环信登录状态
 */
public class EMLoginStatueModel implements Imprescriptible{

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_USER_NOT_EXIST = 204;
    public static final int CODE_USER_HAD_LOGIN = 200;
    public static final int CODE_USERNAME_PWD_ERROR = 202;


    public int code;
    public String msg;

    public EMLoginStatueModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
