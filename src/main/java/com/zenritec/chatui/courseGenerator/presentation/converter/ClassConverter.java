/*
 * Maps domain class entities into presentation ClassModel objects, making one new model per entity
 * in input order and copying its fields one by one.
 */
package com.zenritec.chatui.courseGenerator.presentation.converter;

import com.zenritec.chatui.courseGenerator.domain.entity.ClassEntityWrapper;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;

import java.util.ArrayList;
import java.util.List;

public class ClassConverter {
    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must check for
     * null. Otherwise the result has exactly one model per entity, in the same order.
     */
    public static List<ClassModel> convert(List<ClassEntityWrapper.ClassEntity> classEntities){
        List<ClassModel> classModels = new ArrayList<>();
        if(classEntities == null || classEntities.size() == 0){
            return null;
        }
        for(ClassEntityWrapper.ClassEntity classEntity:classEntities){
            // Each entity gets its own new model. Field values are plain reference or primitive
            // assignments, so strings and other objects are shared with the entity.
            ClassModel classModel = new ClassModel();
            classModel.auditingStatus = classEntity.auditingStatus;
            classModel.classGradesName = classEntity.classGradesName;
            classModel.classOpenDate = classEntity.classGradesName;
            classModel.cover = classEntity.cover;
            classModel.createTime = classEntity.createTime;
            classModel.gradesType = classEntity.gradesType;
            classModel.id = classEntity.id;
            classModel.summary = classEntity.summary;
            classModel.teacherId = classEntity.teacherId;
            classModel.status = classEntity.status;
            classModel.classOpenDate = classEntity.classOpenDate;
            classModel.joinStatus = classEntity.joinStatus;
            String easemobGroupId = classEntity.easemobGroupId;
            classModels.add(classModel);
        }
        return classModels;
    }
}
