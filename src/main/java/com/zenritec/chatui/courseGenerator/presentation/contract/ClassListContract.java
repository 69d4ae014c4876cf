package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.chatui.model.CourseModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface ClassListContract {
    public interface IClassListPresenter extends IPresenter {
        /**
         * The caller passes its already loaded class list along with the page number and keyword.
         */
        void fetchClassByKeyWord(int pageNo, String keyWord, List<ClassModel> allClasses);

        /**
         * 改变班级的状态
         * @param classModel
         */
        void modifyClassStatus(ClassModel classModel);

        /**
         * 验证是否有排课
         * @param classModel
         */
        void ifHasValidCourseSchdule(ClassModel classModel);

        /**
         * 是否有需要评论的课程
         * @param classModel
         */
        void ifHasCourseToComment(ClassModel classModel);

        /**
         * This check takes an account id, while the other checks here take a class model.
         */
        void ifHasApplyingMsg(int accountId);

    }

    /**
     * 所有接口定义请在此定义
     */
    public interface IClassListView extends IView {
        /**
         * Each operation has a start callback paired with a success callback and a fail callback.
         */
        void onLoadingClass();
        void onLoadClassSuccess(List<ClassModel> data);
        void onLoadClassFail(int errorCode);

        void onStartRetrievingClass();
        void onRetrieveClassSuccess(List<ClassModel> data);
        void onRetrieveClassFail(int errorCode);

        /**
         * 修改班级状态时调用
         */
        void onStartModifyingClassStatus();
        // 修改班级状态后
        void onModifyClassStatusSuccess();
        void onnModifyClassStatusFail(int errorCode);

        // 开始查询是否有有效的排课
        void onStartVerifyingCourseSchdule();

        //检查是否含有有效的上课计划
        void onVerifyingCourseSchduleSuccess(ClassModel classModel);
        /**
         * The class model is passed back on failure too, so the view knows which class was checked.
         */
        void onVerifyingCourseSchduleFail(ClassModel classModel,int errorCode);

        // 获取是否有经过审批的申请
        void onVerifyingApplyingMsgSuccess(int status);
        /**
         * Unlike the other failure callbacks in this view, this one carries no error code.
         */
        void onVerifyingApplyingMsgStatusFail();

        // 获取当前班级需要评论的有效课程
        void onRetrievingLearningSuccess(ClassModel classModel,List<CourseModel> needCommentCourses);
        /**
         * This failure passes only an error code, with no class model.
         */
        void onRetrievingLearningFail(int errorCode);
    }
}
