package com.zenritec.chatui.contract;

import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.presenter.ObtainCourseOnLineDetailPresenter;
import com.velnoro.view.IView;

import java.util.List;

public interface ObtainCourseOnLineDetailContract {
    /**
     * Extends this package's empty IPresenter, so only setCourseScriptTypes is declared. The view
     * uses the velnoro IView.
     */
    interface IObtainCourseOnLineDetailPresenter extends IPresenter{
        //     根据线上课程里的积木块，请求对应的脚本内容
        void setCourseScriptTypes(List<ObtainAddedCoursePresenter.CourseScriptType> courseScriptTypes);
    }
    interface IDisplayCourseOnlineDetailView extends IView{
        //     展示具体脚本内容
        void diaplayCourseOnLineScript( List<ObtainCourseOnLineDetailPresenter.ClassRoomNormalScriptModel> classRoomNormalScriptModels);
    }
}
