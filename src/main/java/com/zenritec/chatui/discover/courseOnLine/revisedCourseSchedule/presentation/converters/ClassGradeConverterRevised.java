/*
 * Turns class-grade entities from the schedule domain into ClassGradeModel objects for display,
 * and later fills one model with a two-level tree of courses. initialize and _initialize each map
 * every entity to a model and choose its active date. They flag error 1 when the class has no
 * courses, or error 3 when the active date is still ahead of today. _initialize also works out the
 * progress day, which is the first day from the schedule day onward that has an unfinished main
 * course. arrageCourse then takes a model, its entity and a progress day, turns the doSlot 300
 * courses up to that day into main courses, and hangs every other course of the same day under one
 * of them.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters;

import android.text.TextUtils;

import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.CourseEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.model.DoSlotModel;
import com.zenritec.chatui.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only static conversion methods and keeps no state between calls, so each result depends
 * only on its arguments and the current date.
 */
public class ClassGradeConverterRevised {
    /**
     * 初始化classGrade数据，只进行一次课程数量和超时判断
     */
    public static List<ClassGradeModel> initialize(List<ClassGradeEntity> raw){
        // A null or empty input yields null rather than an empty list, so callers must check for
        // null before iterating.
        if(raw == null || raw.size() == 0)
            return null;

        List<ClassGradeModel> result = new ArrayList<ClassGradeModel>();
        for(int i = 0 ; i < raw.size() ; i++){
            ClassGradeEntity entity = raw.get(i);
            ClassGradeModel model = new ClassGradeModel();
            model.classGradesId = entity.classGradesId;
            model.name = entity.classGradesName;
            model.scheduledoday = entity.scheduleDoDay;
            // A schedule day of -1 is replaced by 1 here, so models from this method never carry
            // -1; _initialize instead resolves -1 from the course days.
            if(model.scheduledoday == -1)
                model.scheduledoday = 1;

            int scheduleId = entity.scheduleId;
            String sale = entity.classGradesType;
            int joinStatus = entity.joinStatus;
            String addClassgradesDate = entity.addClassGradesDate;
            SimpleDateFormat fomart = new SimpleDateFormat("yyyy-MM-dd");
            // activeDate：joinStatus为0且有addClassGradesDate时使用addClassGradesDate，否则使用classOpenDate
            if(joinStatus == 0 && !TextUtils.isEmpty(entity.addClassGradesDate)){
                model.activeDate=entity.addClassGradesDate;
            }else{
                model.activeDate=entity.classOpenDate;
            }
            // When neither date is present, an early fallback date is used, so later string
            // comparisons and date arithmetic always have a value and the class counts as already
            // open.
            if(TextUtils.isEmpty(model.activeDate)){
                model.activeDate = "1970-01-01";
            }

            List<CourseEntity> courses = entity.classCourseList;
            // Error 1 and error 3 never both apply, because the date check below only runs when
            // courses exist.
            if(courses == null || courses.size() == 0){
                model.error = 1;
            }


            String currentDate = fomart.format(Calendar.getInstance().getTime());

            if(courses != null && courses.size() > 0){
                // The current date uses the zero-padded yyyy-MM-dd form, so as long as activeDate
                // uses the same form, plain string order matches calendar order; a negative result
                // means the active date is still in the future.
                int compareResult = currentDate.compareTo(model.activeDate);
                if(compareResult < 0){
                    model.error = 3;
                }
            }
            result.add(model);
        }
        return result;
    }
    /**
     * Does the same mapping as initialize, and also copies relaType and finds a progress day.
     * Unlike initialize, it keeps a schedule day of -1 until the course days are known, and leaves
     * it at -1 when there are no courses or the class has not opened yet.
     */
    public static List<ClassGradeModel> _initialize(List<ClassGradeEntity> raw){
        if(raw == null || raw.size() == 0)
            return null;

        List<ClassGradeModel> result = new ArrayList<ClassGradeModel>();
        for(int i = 0 ; i < raw.size() ; i++){
            ClassGradeEntity entity = raw.get(i);
            ClassGradeModel model = new ClassGradeModel();
            model.classGradesId = entity.classGradesId;
            model.name = entity.classGradesName;
            model.scheduledoday = entity.scheduleDoDay;

            int scheduleId = entity.scheduleId;
            String sale = entity.classGradesType;
            String classOpenDate = entity.classOpenDate;
            String addClassgradesDate = entity.addClassGradesDate;
            model.relaType = entity.relaType;

            int joinStatus = entity.joinStatus;
            String activeTime= entity.addClassGradesDate;
            SimpleDateFormat fomart = new SimpleDateFormat("yyyy-MM-dd");
            // activeDate：joinStatus为0且有addClassGradesDate时使用addClassGradesDate，否则使用classOpenDate
            if(joinStatus == 0 && !TextUtils.isEmpty(entity.addClassGradesDate)){
                model.activeDate=entity.addClassGradesDate;
            }else{
                model.activeDate=entity.classOpenDate;
            }
            if(TextUtils.isEmpty(model.activeDate)){
                model.activeDate = "1970-01-01";
            }




            //1.判断当前时间范围以及课程数量
            List<CourseEntity> courses = entity.classCourseList;
            if(courses == null || courses.size() == 0){
                model.error = 1;
            }



            //尚未到开课日期时标记为不可用
            String currentDate = fomart.format(Calendar.getInstance().getTime());
            if(courses != null && courses.size() > 0){
                int compareResult = currentDate.compareTo(model.activeDate);
                if(compareResult < 0){
                    model.error = 3;
                }else{
                    //按doDay分组，确定当前进度
                    Map<Integer , List<CourseEntity>> coursesMap = new TreeMap<Integer , List<CourseEntity>>();
                    // TreeMap keeps the doDay keys ascending, which both the -1 fallback and the
                    // progress scan rely on; courses of one day stay in list order.
                    for(int j = 0 ; j < entity.classCourseList.size() ; j++){
                        CourseEntity subEntity = entity.classCourseList.get(j);
                        if(!coursesMap.containsKey(subEntity.doDay)){
                            List<CourseEntity> subList = new ArrayList<CourseEntity>();
                            subList.add(subEntity);
                            coursesMap.put(subEntity.doDay, subList);
                        }else{
                            List<CourseEntity> subList = coursesMap.get(subEntity.doDay);
                            subList.add(subEntity);
                        }
                    }

                    if(model.scheduledoday == -1){
                        // The first TreeMap key is the smallest doDay, so an unset schedule day
                        // starts at the earliest course day.
                        model.scheduledoday = coursesMap.keySet().iterator().next();
                    }
                    boolean isGoOn = true;
                    int currentDoDay = model.scheduledoday;
                    Iterator<Integer> iterator = coursesMap.keySet().iterator();
                    while(iterator.hasNext()){
                        int doDay = iterator.next();
                        // Negative days and days below the schedule day are skipped, and the scan
                        // stops at the first day holding a doSlot 300 course with no completion
                        // time. Example: with schedule day 2 and days 1, 2 and 3, if every day-2
                        // main course is complete and one on day 3 is not, progress becomes 3. If
                        // no day qualifies, progress is left untouched.
                        if(doDay >= 0 && currentDoDay <= doDay){
                            List<CourseEntity> subList = coursesMap.get(doDay);

                            for(int k = 0; k < subList.size() ; k++) {
                                CourseEntity subEntity = subList.get(k);
                                if(subEntity.doSlot == 300 && TextUtils.isEmpty(subEntity.completeTime)){
                                    model.progress = subEntity.doDay;
                                    isGoOn = false;
                                    break;
                                }
                            }
                            if (!isGoOn)
                                break;

                        }
                    }
                }
            }
            result.add(model);
        }
        return result;
    }

