/*
 * Keeps one shared list of added course ids, created lazily with double-checked locking on a
 * volatile field. update replaces the whole list with the ids of the given courses, in order.
 */
package com.zenritec.chatui.discover.courseOnLine;

import com.zenritec.chatui.manager.LearningRecordCacheManager;
import com.zenritec.chatui.model.CourseOnLineModel;

import java.util.ArrayList;
import java.util.List;

public class AddedCoursesManager {
    private static volatile AddedCoursesManager instance = null;

    public static AddedCoursesManager getInstance() {
        if (instance == null) {
            synchronized (LearningRecordCacheManager.class) {
                if (instance == null) {
                    instance = new AddedCoursesManager();
                }
            }
        }
        return instance;
    }

    private List<Integer> addedCourseIds = new ArrayList<>();

    private AddedCoursesManager() {
    }

    /**
     * Duplicates are kept; a null list throws after the old ids are cleared.
     */
    public void update(List<CourseOnLineModel> courses) {
        addedCourseIds.clear();
        for (int i = 0; i < courses.size(); i++) {
            addedCourseIds.add(courses.get(i).id);
        }
    }
}
