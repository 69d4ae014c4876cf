package com.zenritec.function.configxb.model;

import com.zenritec.chatui.model.UserModel;

import java.io.Serializable;

/**
 * 发给嘀嗒迷你的配置（以JSON发送）：家里 Wi-Fi 的名字与密码，绑定的机器号与小主人
 */
public class XBWifiConfig implements Serializable {
    public String ssid;
    public String password;
    public String epalId;
    public UserModel.Student student;
}
