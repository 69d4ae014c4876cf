/*
 * Plain field holder for a notice: id, title, body text, type and insert time.
 */
package com.zenritec.chatui.model;

/**
 * 通知公告实体类
 */
public class AnnouncementModel {
    public String id;
    public String title;
    public String notice;
    public String type;
    public String insertTime;
}
