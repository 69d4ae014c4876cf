/*
 * Contracts for the course volume screen and related student views. IObtainCourseVolumesPresenter
 * loads volumes and builds an online course from a cover file, text fields, a volume list, a
 * selected volume and a lineUp flag. The other interfaces pair a student-loading presenter with a
 * view that takes a StudentInfoModel list, and declare an empty add-class presenter and view.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.StudentInfoModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.io.File;
import java.util.List;

public interface ObtainCourseVolumesContract {
    /**
     * 显示课程册次页面
     */
    interface IDisplayCourseVolumesView extends StapleInterface{
        /***
         *
         * @param courseVolumeModels 册次、剧本
         */
        void displayCourseVolumes( List<ObtainCourseVolumesPresenter.CourseVolumeModel> courseVolumeModels);

    }

    /**
     * The velnoro IBasePresenter, fully qualified, not this package's marker.
     */
    interface IObtainCourseVolumesPresenter extends com.velnoro.presenterinterface.IBasePresenter{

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
        void generateCourseOnLine(File cover, String name, String subject, String grade, String intro, List<ObtainCourseVolumesPresenter.CourseVolumeModel> courseVolumeModels, ObtainCourseVolumesPresenter.CourseVolumeModel selectedVolume, boolean lineUp);
    }

    /**
     * Looks up students by class id; the results go through showStudentsView.displayContent.
     */
    interface IObtainStudens extends com.velnoro.presenterinterface.IBasePresenter{
        void obtainStudents(String classId);
    }

    /**
     * Declares no methods of its own, as does addClassView below.
     */
    interface IAdditionalClassPresenter extends com.velnoro.presenterinterface.IBasePresenter{

    }
    interface addClassView extends StapleInterface{

    }
    interface showStudentsView extends StapleInterface{
        void displayContent(List<StudentInfoModel> content);
    }

}
