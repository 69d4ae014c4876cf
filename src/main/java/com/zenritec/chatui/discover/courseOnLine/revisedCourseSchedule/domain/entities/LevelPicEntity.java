/*
 * Carries two plain string fields, level_pic_url and level_url.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities;

public class LevelPicEntity {
    public String level_pic_url;
    public String level_url;
}
