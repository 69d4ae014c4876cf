/*
 * Pairs a group name with the prepared-lesson models in that group. The constructor keeps the
 * given list reference, so later changes to that list show up here.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.PrepareLessonResultModel;

import java.util.List;

public class GroupedCourseModel {
    public String groupName;
    public List<PrepareLessonResultModel> courseModels;

    public GroupedCourseModel(String groupName,List<PrepareLessonResultModel> courseModels){
        this.groupName = groupName;
        this.courseModels = courseModels;
    }
}
