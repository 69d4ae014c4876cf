/*
 * Holder for an app release: integer version, download url and integer size.
 */
package com.zenritec.chatui.model;

/**
 * Android app版本信息类
 */
public class AppVerisonModel {
    public int version;
    public String url;
    public int size;
}
