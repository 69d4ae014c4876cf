/*
 * Plain data holder for a course package that the presenters fill from user input or from server
 * JSON via Gson, and send back to the server as form fields.
 */
package com.zenritec.chatui.teacher.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;
import java.util.List;

public class CoursePackageModel implements Serializable, ProGuardable {
    public String cover;//图片URL
    public String classRoomIds;
    public String summary;//"介绍"
    public String name;//"名字"
    public int teacherId;//"老师ID"
    public int integralSupport;//是否支持积分支付
    public double price;
    public List<CourseModel> classrooms;

    public long createTime = 0;
    /**
     * The default -1 means the package has no server id yet, so CoursePackagePresenter sends no
     * "id" field for it.
     */
    public int id = -1;
}
