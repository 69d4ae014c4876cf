/*
 * Plain holder for a joined class, with two separate int status fields.
 */
package com.zenritec.chatui.model;

public class JoinedClassModel {
public int id;
public String cover;
public String summary;
public int teacherId;
public String classGradesName;
public int classGradesId;

public int gradesStatus;
public int status;
}
