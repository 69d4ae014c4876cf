/*
 * Serializable list of account records, each embedding an AccountTypeModel with its counts.
 */
package com.data.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description:<br> 根据用户ID获取用户账号数据
 */
public class UserModel  implements Serializable, Imprescriptible {

    public List<Data> infoList;

    public static class Data implements Serializable{
        public AccountTypeModel accountType;
        public String city;
        public String headImgUrl;
        public String mobile;
        /**
         * Set explicitly to 0, which is the same as the Java default.
         */
        public int teacherId = 0;
        public int teacherLevel;
        public String province;
        public String nickName;
        /**
         * An int here, while AccountTypeModel.integralCount is a string.
         */
        public int integralCount;
        public String sex;
        public int id;
        public String createDate;
        public String teacherName;
        public String openId;
        public int type;
    }
}
