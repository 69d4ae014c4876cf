/*
 * Plain data holder for one study plan and its nested schedule slot; all of its values are filled
 * through setters.
 */
package com.zenritec.chatui.discover;

import java.util.List;

/**
 * 一个学习计划：封面、标题、是否解锁、是否完成、是否已排课、是否已在界面上显示，以及排课时间段。
 */
public class StudyPlan {
    private int id;
    private String cover;
    private String title;
    /**
     * ifUnlock and finish are ints, while is_schedule and existOnUi are strings. The setters store
     * values as passed, without checks.
     */
    private int ifUnlock;
    private int finish;
    private String is_schedule;
    private String existOnUi;
    private CourseTimeSection timeSection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIfUnlock(int ifUnlock) {
        this.ifUnlock = ifUnlock;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setIs_schedule(String is_schedule) {
        this.is_schedule = is_schedule;
    }

    public void setExistOnUi(String existOnUi) {
        this.existOnUi = existOnUi;
    }

    public void setTimeSection(CourseTimeSection timeSection) {
        this.timeSection = timeSection;
    }

    /**
     * 计划的排课时间：开始时间、星期（select 为星期序号）、在列表中的位置。
     */
    public static class CourseTimeSection {
        private int listIndex;
        private int startId;
        /**
         * Holds weekday numbers. setSelect stores the caller's list reference, so later changes
         * the caller makes to that list show up here.
         */
        private List<Integer> select;
        private int id;
        private String time;

        public void setListIndex(int listIndex) {
            this.listIndex = listIndex;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public void setSelect(List<Integer> select) {
            this.select = select;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
