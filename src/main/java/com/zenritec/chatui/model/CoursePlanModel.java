/*
 * Plain holder for one course plan. Its coursePlanInfos list holds the plan's entries as
 * ObtainedCoursePlanInfoModel objects.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class CoursePlanModel {
    public int planId;
    public String createTime;
    public String epalId;
    public int memeberId;
    public String planName;
    public String summary;
    public int sort;
    public List<ObtainedCoursePlanInfoModel> coursePlanInfos;
}
