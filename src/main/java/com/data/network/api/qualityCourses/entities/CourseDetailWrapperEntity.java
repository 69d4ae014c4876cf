/*
 * Response model holding a list of course details, each with its own list of chapter entries;
 * every class here implements the member-less Imprescriptible interface.
 */
package com.data.network.api.qualityCourses.entities;

import com.data.network.model.Imprescriptible;

import java.util.List;

public class CourseDetailWrapperEntity implements Imprescriptible {
    public List<CourseDetailEntity> infoList;

    public static class CourseDetailEntity implements Imprescriptible {
        /**
         * Starts at -1, like mp3Type, until a value is assigned.
         */
        public int id = -1;
        public String name;
        public List<CourseChapterEntity> courses;
        public String content;
        public String keyword;
        public String logo1;
        public String saleCount;
        public String viewCount;
        public String mp3;
        public int mp3Type = -1;
    }

    public static class CourseChapterEntity implements Imprescriptible {
        public String courseCatName;
        public String parentName;
        public int courseCatId = -1;
        public int courseId = -1;
        public int productId = -1;
        /**
         * Starts at 0, while the three chapter ids start at -1.
         */
        public int totalClass = 0;
    }

}
