package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import com.zenritec.chatui.model.JoinedClassModel;
import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface AllJoinedClassesContract {
    /**
     * Actions the joined-classes screen asks of its presenter. Both take the student id explicitly.
     */
    public interface IAllJoinedClassesPresenter extends IPresenter{
        public void modifyClassStatus(String studentId, JoinedClassModel clickedClass);
        public void modifyStuName(String studentId, String _studentName);
    }

    public interface IAllJoinedClassesView extends IView{
        public void onLoadingAllJoinedClasses();
        public void onLoadedAllJoinedClasses(List<JoinedClassModel> joinedClassModels);
        /**
         * errorType 0 means the list came back empty. errorType 1 means the request or its parsing
         * failed.
         */
        public void onLoadAllJoinedClassesFail(int errorType);
        public void onModifyStuNameSuccessfully(String savedStudentName);
        public void onModifyClassStatusSuccessfully(JoinedClassModel clickedClass);
    }
}
