/*
 * A contract for browsing exhibited course templates. The view receives grouped items or local
 * search results, and the presenter searches locally by a condition string and supplies course
 * script types.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.presenter.concretes.ObtainExhibitedCourseTemplatesPresenter;
import com.velnoro.viewinterface.StapleInterface;

import java.util.ArrayList;
import java.util.List;

public interface ExhibitedCourseTemplatesContract {
    /**
     * 展示 exhibited 课程
     */
    interface IDisplayExhibitedCourseTemplatesView extends StapleInterface {
        /**
         * 展示
         *
         * @param itemList
         */
        void displayExhibitedCourseTemplates(List<ObtainExhibitedCourseTemplatesPresenter.Item> itemList);

        /***
         * 搜索完毕
         * @param containsCourseTemplates 搜索结果
         */
        void displaySearchedCourseTemplates(List<CourseTemplateModel> containsCourseTemplates);
    }
    /**
     * IBasePresenter here is this package's empty marker, so these two methods are all the
     * interface declares.
     */
    interface IObtainExhibitedCourseTemplatesPresenter extends IBasePresenter {
        /**
         * 搜索，本地文件中搜索，根据 科目、年级、册别、课程名字
         *
         * @param condition
         */
        void searchCourseTemplatesAtLocal(String condition);

        /**
         * 获取脚本分类...
         * @return 集合
         */
        ArrayList<ObtainAddedCoursePresenter.CourseScriptType> getCourseScriptTypes();
    }
    /**
     * A plain field holder with no constructor, so fields start at null or 0 until assigned.
     */
    class CourseTemplateModel{
        public String className;
        public String cover;
        public String summary;
        public int teacherId;
        public int id;
        public String createTime;
        public String teacherName;
        public int bookResId;
    }
}
