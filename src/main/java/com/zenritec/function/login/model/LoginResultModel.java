/*
 * Holds one login result: the server's code and message, plus the logged-in user's profile and
 * robot info; the two-argument constructor fills only the latter two.
 */
package com.zenritec.function.login.model;

import com.data.network.model.RobotsInfoModel;
import com.data.network.model.UserInfoModel;

public class LoginResultModel {

    //服务器返回信息
    public int code;
    public String msg;
    //登录用户的资料
    public UserInfoModel userModel;
    public RobotsInfoModel robotsInfoModel;


    public LoginResultModel(){

    }

    public LoginResultModel(UserInfoModel userModel,RobotsInfoModel robotsInfoModel){
        this.userModel=userModel;
        this.robotsInfoModel=robotsInfoModel;
    }

}
