/*
 * Period course entry whose identity is periodCourseId alone: equals and hashCode ignore the
 * names, the summary, the other ids and isChecked.
 */
package com.zenritec.chatui.model;

/**
 * 课节实体类
 */
public class ChildCoursePeriodModel {
    public String mainCourseName;
    public String childCourseName;
    public int periodCourseId;
    public String periodCourseName;
    public String summary;
    /**
     * These empty-string defaults are always overwritten by the constructor, which may store null.
     */
    public String mainCourseId="";
    public String childCourseId="";
    public boolean isChecked=false;

    public ChildCoursePeriodModel(int periodCourseId, String periodCourseName,String summary,String mainCourseId,String childCourseId) {
        this.periodCourseId = periodCourseId;
        this.periodCourseName = periodCourseName;
        this.summary=summary;
        this.mainCourseId=mainCourseId;
        this.childCourseId=childCourseId;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash is 31 + periodCourseId: for id 7 it is 38, so equal ids always hash alike.
        result = prime * result + periodCourseId;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This is an exact class comparison, so a subclass instance never equals a base instance,
        // even when the ids match.
        if (getClass() != obj.getClass())
            return false;
        ChildCoursePeriodModel other = (ChildCoursePeriodModel) obj;
        if (periodCourseId != other.periodCourseId)
            return false;
        return true;
    }


}
