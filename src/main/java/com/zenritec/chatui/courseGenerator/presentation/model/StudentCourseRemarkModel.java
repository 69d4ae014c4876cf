/*
 * Serializable student remark holding text and a list of image strings; id defaults to -1.
 */
package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;
import java.util.List;

public class StudentCourseRemarkModel implements ProGuardable ,Serializable {
    public int id = -1;
    public List<String> images;
    public String content;
}
