/*
 * Serializable teacher remark on a class course, holding text and image strings. The id
 * initializer of -1 runs before any constructor body, so id stays -1 unless the five-argument
 * constructor sets it. That constructor keeps every argument except teacherId, for which the class
 * has no field.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;
import java.util.List;

public class TeacherCourseRemarkModel implements Serializable,ProGuardable {
    public TeacherCourseRemarkModel(int classCourseId) {
        this.classCourseId = classCourseId;

    }

    public TeacherCourseRemarkModel(int classCourseId, String content,  int id, List<String> images, int teacherId) {
        this.classCourseId = classCourseId;
        this.content = content;
        this.id = id;
        this.images = images;
    }

    public TeacherCourseRemarkModel() {
    }

    public int id = -1;
    public int classCourseId;
    public String content;
    public List<String> images;
}
