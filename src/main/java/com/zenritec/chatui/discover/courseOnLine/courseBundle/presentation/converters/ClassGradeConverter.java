/*
 * Turns the domain list of class grades into a three-level tree of grade, main-course and
 * sub-course models for the tree adapter. Each entity is copied into a new model, linked to its
 * parent and appended to that parent's child list. Only the grade roots go into the returned list.
 * Deeper nodes are reached through getChildten. Sibling order follows the order of the source
 * lists at every level.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.converters;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.SubCourseModel;

import java.util.ArrayList;
import java.util.List;

public class ClassGradeConverter {
    /**
     * Example: two grades, the first holding one main course with two sub-courses. The result has
     * 2 root nodes. The first root has 1 child at level 2, and that child has 2 children at level
     * 3.
     */
    public static   List<INode> convert(List<ClassGradeEntity> classGradeEntities){
        // A null or empty input yields null rather than an empty list, so callers must null-check
        // the result.
        if(classGradeEntities==null || classGradeEntities.size()==0)
            return null;
        List<INode> nodes = new ArrayList<>();
        for(int i=0; i<classGradeEntities.size(); i++){
            // 一个age
            ClassGradeEntity classGradeEntity = classGradeEntities.get(i);
            // 一个级别
            ClassGradeModel classGradeModel = new ClassGradeModel();
                String addClassGradesDate = classGradeEntity.addClassGradesDate;
                int classGradesId = classGradeEntity.classGradesId;
                String classGradesName = classGradeEntity.classGradesName;
                classGradeModel.classGradesName = classGradesName;

                String classGradesType = classGradeEntity.classGradesType;
                String classOpenDate = classGradeEntity.classOpenDate;
                String cover = classGradeEntity.cover;
                String desc = classGradeEntity.desc;
                int joinStatus = classGradeEntity.joinStatus;

            // The grade is added before its courses are examined, so a grade with no courses still
            // appears as a leaf root.
            nodes.add(classGradeModel);

            List<ClassGradeEntity.MainCourseEntity> classCourseList = classGradeEntity.classCourseList;
            // Skips only this grade's course loop. The outer loop goes on with the next grade.
            if(classCourseList==null || classCourseList.size()<=0)
                continue;
            for(int j=0; j<classGradeEntity.classCourseList.size(); j++){
                ClassGradeEntity.MainCourseEntity mainCourseEntity = classGradeEntity.classCourseList.get(j);
                // 大课
                MainCourseModel mainCourseModel = new MainCourseModel();
                    int classCourseId = mainCourseEntity.classCourseId;
                    int classRoomId = mainCourseEntity.classRoomId;
                    String classRoomName = mainCourseEntity.classRoomName;
                    mainCourseModel.classRoomName = classRoomName;
                    String completeTime = mainCourseEntity.completeTime;
                    mainCourseModel.completeTime = completeTime;
                    String mainCourseCover = mainCourseEntity.cover;
                    int doDay = mainCourseEntity.doDay;
                    int score = mainCourseEntity.score;
                    // Only room name, completion time and score reach the main-course model. Its
                    // score stays at the model default of -1 only if this assignment is removed.
                    mainCourseModel.score = score;

                // The parent link is what makes getLevel return 2 for this node.
                mainCourseModel.setParent(classGradeModel);
                classGradeModel.getChildten().add(mainCourseModel);

                List<ClassGradeEntity.MainCourseEntity.SubCourseEntity> assistantList = mainCourseEntity.assistantList;
                // A main course with no assistant list stays a leaf under its grade, and the loop
                // moves to the next main course.
                if(assistantList==null || assistantList.size()<=0)
                    continue;
                for(int k=0; k<mainCourseEntity.assistantList.size(); k++){
                    SubCourseModel subCourseModel = new SubCourseModel();

                    ClassGradeEntity.MainCourseEntity.SubCourseEntity subCourseEntity = mainCourseEntity.assistantList.get(k);
                    int subClassCourseId = subCourseEntity.classCourseId;
                    int subClassRoomId = subCourseEntity.classRoomId;
                    String subClassRoomName = subCourseEntity.classRoomName;
                    subCourseModel.classRoomName = subClassRoomName;
                    String subCompleteTime = subCourseEntity.completeTime;
                    subCourseModel.completeTime = subCompleteTime;
                    String subCourseCover = subCourseEntity.cover;
                    String doSlotLabel = subCourseEntity.doSlotLabel;
                    // Sub-course models keep room name, completion time and slot label but no
                    // score.
                    subCourseModel.doSlotLabel = doSlotLabel;

                    // Linking to the main course gives this node level 3 and marks the main course
                    // as a non-leaf.
                    subCourseModel.setParent(mainCourseModel);
                    mainCourseModel.getChildten().add(subCourseModel);
                }
            }
        }
        return nodes;
    }
}
