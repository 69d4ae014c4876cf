/*
 * Plain holder for a class grade's name, summary text and cover value, all public fields.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass;

class ClassGradeInfoModel {
    public String classGradesName;
    public String summary;
    public String cover;
}
