package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface CourseTemplatesContract {
    /**
     * 展示课程模板
     */
    interface IDisplayCourseTemplatesView extends StapleInterface {
        /**
         * 展示课程模板...
         */
        void displayCourseTemplates(List<PrepareLessonResultModel> courseTemplates);

    }
    /**
     * The velnoro IBasePresenter; reload() is this contract's only extra method.
     */
    interface IObtainCourseTemplatesPresenter extends com.velnoro.presenterinterface.IBasePresenter{
        // 重新加载模板...
        void reload();
    }
}
