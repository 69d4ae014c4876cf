/*
 * Serializable chapter record with a name, a resource string and its course id; setPlaying accepts
 * a flag but stores nothing.
 */
package com.zenritec.chatui.mall;

import java.io.Serializable;

public class Course implements Serializable {
    public String chapterName;
    public String chapterRes;
    public Integer courseId;


    public String getChapterName() {
        return chapterName;
    }

    public String getChapterRes() {
        return chapterRes;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setPlaying(boolean isPlaying) {
        // do nothing there.
    }
}
