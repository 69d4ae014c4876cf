/*
 * Same shape as the commodity group model, but for courses: a titled group with a list of inner
 * Course items, each needing an enclosing instance to construct.
 */
package com.zenritec.chatui.model;

import java.util.List;

public class ExhibitedCourseModel {
public int titleId;
public String titleName;
public String typeName;
public int type;
public boolean hasTitle = false;
   public List<Course> productList;
	public class Course{
		public String id;
		public String name;
		public String logo;
		public String price;
	}
}
