/*
 * Holds a list of class records as plain public fields. Both the wrapper and its record type are
 * marked ProGuardable.
 */
package com.zenritec.chatui.courseGenerator.domain.entity;

import com.zenritec.chatui.model.ProGuardable;

import java.util.List;

public class ClassEntityWrapper implements ProGuardable {
    public List<ClassEntity> classEntities;
    /**
     * This is a non-static inner class, so each ClassEntity is bound to an enclosing
     * ClassEntityWrapper instance and needs one to be created directly.
     */
    public class ClassEntity implements ProGuardable{
        public int id;
        public String summary;
        public String cover;
        public String gradesType;
        public String classGradesName;
        public String classOpenDate;
        public long createTime;
        public int teacherId;
        public int status;
        public String easemobGroupId;
        public int auditingStatus;
        public int joinStatus;
    }
}
