/*
 * Holds a list of entries, each carrying device ids, friend details, a role and an int isbind
 * value.
 */
package com.data.network.model;

import java.util.List;

/**
 * Description:<br> 家庭成员展示信息（机器人…）
 */
public class RobotsInfoModel implements Imprescriptible{
    /**
     * The value 1, which the int isbind field can be compared with to spot a bound entry.
     */
    public static final int ROBOT_ONBIND = 1;//已绑定

    public List<Data> data;

    public static class Data {
        public String device;                      //机器人名
        public String deviceNo;
        public String deviceType;
        public String epalId;
        public String friendId;
        public String friendName;
        public int id;
        public int isbind;
        public String nickName;
        public String role;
    }
}
