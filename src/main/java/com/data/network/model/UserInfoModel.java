/*
 * Serializable account tree in which a code and a message wrap Data, which holds the students, one
 * class teacher and basic profile info. Students carry an Address, the teacher carries a School,
 * and CreateTime is a nested type declared alongside them.
 */
package com.data.network.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description:<br> 根据微信ＩＤ获取该账号在本平台下所有账号信息
 */
public class UserInfoModel implements Serializable, Imprescriptible {
    public int code;
    public String msg;
    public Data data;

    /**
     * Data is a non-static inner class, so Java serialization writes it together with its
     * enclosing UserInfoModel, which is also Serializable.
     */
    public class Data implements Serializable {
        public List<Student> studentList;
        public Teacher classTeacher;
        /**
         * Basic profile, in which sex is a string while Student.sex is an int.
         */
        public Info info;
    }

    /**
     * Unlike its neighbours, CreateTime does not implement Serializable; it keeps the date parts
     * as separate ints beside a long time.
     */
    public static class CreateTime {
        public int date;
        public int day;
        public int hours;
        public int minutes;
        public int month;
        public int nanos;
        public int seconds;
        public long time;
        public int timezoneOffset;
        public int year;
    }

    public static class Info implements Serializable {
        public int id;
        public String city;
        public String createdate;
        public String headimgurl;
        public String nickname;
        public String province;
        public String sex;
        public String tempname;
        public int type;

        public String opeid;
        public String mobile;
    }

    /**
     * Every string starts empty rather than null, and accountId and studentId are strings here,
     * while the other ids are ints.
     */
    public static class Address implements Serializable {
        public int id;                  //某条收货地址的id
        public String area = "";        //区域
        public String mobile = "";      //手机号
        public String city = "";
        public String province = "";    //省份
        public String accountId = "";   //账号id
        public String studentId = "";   //学生id
        public String username = "";    //收货人
        public String address = "";     //详细地址
    }

    public static class Student implements Serializable {
        public int id;                      //学生账号id
        public String name;                 //学生名字
        public String remark;               //备注
        public int sex;                     //性别
        /**
         * birthday, deviceNickName and avatar start empty, while the other strings start null.
         */
        public String birthday = "";        //生日
        public String epal_id;              //设备ID
        public String epal_pwd;             //设备密码
        public String device_type;          //设备类型
        public int integral;                //积分
        public float degreeOfDifficulty;    //难度
        public int contribution;            //贡献值
        public String deviceNickName = "";  //设备别名
        public String avatar = "";          //头像
        public int sortId;                  //排序
        public Address address;
        /**
         * Starts at -1 rather than 0 until assigned.
         */
        public int student_type = -1;
        public int memberId;
    }

    public static class Teacher implements Serializable {
        public int id;              //老师id
        /**
         * A string here, while Student.memberId is an int.
         */
        public String memberId;     //老师会员id
        public String name;         //老师名字
        public String remark;       //备注
        public int level;           //级别
        public School school;
        public int agentId;
    }

    public static class School implements Serializable {
        public int id;
        public String name;
        public int status;
        public long creatTime;
        public long editTime;
        public int aId;
    }

}
