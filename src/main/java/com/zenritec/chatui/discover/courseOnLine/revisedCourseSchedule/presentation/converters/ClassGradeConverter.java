/*
 * Turns class-grade entities into a tree of display nodes. Each class becomes one ClassGradeModel.
 * Its children are MainCourseModel cards (doslot 300), and each of those holds SubCourseModel
 * cards from the same day. convert copies each entity into a CourseSchedule of OriginalCourse
 * records. Then group or _group gives every course a status code against the schedule's day
 * cursor, and sets error codes for classes that are empty or not yet started. generateNodes reads
 * the schedules back, builds the nodes, attaches sub courses to main courses by day and gives each
 * card a day tag.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters;

import android.text.TextUtils;
import android.util.Log;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.CourseEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.model.DoSlotModel;
import com.zenritec.chatui.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ClassGradeConverter {
    /**
     * Returns null for a null or empty list. Otherwise it returns one root node per entity, in
     * input order. inNeedContinoue picks group, which computes the cursor and also adds the next
     * pending day's cards, over _group, which only labels the courses.
     */
    public static List<INode> convert(List<ClassGradeEntity> entities, boolean inNeedContinoue) {

        if (entities == null || entities.size() == 0) return null;

        List<CourseSchedule> schedules = new ArrayList<>();

        for (int i = 0; i < entities.size(); i++) {
            ClassGradeEntity data = entities.get(i);
            //课程每日任务时间表
            CourseSchedule schedule = new CourseSchedule();
            schedule.doslotdata = data.doSlotData;
            schedule.classgradesname = data.classGradesName;
            schedule.classgradesid = data.classGradesId;
            schedule.classopendate = data.classOpenDate;

            // The join date is used as the start only when joinStatus is 0 and the date is
            // non-empty. Otherwise startTime stays null and group/_group fall back to
            // classopendate.
            int joinstatus = data.joinStatus;
            String joinClassDate = data.addClassGradesDate;
            //获取课程资源
            List<OriginalCourse> classes = null;
            List<CourseEntity> entityCourses = data.classCourseList;
            // A null or empty course list leaves classes null, which group/_group report as error
            // 1.
            if (entityCourses != null && entityCourses.size() > 0) {
                classes = new ArrayList<>();
                for (int pos = 0; pos < data.classCourseList.size(); pos++) {
                    CourseEntity entity = data.classCourseList.get(pos);

                    // courseTotalTime is not copied here, so it keeps its default of 0.
                    OriginalCourse course = new OriginalCourse();
                    course.class_grades_id = entity.class_grades_id;
                    course.classcourseid = entity.classCourseId;
                    course.completetime = entity.completeTime;
                    course.cover = entity.cover;
                    course.doday = entity.doDay;
                    course.doslot = entity.doSlot;
                    course.roomid = entity.roomId;
                    course.roomname = entity.roomName;
                    course.score = entity.score;
                    classes.add(course);
                }
            }

            String startTime = null;
            if (joinstatus == 0 && !TextUtils.isEmpty(joinClassDate)) {
                startTime = joinClassDate;
            }

            //如果课程是待学习的那么拉列表上返回进度，进行分组
            if (inNeedContinoue) group(schedules, startTime, classes, schedule);
            else _group(schedules, startTime, classes, schedule);
        }
        return generateNodes(schedules);
    }


    /**
     * Builds one ClassGradeModel per schedule, in list order. A schedule with no courses keeps the
     * error it already carries. A schedule with courses but no doslot-300 course gets error 1 and
     * no children.
     */
    private static List<INode> generateNodes(List<CourseSchedule> schedules) {
        if (schedules == null || schedules.size() == 0) return null;

        List<INode> rootNodes = new ArrayList<>();

        for (int i = 0; i < schedules.size(); i++) {
            CourseSchedule s = schedules.get(i);
            ClassGradeModel classGroup = new ClassGradeModel();
            classGroup.activeDate = s.activeDate;
            classGroup.classGradesId = s.classgradesid;
            classGroup.error = s.error;
            classGroup.name = s.classgradesname;
            classGroup.classGradesId = s.classgradesid;
            classGroup.scheduledoday = s.scheduledoday;

            if (s.courses != null && s.courses.size() > 0) {
                List<MainCourseModel> mainCourseModels = new ArrayList<>();
                for (int pos = 0; pos < s.courses.size(); pos++) {
                    Course course = s.courses.get(pos);
                    // Only doslot 300 cards become main courses. All the others are handled as sub
                    // courses in the second pass below.
                    if (course.course.doslot != 300) continue;
                    MainCourseModel mainCourse = new MainCourseModel();
                    mainCourse.classGradesId = course.course.class_grades_id;
                    mainCourse.classRoomId = course.course.roomid;
                    mainCourse.cover = course.course.cover;
                    mainCourse.doDay = course.course.doday;
                    mainCourse.doSlot = course.course.doslot;
                    mainCourse.doTitle = course.course.roomname;
                    mainCourse.id = course.course.classcourseid;
                    mainCourse.recordCompleteTime = course.course.completetime;
                    mainCourse.recordScore = course.course.score;
                    mainCourse.scheduledoday = s.scheduledoday;
                    mainCourse.scheduleid = s.scheduleid;
                    mainCourse.addclassgradesdate = s.addclassgradesdate;
                    mainCourse.courseTotalTime = course.course.courseTotalTime;

                    /*计算时间*/
                    if (TextUtils.isEmpty(classGroup.activeDate))
                        Log.e("error", classGroup.classGradesId + ":" + classGroup.name);
                    // Day tag: TimeUtil.getDateSpace between the current date and activeDate, plus
                    // one, is compared with doDay. A match is labelled 今天. Any other day gets the
                    // date from TimeUtil.getFutureDate with offset doDay - 1. A ParseException is
                    // printed and leaves timeTag unset, but the card is still added.
                    try {
                        String nowDate = TimeUtil.getCurrentDate();
                        String startDate = classGroup.activeDate;
                        int clzDate = TimeUtil.getDateSpace(nowDate, startDate) + 1;
                        if (mainCourse.doDay == clzDate) {
                            mainCourse.timeTag = "今天";
                        } else {
                            String date = TimeUtil.getFutureDate(classGroup.activeDate, mainCourse.doDay - 1);
                            mainCourse.timeTag = date;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mainCourseModels.add(mainCourse);
                }

                if (mainCourseModels.size() > 0) {
                    // Descending by doDay, then by doSlot, so later days come first and each day's
                    // cards stay contiguous.
                    Collections.sort(mainCourseModels, new Comparator<MainCourseModel>() {
                        @Override
                        public int compare(MainCourseModel lhs, MainCourseModel rhs) {
                            if (rhs.doDay == lhs.doDay)
                                return new Integer(rhs.doSlot).compareTo(new Integer(lhs.doSlot));
                            return new Integer(rhs.doDay).compareTo(new Integer(lhs.doDay));
                        }
                    });

                    //分组:根据doslot=300标记成“我的课程”那么主课程，需要添加子课程
                    Map<Integer, Integer> mainCoursesFences = new HashMap<>();
                    // Maps each doDay to the index of the last main course of that day in the
                    // sorted list; only the final entry of each run is stored. Example: sorted
                    // days 5, 5, 3 give {5: 1, 3: 2}.
                    for (int k = 0; k < mainCourseModels.size(); k++) {
                        MainCourseModel clzCourse = mainCourseModels.get(k);
                        if (k == mainCourseModels.size() - 1) {
                            mainCoursesFences.put(clzCourse.doDay, k);
                        } else {
                            MainCourseModel next = mainCourseModels.get(k + 1);
                            if (mainCourseModels.get(k).doDay != next.doDay) mainCoursesFences.put(clzCourse.doDay, k);
                        }
                    }

                    // Sub courses whose day has no main course are skipped. The rest attach to the
                    // main course found through the fence map, so with two main courses on one
                    // day, all of that day's sub courses go under the later one in sorted order.
                    for (int k = 0; k < s.courses.size(); k++) {
                        Course course = s.courses.get(k);
                        if (course.course.doslot == 300) continue;
                        //如果不存在“我的课程”那么跳过
                        if (mainCoursesFences.get(course.course.doday) == null) continue;
                        //根据天找到对应的“我的课程”
                        MainCourseModel mainCourseModel = mainCourseModels.get(mainCoursesFences.get(course.course.doday));
                        if (mainCourseModel != null) {
                            SubCourseModel subCourseModel = new SubCourseModel();
                            subCourseModel.classGradesId = course.course.class_grades_id;
                            subCourseModel.classRoomId = course.course.roomid;
                            subCourseModel.cover = course.course.cover;
                            subCourseModel.doDay = course.course.doday;
                            subCourseModel.doSlot = course.course.doslot;
                            subCourseModel.doTitle = course.course.roomname;
                            subCourseModel.id = course.course.classcourseid;
                            subCourseModel.recordCompleteTime = course.course.completetime;
                            subCourseModel.recordScore = course.course.score;
                            subCourseModel.scheduledoday = s.scheduledoday;
                            subCourseModel.scheduleid = s.scheduleid;
                            subCourseModel.addclassgradesdate = s.addclassgradesdate;

                            //计算时段
                            if (s.doslotdata != null && s.doslotdata.size() > 0) {
                                for (DoSlotModel slot : s.doslotdata) {
                                    if (slot.id == subCourseModel.doSlot) {
                                        subCourseModel.doSlotDescription = slot.name;
                                        break;
                                    }
                                }
                            }
                            /*计算时间*/
                            try {
                                String nowDate = TimeUtil.getCurrentDate();
                                String startDate = classGroup.activeDate;
                                int clzDate = TimeUtil.getDateSpace(nowDate, startDate) + 1;
                                if (subCourseModel.doDay == clzDate) {
                                    subCourseModel.timeTag = "今天";
                                } else {
                                    String date = TimeUtil.getFutureDate(classGroup.activeDate, subCourseModel.doDay - 1);
                                    subCourseModel.timeTag = date;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Links both ways: the child list of the main course and the parent
                            // pointer of the sub course.
                            mainCourseModel.getChildten().add(subCourseModel);
                            subCourseModel.setParent(mainCourseModel);
                        }
                    }

                    for (int k = 0; k < mainCourseModels.size(); k++) {
                        MainCourseModel model = mainCourseModels.get(k);
                        classGroup.getChildten().add(model);
                        model.setParent(classGroup);
                    }
                } else {
                    // Courses exist, but none of them has doslot 300.
                    classGroup.error = 1;
                }
            }
            rootNodes.add(classGroup);

        }
        return rootNodes;
    }

    /*按 cursor 标记全部课程卡的状态*/
    private static void _group(List<CourseSchedule> schedules, String startTime, List<OriginalCourse> classes, CourseSchedule schedule) {
        // Marks every course and does no lookahead, so schedule.group stays null. schedule.cursor
        // is not computed here; the comparisons below use the value already on the schedule, which
        // convert leaves at its default 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //保存有效的开班时间
        schedule.activeDate = startTime;

        // No courses: error 1. The schedule is still added so the class shows up as a node.
        if (classes == null || classes.size() == 0) {
            schedule.error = 1;
            schedules.add(schedule);
            return;
        }

        // The start date falls back from the join date to classopendate, then to 1970-01-01.
        // 1970-01-01 is never after today, so it never triggers error 3.
        if (TextUtils.isEmpty(startTime)) {
            startTime = schedule.classopendate;
            if (TextUtils.isEmpty(startTime)) startTime = "1970-01-01";
            schedule.activeDate = startTime;
        }

        //如果用户开班时间还未到，则表明课程未开班
        String sysDateStr = sdf.format(Calendar.getInstance().getTime());
        // Plain string comparison gives date order as long as startTime uses the same zero-padded
        // yyyy-MM-dd form. A start after today gives error 3 and leaves courses empty.
        if (sysDateStr.compareTo(startTime) < 0) {//sysDateStr < startTime
            schedule.error = 3;
            schedules.add(schedule);
            return;
        }

        List<Course> courses = new ArrayList<>();


        for (int i = 0; i < classes.size(); i++) {
            OriginalCourse course = classes.get(i);
            // Status depends on completion and on doday versus cursor. Without completetime: 3
            // before the cursor day, 4 on it, 5 after. With completetime: 0 before, 1 on, 2 after.
            // Example with cursor 3: an unfinished day-2 card gets 3 and a finished day-5 card
            // gets 2.
            if (TextUtils.isEmpty(course.completetime)) {
                if (course.doday < schedule.cursor)
                    courses.add(new Course(course, 3));//3表示课程卡已解锁旧完成状态为否
                else if (course.doday == schedule.cursor) {//完成时间为空，doday比cursor大表示还没到的课程
                    courses.add(new Course(course, 4));//4表示正是要学习的课程
                } else if (course.doday > schedule.cursor) {
                    courses.add(new Course(course, 5));//未开课
                }
            } else {
                if (course.doday == schedule.cursor) courses.add(new Course(course, 1));//1处于当天解锁的课程状态，已经完成
                else if (course.doday < schedule.cursor) courses.add(new Course(course, 0));//解锁的课程，已经完成
                else if (course.doday > schedule.cursor) courses.add(new Course(course, 2));//未解锁的课程状态，已经完成
            }
        }
        // CourseComparator puts later days first.
        Collections.sort(courses, new CourseComparator());

        schedule.courses = courses;
        schedules.add(schedule);
    }


    /**
     * Has the same setup and early exits as _group. It then sets the cursor from the start date,
     * labels only the cards on or before the cursor, and stores the doday grouping on
     * schedule.group. When the cursor is still within the course days, it prepends the next day
     * that has unfinished cards.
     */
    private static void group(List<CourseSchedule> schedules, String startTime, List<OriginalCourse> classes, CourseSchedule schedule) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //保存有效的开班时间
        schedule.activeDate = startTime;

        if (classes == null || classes.size() == 0) {
            schedule.error = 1;
            schedules.add(schedule);
            return;
        }

        if (TextUtils.isEmpty(startTime)) {
            startTime = schedule.classopendate;
            if (TextUtils.isEmpty(startTime)) startTime = "1970-01-01";
            schedule.activeDate = startTime;
        }

        //如果用户开班时间还未到，则表明课程未开班
        String sysDateStr = sdf.format(Calendar.getInstance().getTime());
        if (sysDateStr.compareTo(startTime) < 0) {//sysDateStr < startTime
            schedule.error = 3;
            schedules.add(schedule);
            return;
        }

        List<Course> courses = new ArrayList<>();
        List<Course> needContinueLearnCourses = new ArrayList<>();

        //查找course里doday的最大值
        int doday = 0;
        // Largest doday across all courses. Once the cursor passes it, the lookahead below is
        // skipped.
        for (OriginalCourse course : classes) doday = Math.max(doday, course.doday);

        //课程光标定位
        String todayStr = sdf.format(Calendar.getInstance().getTime());
        try {
            // The cursor is the 1-based course day, with the start date itself as day 1. A start
            // two days before today gives getDateSpace 2 and cursor 3. On a parse failure the
            // cursor stays 0.
            schedule.cursor = getDateSpace(startTime, todayStr) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //分组后的数据
        Map<Integer, List<OriginalCourse>> group = new TreeMap<>();

        //处理过的course
        List<Course> cooked_courses = new ArrayList<>();

        //分组与预处理state
        for (int i = 0; i < classes.size(); i++) {
            OriginalCourse course = classes.get(i);
            // TreeMap keeps the day keys ascending, which keysArray relies on when scanning
            // forward from a day.
            if (group.containsKey(course.doday)) {
                List<OriginalCourse> currentGroup = group.get(course.doday);
                currentGroup.add(course);
            } else {
                List<OriginalCourse> array = new ArrayList<>();
                array.add(course);
                group.put(course.doday, array);
            }

            // Uses the same codes as _group, but cards after the cursor are left out here. Only
            // the lookahead below adds future cards, as 2 or 5.
            if (TextUtils.isEmpty(course.completetime)) {
                if (course.doday < schedule.cursor)
                    cooked_courses.add(new Course(course, 3));//3表示课程卡已解锁旧完成状态为否
                else if (course.doday == schedule.cursor) {//完成时间为空，doday比cursor大表示还没到的课程
                    cooked_courses.add(new Course(course, 4));//4表示正是要学习的课程
                }
            } else {
                if (course.doday == schedule.cursor) cooked_courses.add(new Course(course, 1));//1处于当天解锁的课程状态，已经完成
                else if (course.doday < schedule.cursor) cooked_courses.add(new Course(course, 0));//解锁的课程，已经完成
            }
        }

        // Sorted descending, so element 0 holds the latest day at or before the cursor.
        Collections.sort(cooked_courses, new CourseComparator());


        // courses now refers to cooked_courses, so the add(0, ...) calls below grow this same
        // list.
        schedule.group = group;
        schedule.courses = cooked_courses;

        // Added before the lookahead, so the schedule is in the result while later code still
        // inserts cards into its list.
        schedules.add(schedule);

        ArrayList<Integer> keysArray = new ArrayList<>(group.keySet());


        //以上是查找当天的任务数组，如果当天为空那么从列表开始查找下一个doDay的不为空的课程卡
        if (schedule.cursor > doday) return;

        //当天及之前没有课程卡，从第一天开始查找待学习的课程
        if (cooked_courses.size() == 0) {
            // Nothing on or before the cursor: walk the days from the earliest, prepending each
            // day's cards. Fully finished days are prepended too and the walk goes on. It stops
            // after the first day with an unfinished card.
            for (int i = 0; i < keysArray.size(); i++) {
                if (schedule.group.containsKey(keysArray.get(i))) {
                    List<OriginalCourse> subCourses = schedule.group.get(keysArray.get(i));
                    for (OriginalCourse course : subCourses) {
                        Course subCourse;
                        if (!TextUtils.isEmpty(course.completetime)) subCourse = new Course(course, 2);
                        else {
                            subCourse = new Course(course, 5);
                            needContinueLearnCourses.add(subCourse);
                        }
                        // Prepending reverses the order, so a later day's cards end up ahead of an
                        // earlier day's, in line with the descending sort.
                        schedule.courses.add(0, subCourse);
                    }
                    if (needContinueLearnCourses.size() > 0) return;
                }
            }
        } else {
            //找到当天的所有课程卡，如果doday==cursor，且课程状态为未完成，那么当天就是本次要学习的课
            int lastestDoDay = cooked_courses.get(0).course.doday;
            // Collects the unfinished cards of the latest day at or before the cursor, the ones
            // already marked 3 or 4 in cooked_courses.
            for (Course course : cooked_courses) {
                if (course.course.doday == lastestDoDay)
                    if (TextUtils.isEmpty(course.course.completetime)) needContinueLearnCourses.add(course);
            }
            //都已经完成了，那么找寻下一天的任务
            if (needContinueLearnCourses.size() == 0) {
                // If the latest day is fully finished, the same forward walk resumes from the next
                // day key. Example: with days 1, 2, 4, cursor 3 and day 2 done, pos is 1 and day
                // 4's cards are prepended. If they are all finished, the loop ends with nothing
                // more to add.
                int pos = keysArray.indexOf(lastestDoDay);//获得当前数组的位置
                for (int i = pos + 1; i < keysArray.size(); i++) {
                    if (schedule.group.containsKey(keysArray.get(i))) {
                        List<OriginalCourse> subCourses = schedule.group.get(keysArray.get(i));
                        for (OriginalCourse course : subCourses) {
                            Course subCourse;
                            if (!TextUtils.isEmpty(course.completetime)) subCourse = new Course(course, 2);
                            else {
                                subCourse = new Course(course, 5);
                                needContinueLearnCourses.add(subCourse);
                            }
                            schedule.courses.add(0, subCourse);
                        }
                        //找到了就打断,没找到说明到头了，没办法了

                        if (needContinueLearnCourses.size() > 0) return;
                    }
                }
            }
        }

    }


    /**
     * Counts whole days from date1 to date2, both parsed as yyyy-MM-dd. The millisecond times are
     * cut to int seconds, subtracted and divided by 86400, truncating toward zero. If date2 is
     * three days after date1 the result is 3; if it is earlier, the count is negative. Throws
     * ParseException if either string does not parse.
     */
    private static int getDateSpace(String date1, String date2) throws ParseException {
        int days;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        Date mydate;
        date = myFormatter.parse(date1);
        mydate = myFormatter.parse(date2);
        Calendar calst = Calendar.getInstance();
        Calendar caled = Calendar.getInstance();
        calst.setTime(date);
        caled.setTime(mydate);
        int time1 = (int) (caled.getTime().getTime() / 1000);
        int time2 = (int) (calst.getTime().getTime() / 1000);
        days = (time1 - time2) / 3600 / 24;
        return days;
    }

    /**
     * Flat copy of one CourseEntity. An empty completetime means not finished, and doslot 300
     * marks a main course.
     */
    public static class OriginalCourse implements Serializable {
        public int class_grades_id;
        public int classcourseid;
        public String completetime;
        public String cover;
        public int doday;
        public int doslot;
        public int roomid;
        public String roomname;
        public String score;
        public int courseTotalTime = 0;
    }

    /**
     * A course paired with its status code 0 to 5. The one-argument constructor leaves the status
     * at 0.
     */
    public static class Course implements Serializable {
        public OriginalCourse course;
        public int currentStatus;

        public Course(OriginalCourse course) {
            this.course = course;
        }

        public Course(OriginalCourse course, int currentStatus) {
            this.course = course;
            this.currentStatus = currentStatus;
        }
    }

    /**
     * Per-class working state, filled by convert and group/_group and read by generateNodes.
     */
    public static class CourseSchedule {
        public List<DoSlotModel> doslotdata;
        //课程卡的分组表（classcourses根据doday分组后的数据字典）
        public Map<Integer, List<OriginalCourse>> group;
        //把分组标记后的课程卡加到这里面
        public List<Course> courses = new ArrayList<>();
        //课程对于cursor（光标），只有到了cursor时的其他课程才能进行挑战，否则显示锁定状态
        public int cursor = 0;
        //错误码：-1无错误，1课程为空或没有主课程，3未开班
        public int error = -1;
        //班级id
        public int classgradesid = -1;
        //班级名称
        public String classgradesname;
        //班级开班日期
        public String classopendate;
        //有效的开班日期
        public String activeDate;

        public String addclassgradesdate;
        public int scheduledoday;
        public int scheduleid;

    }

    /**
     * Orders by doday descending, then by doslot descending, so the latest day and the highest
     * slot come first.
     */
    static class CourseComparator implements Comparator<Course> {
        @Override
        public int compare(Course lhs, Course rhs) {
            if (rhs.course.doday == lhs.course.doday) {
                return new Integer(rhs.course.doslot).compareTo(new Integer(lhs.course.doslot));
            }
            return new Integer(rhs.course.doday).compareTo(new Integer(lhs.course.doday));
        }
    }
}
