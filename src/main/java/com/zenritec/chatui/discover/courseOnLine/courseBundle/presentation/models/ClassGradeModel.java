/*
 * Root node for one class grade, holding only its display name.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models;

public class ClassGradeModel extends INode {
    public String classGradesName;
}
