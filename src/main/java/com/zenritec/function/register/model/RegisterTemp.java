/*
 * Plain mutable record of account and child details; RegisterAgeActivity fetches one through
 * TranferHelper under this class's name.
 */
package com.zenritec.function.register.model;

public class RegisterTemp {
    public String mobile;
    public String nick;
    public String captcha;
    public String password;
    public int gender;
    public String age;
    public int role;
    public String interest = "英语";// 兴趣
    public int memberId;

}
