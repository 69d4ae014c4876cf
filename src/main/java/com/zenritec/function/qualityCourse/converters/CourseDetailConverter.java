/*
 * Turns one course-detail network entity into the view model, and returns null when the entity is
 * null. It copies logo1, name and viewCount and builds a chapter list that keeps the entity's
 * chapter order.
 */
package com.zenritec.function.qualityCourse.converters;

import com.data.network.api.qualityCourses.entities.CourseDetailWrapperEntity;
import com.zenritec.function.qualityCourse.model.CourseChapterModel;
import com.zenritec.function.qualityCourse.model.CourseDetailModel;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailConverter {
    public static CourseDetailModel convert(CourseDetailWrapperEntity.CourseDetailEntity courseDetailEntity) {
        if (courseDetailEntity != null) {
            CourseDetailModel courseDetailModel = new CourseDetailModel();
            String content = courseDetailEntity.content;
            List<CourseDetailWrapperEntity.CourseChapterEntity> courses = courseDetailEntity.courses;
            // When the entity's chapter list is null or empty, the model's courses field stays
            // null rather than empty, so readers must check for null.
            if (courses != null && courses.size() > 0) {
                List<CourseChapterModel> courseChapterModels = new ArrayList<>();
                // Adds one CourseChapterModel per chapter entity, so three chapters give a list of
                // three.
                for (int j = 0; j < courseDetailEntity.courses.size(); j++) {
                    CourseDetailWrapperEntity.CourseChapterEntity courseChapterEntity = courseDetailEntity.courses.get(j);

                    CourseChapterModel courseChapterModel = new CourseChapterModel();
                    int courseCatId = courseChapterEntity.courseCatId;
                    String courseCatName = courseChapterEntity.courseCatName;
                    int courseId = courseChapterEntity.courseId;
                    String parentName = courseChapterEntity.parentName;
                    int productId = courseChapterEntity.productId;
                    int totalClass = courseChapterEntity.totalClass;

                    courseChapterModels.add(courseChapterModel);
                }
                courseDetailModel.courses = courseChapterModels;
            }
            int id = courseDetailEntity.id;
            String keyword = courseDetailEntity.keyword;
            // The chained assignment copies the entity field into the model.
            String logo1 = courseDetailModel.logo1 = courseDetailEntity.logo1;
            String mp3 = courseDetailEntity.mp3;
            int mp3Type = courseDetailEntity.mp3Type;
            String name = courseDetailModel.name = courseDetailEntity.name;
            String saleCount = courseDetailEntity.saleCount;
            String viewCount = courseDetailModel.viewCount = courseDetailEntity.viewCount;
            return courseDetailModel;
        } else {
            return null;
        }
    }
}
