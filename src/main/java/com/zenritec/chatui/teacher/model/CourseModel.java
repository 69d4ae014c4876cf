package com.zenritec.chatui.teacher.model;

import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;

/**
 * 老师自己的课堂（课程包里选入的课程）。同一课堂按 id 判等，选中状态 isChecked 只在界面上使用。
 */
public class CourseModel implements Serializable, ProGuardable {
    public int id;
    public String className;
    public String cover;
    public boolean isChecked;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CourseModel)) return false;
        return id == ((CourseModel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
