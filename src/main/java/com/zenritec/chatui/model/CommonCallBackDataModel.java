package com.zenritec.chatui.model;

/**
 * 通用回调实体类
 */
public interface CommonCallBackDataModel {
}
