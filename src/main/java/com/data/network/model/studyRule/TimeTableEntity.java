package com.data.network.model.studyRule;

import com.data.network.model.TimeTag;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 学习规划时间表
 */

public class TimeTableEntity implements Serializable {

    /**
     * id : 4
     * status : 1
     * studentId : 21
     * ruleType : 0 0-一样  1-每天一样
     * week : 1111110 0->1 表示 代表是否选中0-不选中，1-选中
     *数组元素和星期一到星期日一一对应
     * gradesType : 2
     * define : [{"start":0,"summaryData":"","time":""}]
     * rule : [{"sort":0,"data":[{"summaryData":"","time":""}]}]
     * classGradesId : 4
     * gradeName : 年级3
     * isTeacherDefault : 1 是否老师预设
     */
    public int id;
    public int status;
    public int studentId;
    public int ruleType;//0 一样  1：每天一样
    /**
     * Seven characters, one per day from Monday to Sunday. The default leaves every day unselected
     * until the server or caller fills it in.
     */
    public String week = "0000000";
    public String gradesType;
    public int classGradesId;
    public String gradeName;
    public int isTeacherDefault = 0;
    public List<TimeTag> define;
    public List<Rule> rule;
    /**
     * Only this field is read from a snake_case JSON key. The others use their Java names unless a
     * naming policy is set elsewhere.
     */
    @SerializedName("self_study_week")
    public String selfStudyWeek;

    /**
     * This is a non-static inner class, so each Rule holds a reference to its TimeTableEntity.
     * Serializing a Rule also serializes that enclosing entity.
     */
    public class Rule implements Serializable{
        public int sort = -1;
        public List<TimeTag> data;

    }
}