    /**
     * Builds the model's child tree from the entity's courses. Call it after one of the initialize
     * methods, since it reads model.activeDate and model.scheduledoday. Children are appended to
     * the existing lists, not replaced. If the entity has no courses, or none with doSlot 300 and
     * doDay at most progressDay, error is set to 1 and nothing is added.
     */
    public static void arrageCourse(ClassGradeModel model, ClassGradeEntity entity, int progressDay){
        List<CourseEntity> classcourselist=entity.classCourseList;
        //将doslot=300的整理出来，做mainCourse
        if(classcourselist!=null&&classcourselist.size()>0){
            List<MainCourseModel> tmpList=new ArrayList<MainCourseModel>();
            for(int i=0;i<classcourselist.size();i++){
                CourseEntity subEntity=classcourselist.get(i);
                // Only doSlot 300 courses up to progressDay become main courses; later days are
                // left out of the tree, and so are their other courses, because those have no
                // group to join.
                if(subEntity.doSlot==300 && subEntity.doDay<=progressDay){
                    MainCourseModel subModel=new MainCourseModel();
                    subModel.classGradesId=subEntity.class_grades_id;
                    subModel.classRoomId=subEntity.roomId;
                    subModel.cover=subEntity.cover;
                    subModel.doDay=subEntity.doDay;
                    subModel.doSlot=subEntity.doSlot;
                    subModel.doTitle=subEntity.roomName;
                    subModel.id=subEntity.classCourseId;
                    subModel.recordCompleteTime=subEntity.completeTime;
                    subModel.recordScore=subEntity.score;
                    subModel.scheduledoday=model.scheduledoday;
                    subModel.scheduleid=entity.scheduleId;
                    subModel.classGradesType=entity.classGradesType;
                    subModel.addclassgradesdate=entity.addClassGradesDate;
                    subModel.courseTotalTime=subEntity.courseTotalTime;

                    try {
                        // dateRange is what TimeUtil.getDateSpace gives for the current date and
                        // activeDate, plus one, to match the 1-based doDay numbering. The course
                        // on that day gets the literal tag, and any other course gets the date
                        // TimeUtil.getFutureDate derives from activeDate and doDay - 1. On a
                        // ParseException the tag stays unset.
                        int dateRange=TimeUtil.getDateSpace(TimeUtil.getCurrentDate(),model.activeDate)+1;
                        if(subModel.doDay==dateRange){
                            subModel.timeTag="今天";
                        }else{
                            subModel.timeTag=TimeUtil.getFutureDate(model.activeDate, subModel.doDay-1);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }




                    List<DoSlotModel> doSlotTemplate= entity.doSlotData;
                    if(doSlotTemplate!=null && doSlotTemplate.size()>0){
                        for(DoSlotModel tmpSlotModel : entity.doSlotData){
                            if(tmpSlotModel.id == subModel.doSlot){
                                String actity = tmpSlotModel.name;
                                break;
                            }
                        }
                    }



                    tmpList.add(subModel);
                }
            }
            if(tmpList.size()>0){
                // Sorts by doDay descending, then by doSlot descending. Every main course here has
                // doSlot 300, so courses on the same day keep their input order, because
                // Collections.sort is stable.
                Collections.sort(tmpList, new Comparator<MainCourseModel>() {//传入要比较的对象
                    @Override
                    public int compare(MainCourseModel lhs, MainCourseModel rhs) {
                        if(rhs.doDay==lhs.doDay){
                            return new Integer(rhs.doSlot).compareTo(lhs.doSlot);
                        }else{
                            return new Integer(rhs.doDay).compareTo(lhs.doDay);
                        }
                    }
                });
                //将maincourse根据doday分组，以doday为来做索引
                Map<Integer,Integer> fencesMapping=new HashMap<Integer,Integer>();
                // After sorting, the main courses of each day sit next to each other, so the map
                // records, for every doDay, the index of the last entry in that day's run.
                // Example: sorted days 5, 5, 3 give 5 mapped to 1 and 3 mapped to 2.
                for(int k=0;k<tmpList.size();k++){
                    MainCourseModel currentModel=tmpList.get(k);
                    if(k!=tmpList.size()-1){
                        MainCourseModel thisModel=tmpList.get(k);
                        int nextIndex=k+1;
                        MainCourseModel nextModel=tmpList.get(nextIndex);
                        if(thisModel.doDay==nextModel.doDay){//是同一组
                            continue;
                        }else{
                            fencesMapping.put(currentModel.doDay, k);
                        }

                    }else{
                        // The final element always closes its run, since there is no next element
                        // to compare.
                        fencesMapping.put(currentModel.doDay, k);
                    }
                }

                //将subcourse根据doday，并入到maincourse当中去
                for(int l=0;l<classcourselist.size();l++){
                    CourseEntity tmpSubEntity=classcourselist.get(l);
                    // Each course other than doSlot 300 joins the last main course of its doDay; a
                    // course whose day has no main course is dropped.
                    if(tmpSubEntity.doSlot!=300){
                        if(fencesMapping.get(tmpSubEntity.doDay)!=null){
                            int basicIndex=fencesMapping.get(tmpSubEntity.doDay);
                            MainCourseModel basicCourse=tmpList.get(basicIndex);
                            if(null!=basicCourse){
                                SubCourseModel model1=new SubCourseModel();
                                model1.classGradesId=tmpSubEntity.class_grades_id;
                                model1.classRoomId=tmpSubEntity.roomId;
                                model1.cover=tmpSubEntity.cover;
                                model1.doDay=tmpSubEntity.doDay;
                                model1.doSlot=tmpSubEntity.doSlot;
                                model1.doTitle=tmpSubEntity.roomName;
                                model1.id=tmpSubEntity.classCourseId;
                                model1.recordCompleteTime=tmpSubEntity.completeTime;
                                model1.recordScore=tmpSubEntity.score;
                                model1.scheduledoday=model.scheduledoday;
                                model1.scheduleid=entity.scheduleId;
                                model1.addclassgradesdate=entity.addClassGradesDate;

                                model1.courseTotalTime=tmpSubEntity.courseTotalTime;
                                String clasGradesType=entity.classGradesType;

                                int parentid=tmpSubEntity.parentCourseId;

                                // doSlotDescription takes the name of the first doSlotData entry
                                // whose id equals the course's doSlot; without a match it stays
                                // unset.
                                List<DoSlotModel> doSlotTemplate= entity.doSlotData;
                                if(doSlotTemplate!=null && doSlotTemplate.size()>0){
                                    for(DoSlotModel tmpSlotModel : entity.doSlotData){
                                        if(tmpSlotModel.id == model1.doSlot){
                                            model1.doSlotDescription=tmpSlotModel.name;
                                            break;
                                        }
                                    }
                                }
                                try {
                                    // Uses the same date-tag rule as the main courses, again
                                    // leaving timeTag unset on a ParseException.
                                    int dateRange= TimeUtil.getDateSpace(TimeUtil.getCurrentDate(),model.activeDate)+1;
                                    if(model1.doDay==dateRange){
                                        model1.timeTag="今天";
                                    }else{
                                        model1.timeTag=TimeUtil.getFutureDate(model.activeDate, model1.doDay-1);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Links are set both ways, so the tree can be walked from parent
                                // to child and back.
                                basicCourse.getChildten().add(model1);
                                model1.setParent(basicCourse);
                            }
                        }
                    }
                }

                // Main courses are attached to the class model in sorted order, latest day first.
                for(int m=0;m<tmpList.size();m++){
                    MainCourseModel firstMain=tmpList.get(m);
                    model.getChildten().add(firstMain);
                    firstMain.setParent(model);
                }
            }else{
                model.error=1;
            }

        }else{
            model.error=1;
        }

    }
}
