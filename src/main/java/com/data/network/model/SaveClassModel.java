/*
 * Request payload for a class course; summary, cover, className and categoryName start empty
 * instead of null, and labels starts as an empty list sized for one element.
 */
package com.data.network.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:<br> 保存班课
 */
public class SaveClassModel {
    public int id;
    public String summary = "";
    public int categoryId;
    public String cover = "";
    public String className ="";
    public String categoryName ="";
    public List<ClassListModel.Label> labels = new ArrayList<>(1);
    public int status;
    public int subjeceId;
    public String subjectName;

}
