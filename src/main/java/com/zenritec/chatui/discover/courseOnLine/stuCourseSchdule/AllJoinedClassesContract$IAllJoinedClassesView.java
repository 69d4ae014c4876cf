package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import com.zenritec.chatui.model.JoinedClassModel;
import com.zenritec.mvp.base.IView;

import java.util.List;

public interface AllJoinedClassesContract$IAllJoinedClassesView extends IView{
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
