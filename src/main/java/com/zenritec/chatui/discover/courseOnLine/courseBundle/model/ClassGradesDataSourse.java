/*
 * Supplies the class-grade list from a JSON text kept in the code and turns it into entities the
 * use case can pass on. It pulls the "json" array out with org.json, lets Gson map that array onto
 * ClassGradeEntity objects, and then walks every class, main course and sub course to copy a slot
 * name into each sub course's doSlotLabel. Parse errors and an empty list come back as failure
 * responses rather than exceptions, so the use case only has to check failReason.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.model;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.base.BaseResponse;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.repositories.ClassGradeRepository;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases.ClassGradeUseCase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 这里仅仅模拟从 Server 拉取的数据，故没有使用 Request。
 */

public class ClassGradesDataSourse implements ClassGradeRepository {

    /**
     * Runs synchronously on whatever thread calls it; ClassGradeUseCase calls it from the worker
     * thread it starts.
     */
    @Override
    public BaseResponse<List<ClassGradeEntity>> retrieveClassGradeEntities(ClassGradeUseCase.Request request) {
        List<ClassGradeEntity> classGrades = null;
        try {
            // The body is one object whose "json" key holds an array of two classes, each with
            // five main courses of two sub courses and three slot entries. Members such as
            // "studyCount" and "time" have no matching entity field, and Gson skips JSON members
            // it cannot map.
            String responseBody="{\"json\":[{\"addClassGradesDate\":\"2017-08-12\",\"classCourseList\":[{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":1,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭2 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭2 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭2\",\"completeTime\":\"\",\"cover\":\"http://\",\"doDay\":5,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭3 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭3 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭3\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":8,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭4 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭4 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭4\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":9,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭5 早读\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭5 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭5\",\"completeTime\":\"\",\"cover\":\"http://\",\"doDay\":12,\"score\":96,\"studyCount\":1}],\"classGradesId\":12,\"classGradesName\":\"测试班级\",\"classGradesType\":\"virtualClass\",\"classOpenDate\":\"2017-09-12\",\"cover\":\"http://\",\"desc\":\"详情\",\"doSlotData\":[{\"id\":100,\"name\":\"早读\",\"time\":\"07:00:00\"},{\"id\":300,\"name\":\"课堂\",\"time\":\"19:00:00\"},{\"id\":500,\"name\":\"晚听\",\"time\":\"20:00:00\"}],\"joinStatus\":1},{\"addClassGradesDate\":\"2017-08-12\",\"classCourseList\":[{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":1,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭2 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭2 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭2\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":5,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭3 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭3 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭3\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":8,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭4 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭4 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭4\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":9,\"score\":96,\"studyCount\":1},{\"assistantList\":[{\"classCourseId\":12,\"classRoomId\":39,\"classRoomName\":\"丑小鸭5 早读\",\"completeTime\":\"2017-09-12 05:22:22\",\"cover\":\"http://\",\"doSlot\":100,\"studyCount\":1},{\"classCourseId\":12,\"classRoomId\":29,\"classRoomName\":\"丑小鸭5 晚听\",\"completeTime\":\"\",\"cover\":\"http://\",\"doSlot\":500,\"studyCount\":1}],\"classCourseId\":12,\"classRoomId\":25,\"classRoomName\":\"丑小鸭5\",\"completeTime\":\"2017-09-12 12:00:00\",\"cover\":\"http://\",\"doDay\":12,\"score\":96,\"studyCount\":1}],\"classGradesId\":12,\"classGradesName\":\"sample班级\",\"classGradesType\":\"virtualClass\",\"classOpenDate\":\"2017-09-12\",\"cover\":\"http://\",\"desc\":\"详情\",\"doSlotData\":[{\"id\":100,\"name\":\"早读\",\"time\":\"07:00:00\"},{\"id\":300,\"name\":\"课堂\",\"time\":\"19:00:00\"},{\"id\":500,\"name\":\"晚听\",\"time\":\"20:00:00\"}],\"joinStatus\":1}]}";
            // org.json is used only to reach the array; its toString turns the array back into
            // text for Gson.
            JSONObject responseJson = new JSONObject(responseBody);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<ClassGradeEntity> at
            // runtime, so Gson builds entity objects instead of generic maps.
            Type type = new TypeToken<List<ClassGradeEntity>>(){}.getType();
            // getJSONArray throws if "json" is missing or is not an array, and that exception
            // lands in the catch below.
            classGrades = gson.fromJson(responseJson.getJSONArray("json").toString(),type);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from either parser becomes a failure response with a fixed message, so
            // the caller reaches onFail instead of seeing the exception.
            return new BaseResponse<>("请检查网络是否可用");
        }

        // An empty "json" array parses to an empty list; that and null are both reported as
        // failures, so a success response always holds at least one class.
        if (null == classGrades || classGrades.size() == 0) {
            return new BaseResponse<>("没找到相关信息");
        }

        // 这里进行一次数据格式化，将两者的 doSlot 关联起来。
        for (int i = 0; i < classGrades.size(); i++) {
            ClassGradeEntity classEntity = classGrades.get(i); // 一个班级
            List<ClassGradeEntity.DoSlotDataEntity> doSlotData = classEntity.doSlotData;
            // A class with no slot entries has nothing to take labels from, so it is skipped and
            // all its sub courses keep doSlotLabel null.
            if (null == doSlotData || doSlotData.size() <= 0) {
                continue;
            }

            List<ClassGradeEntity.MainCourseEntity> mainCourseEntityList = classEntity.classCourseList;

            // A class without main courses has no sub courses to label.
            if (null == mainCourseEntityList || mainCourseEntityList.size() <= 0) {
                continue;
            }

            // Labels are written onto the entity objects inside the parsed list, so no new lists
            // are built and the same objects are returned below.
            for (int j = 0; j < mainCourseEntityList.size(); j++) {
                ClassGradeEntity.MainCourseEntity
                        mainCourseEntity = mainCourseEntityList.get(j);
                List<ClassGradeEntity.MainCourseEntity.SubCourseEntity> subCourseEntityList = mainCourseEntity.assistantList;
                // A main course with no sub courses is skipped; its own fields never get a label
                // because only SubCourseEntity has doSlotLabel.
                if (null == subCourseEntityList || subCourseEntityList.size() <= 0) {
                    continue;
                }

                for (int k = 0; k < subCourseEntityList.size(); k++) {
                    ClassGradeEntity.MainCourseEntity.SubCourseEntity subCourseEntity = subCourseEntityList.get(k);
                    // Linear search through the slot list of the same class only, so a slot
                    // defined in one class never labels a sub course of another; the cost is sub
                    // courses times slot entries.
                    for (int l = 0; l < doSlotData.size(); l++) {
                        ClassGradeEntity.DoSlotDataEntity doSlotDataEntity = doSlotData.get(l);
                        // For example, a sub course with doSlot 500 is compared with ids 100 and
                        // 300, matches the third entry whose id is 500, and takes that entry's
                        // name; the slot with id 300 labels nothing here because no sub course
                        // uses it.
                        if (subCourseEntity.doSlot == doSlotDataEntity.id) {
                            subCourseEntity.doSlotLabel = doSlotDataEntity.name;
                            // Stopping at the first match means that if two slot entries share an
                            // id, the earlier one wins; if none match, the label stays null.
                            break;
                        }
                    }
                }
            }
        }

        // Returns the parsed list with labels filled in place; it is never empty at this point
        // because of the check above.
        return new BaseResponse<>(classGrades);
    }
}
