/*
 * Plain holder for a library subject with its id, status, sort order, logo and title.
 */
package com.zenritec.chatui.model;

public class LibrarySubjectModel {
public int id;
public int status;
public int sort;
public String logo;
public String title;
}
