/*
 * Bundles the ClassGradeEntity list with integral, contribution and a LevelPicEntity.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities;

import java.util.List;

public class ClassGradesWrapperEntity {
    public int integral;
    public int contribution;
    public LevelPicEntity levelPic;
    public List<ClassGradeEntity> data;

}
