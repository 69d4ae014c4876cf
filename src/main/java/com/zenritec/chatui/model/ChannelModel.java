/*
 * Channel record with ids, name, image, userId and intro; fans starts at 0 and isChecked at false.
 */
package com.zenritec.chatui.model;

/**
 * 频道实体类
 */
public class ChannelModel {
    public int id;
    public String name;
    public String image;
    public String channelId;
    public int fans=0;
    public String userId;
    public String intro;
    public boolean isChecked=false;

}
