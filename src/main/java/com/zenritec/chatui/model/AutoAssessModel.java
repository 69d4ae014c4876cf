/*
 * Template holder with id, name, sound and a long editTime; isPlaying starts false.
 */
package com.zenritec.chatui.model;

/**
 * 教师自己创建的自动测评模板实体类
 */
public class AutoAssessModel {
    public int id;
    public String name;
    public String sound;
    public boolean isPlaying=false;
    public long editTime;

}
