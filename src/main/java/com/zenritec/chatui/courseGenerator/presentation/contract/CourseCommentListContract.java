package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.courseGenerator.presentation.model.CourseCommentModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface CourseCommentListContract {
    /**
     * It declares no methods of its own beyond those of IPresenter.
     */
    public interface ICourseCommentListPresenter extends IPresenter {
    }

    /**
     * 所有接口定义请在此定义
     */
    public interface ICourseCommentListView extends IView {

        void onStartRetrievingCourseComment();

        /**
         * Each batch comes with hasMore, telling the view whether more comments remain.
         */
        void onRetrieveCourseCommentSuccess(boolean hasMore, List<CourseCommentModel> moreComments);

        void onRetrieveCourseCommentFail(int errorCode);

    }
}
