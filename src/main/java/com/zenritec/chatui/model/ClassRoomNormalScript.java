package com.zenritec.chatui.model;

/**
 * 课堂常规脚本实体类
 */
public class ClassRoomNormalScript {
    public int id;

    public String classScriptContent;

    public int classRoomId;

    public int sort;

    public int classScriptTypeId;
    public String createTime;
}
