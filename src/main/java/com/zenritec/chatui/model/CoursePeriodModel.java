package com.zenritec.chatui.model;

import com.zenritec.chatui.view.NodeView;

/**
 * 子课程中的一个课时；mode为进度节点样式，界面按学习进度改写
 */
public class CoursePeriodModel {
    public String courseperiodName;
    public NodeView.Mode mode;
}
