package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

import java.io.File;

public interface DuplicateCourseTemplateContract {
    interface ICourseTemplateView extends StapleInterface {
        void onDuplicateCourseTemplateSuccess();
    }
    /**
     * id and classRoomPlanIds are passed as Strings, not numbers. cover is a File.
     */
    interface IDuplicateCourseTemplatePresenter extends com.velnoro.presenterinterface.IBasePresenter {
        /***
         * 生成课程
         * @param id id
         * @param subject 科目
         * @param cover 课程封面
         * @param name 名称
         * @param grade 年级
         * @param volume 册别
         * @param intro 介绍
         * @param classRoomPlanIds 剧本id
         */
        void generateCourseTemplate(String id, String subject, File cover,String name, String grade, String volume, String intro, String classRoomPlanIds);
    }
}
