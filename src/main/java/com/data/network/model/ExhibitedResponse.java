/*
 * Response of categories, each with its own list of classrooms; every field starts as null or 0,
 * except groupId, which starts as an empty string.
 */
package com.data.network.model;

import java.util.List;

public class ExhibitedResponse {
    public List<Item> categorys = null;

    /**
     * Item and ClassRoom are non-static inner classes, so each instance needs an enclosing
     * ExhibitedResponse.
     */
    public class Item{
        public int id = 0;
        public String categoryName = null;
        public String cover = null;
        public long createTime = 0L;
        public String summary = null;
        public List<ClassRoom> classRooms = null;
    }

    public class ClassRoom{
        public int id = 0;
        public String className = null;
        public String cover = null;
        public long createTime = 0L;
        public String groupId = "";
        public String summary = null;
        public int teacherId = 0;
        public String teacherName = null;
    }
}
