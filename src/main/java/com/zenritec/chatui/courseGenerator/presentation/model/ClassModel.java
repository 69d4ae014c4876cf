package com.zenritec.chatui.courseGenerator.presentation.model;

import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.model.ProGuardable;

import java.io.Serializable;

/**
 * 班级（年级）：由 ClassConverter 从 ClassEntity 转换而来，也作为 Intent 参数（"class"）传递。
 */
public class ClassModel implements Serializable, ProGuardable, CommonOptionPickerWindow.Param {
    public int id;
    public int teacherId;
    /** "eleClass" 为电子班级 */
    public String gradesType;
    public String classOpenDate;
    public String classGradesName;
    public String cover;
    public String summary;
    public int status;
    public int joinStatus;
    public int auditingStatus;
    public long createTime;
    public int sort;
    /** 推送选择时是否勾选 */
    public boolean isChecked;

    /** 同一个班级：id 相同（编辑后回传的是新对象，列表按 id 找回原项） */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassModel)) return false;
        return id == ((ClassModel) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
