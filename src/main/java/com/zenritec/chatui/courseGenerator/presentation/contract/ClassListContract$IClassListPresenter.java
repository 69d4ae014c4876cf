package com.zenritec.chatui.courseGenerator.presentation.contract;

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.mvp.base.IPresenter;

import java.util.List;

public interface ClassListContract$IClassListPresenter extends IPresenter {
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
