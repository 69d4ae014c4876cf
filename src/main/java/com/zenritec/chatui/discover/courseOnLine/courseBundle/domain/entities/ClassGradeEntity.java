/*
 * Gson fills these plain holders from the class-grade JSON. A class holds main courses, each main
 * course holds sub courses, and the class also holds a list of slot id and name pairs. Sub courses
 * carry a slot id, and doSlotLabel is not read from the JSON but is filled in afterwards by
 * matching that id against the slot list of the same class.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities;

import java.util.List;

public class ClassGradeEntity implements INode {
    public String addClassGradesDate;
    public List<MainCourseEntity> classCourseList;
    public int classGradesId;
    public String classGradesName;
    public String classGradesType;
    public String classOpenDate;
    public String cover;
    public String desc;
    public List<DoSlotDataEntity> doSlotData;
    public int joinStatus;

    public class MainCourseEntity implements INode {
        public int classCourseId;
        public int classRoomId;
        public String classRoomName;
        public String completeTime;
        public String cover;
        public int doDay;
        public int score;
        public List<SubCourseEntity> assistantList;

        public class SubCourseEntity implements INode {
            public int classCourseId;
            public int classRoomId;
            public String classRoomName;
            public String completeTime;
            public String cover;
            public int doSlot;
            /**
             * Stays null when no slot entry of the enclosing class has an id equal to doSlot.
             */
            public String doSlotLabel;
        }
    }

    public class DoSlotDataEntity {
        public int id;
        public String name;
    }
}
