package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.presenter.concretes.GenerateCourseTemplatePresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.io.File;
import java.util.List;

/**
 * Both interfaces take GenerateCourseTemplatePresenter.CourseVolumeModel, not the
 * ObtainCourseVolumesPresenter type of the same name.
 */
public interface GenerateCourseTemplateContract {
    /**
     * 显示创建课程模板页面
     */
    interface ICourseTemplateVolumesView extends StapleInterface{
        /***
         *
         * @param courseVolumeModels 册次、剧本
         */
        void displayCourseVolumes( List<GenerateCourseTemplatePresenter.CourseVolumeModel> courseVolumeModels);

        /***
         * 编辑脚本的导航页面..
         * @param courseVolumeModel 需要编辑的课程的对象
         * @param classRoomPlanModelsContainsUnSavedSchedule
         */
        void displayEditScriptNav(PrepareLessonResultModel courseVolumeModel, GenerateCourseTemplatePresenter.CourseVolumeModel classRoomPlanModelsContainsUnSavedSchedule);
    }

    /**
     * Unqualified IBasePresenter is this package's empty marker, so only the two methods below are
     * declared.
     */
    interface IGenerateCourseTemplatePresenter extends IBasePresenter{

        void obtainCourseVolumes();

        /***
         * 生成课程..
         * @param cover 封面..
         * @param name 名称..
         * @param subject 科目...
         * @param grade 年级...
         * @param intro 简介..
         * @param courseVolumeModels 册次...
         */
        void generateCourseTemplate(File cover, String name, String subject, String grade, String intro, List<GenerateCourseTemplatePresenter.CourseVolumeModel> courseVolumeModels);
    }

}
