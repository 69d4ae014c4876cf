/*
 * Declares an MVP pair for picking students. The presenter interface adds nothing to its base. The
 * view is handed either the loaded student list or an int code saying which load failed.
 */
package com.zenritec.chatui.contract;

import com.zenritec.chatui.model.StudentModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface PickStuToCommentContract {
    public static interface IPickStudenToCommentPresenter extends com.zenritec.mvp.base.IPresenter{

    }

    public static interface IPickStudentView extends IView {
        void onloadStudentFail(int whichFail);
        void displayStudents(List<StudentModel> students);
    }
}
