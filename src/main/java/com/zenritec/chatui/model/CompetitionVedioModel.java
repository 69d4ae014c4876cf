/*
 * Field holder for a video entry in an activity: ids, picture and video urls, verifyStatus, long
 * start and end times, a share url and the activity name.
 */
package com.zenritec.chatui.model;

/**
 * 作品交流实体类
 */
public class CompetitionVedioModel {
    public int id;
    public long createTime;
    public int videoActivityId;
    public String picUrl;
    public int vedioId;
    public String vUrl;
    public String localfileId;
    public String vTitle;
    public int videoInfoId;
    public int verifyStatus;
    public long startTime;
    public long endTime;
    public String shareUrl;
    public String activityName;
}
