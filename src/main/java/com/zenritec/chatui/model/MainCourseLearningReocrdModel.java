package com.zenritec.chatui.model;

import java.io.Serializable;
import java.util.List;

public class MainCourseLearningReocrdModel implements Serializable {
 public String epalId;
 public String mainCourseLogo;
 public String mainCourseName;
 public String mainCourseId;
 public List<ChilCoursesLearningRecordModel> childCourses;
 
 /**
  * Non-static inner classes, so building one in code needs an enclosing
  * MainCourseLearningReocrdModel. All of these types are Serializable.
  */
 public class ChilCoursesLearningRecordModel implements Serializable {
	 public  String mainCourseName;
	 public String childCourseName;
	 public String childCourseId;
	 public String childCoursePeriodName;
	 public List<ChildCoursePeriodLearningRecordModel> childCoursePeriods ;
 }
 public class ChildCoursePeriodLearningRecordModel implements Serializable {
	 public String studyTime;
	 public String periodId;
	 public String  periodName;
 }
}
