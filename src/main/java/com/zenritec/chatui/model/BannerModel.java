/*
 * Plain holder for one banner: id, url, title, banner, status and urlType.
 */
package com.zenritec.chatui.model;

/**
 * banner数据实体类
 */
public class BannerModel {
    public int id;
    public String url;
    public String title;
    public String banner;
    public int status;
    public int urlType;
}
