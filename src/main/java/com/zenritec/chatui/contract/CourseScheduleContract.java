/*
 * A contract for the course schedule screen. The presenter generates, deletes and selects
 * CourseScheduleModel entries, and the view gets the list plus time tags, or a success callback
 * after a delete or modify. The presenter extends this package's empty IBasePresenter, so only its
 * three listed methods are declared.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.CommonCallBackDataModel;
import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.io.Serializable;
import java.util.List;

public interface CourseScheduleContract {
    /**
     * 展示课程表
     */
    interface IDisplayCourseSchedulesView extends StapleInterface {
        /***
         * 显示课程
         * @param courses 课程集合
         * @param timeTags 时间段...
         */
        void displayCourseScheduleList(List<CourseScheduleModel> courses,List<ManageCourseSchedulesPresenter.TimeTag> timeTags);

        /***
         * 删除一个课程成功了...
         * @param courseSchedule 被删除的课程
         */
        void onDeleteCourseSuccessfully(CourseScheduleModel courseSchedule);

        /**
         * 修改详情成功..
         */
        void onModifyCourseSuccessfully();
    }
    /**
     * 部分行为...
     * */
    interface IManageCourseSchedulesPresenter extends IBasePresenter{
        /***
         * 生成课程表
         * @param courses 课程集合
         */
        void generateCourseSchedule(List<CourseScheduleModel> courses);

        /***
         * 删除一个课程
         * @param courseSchedule
         */
        void deleteCourseSchedule(CourseScheduleModel courseSchedule);
        /***
         * 选择的课程...
         * @param selectedCourses
         */
        void obtainSelectedCourses(List<CourseScheduleModel> selectedCourses);
    }

    /**
     * Serializable with default field serialization. It also implements CommonCallBackDataModel.
     */
    class CourseScheduleModel implements Serializable,CommonCallBackDataModel {
        public String tag;
        /**
         * An Integer defaulting to null, so unlike the int fields it can be absent; the
         * constructor leaves it null.
         */
        public Integer id=null;
        public int classRoomId,classGradesId,doDay,doSlot;
        public String doTitle,cover,summary;
        /**
         * Not set by the constructor, so it stays 0 unless assigned later; tag likewise stays
         * null.
         */
        public int teacherId=0;
        /**
         * Both fields are transient, so after deserialization isChecked is false and createTime is
         * null, whatever they held before.
         */
        public transient boolean isChecked=false;
        public transient String createTime;
        public CourseScheduleModel(int classRoomId, int classGradesId, int doDay, int doSlot, String doTitle, String cover, String summary) {
            this.classRoomId = classRoomId;
            this.classGradesId = classGradesId;
            this.doDay = doDay;
            this.doSlot = doSlot;
            this.doTitle = doTitle;
            this.cover = cover;
            this.summary = summary;
        }
    }
}
