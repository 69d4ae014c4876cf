package com.zenritec.chatui.courseGenerator.domain.entity;

import com.zenritec.chatui.model.ProGuardable;

/**
 * 课程片段（wechat/api/findClassCourses 返回的 items 中的一项）。调用方只把它当作整体传递，不读取字段。
 */
public class CourseSegmentEntity implements ProGuardable {
}
