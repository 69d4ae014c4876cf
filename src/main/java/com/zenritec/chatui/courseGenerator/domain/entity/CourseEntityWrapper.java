/*
 * Holds a list of course records as public fields. Each record carries teacher, category, group
 * and class details plus a list of lesson audio infos, on ProGuardable types.
 */
package com.zenritec.chatui.courseGenerator.domain.entity;

import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.model.ProGuardable;

import java.util.List;

public class CourseEntityWrapper implements ProGuardable {
    public List<CourseEntity> courseEntities;
    /**
     * This is a non-static inner class, so each CourseEntity belongs to an enclosing
     * CourseEntityWrapper instance and needs one to be constructed directly.
     */
    public class CourseEntity implements ProGuardable{
        public int id;
        public String summary;
        public String cover;
        public long createTime;
        public int teacherId;
        public String teacherName;
        public int status;
        public int bookResId;
        public int categoryId;
        public String categoryName;
        public List<PreparelessonAudioInfoModel> audioInfos;
        public String groupId;
        public String className;
    }
}
