package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import com.zenritec.chatui.model.JoinedClassModel;
import com.zenritec.mvp.base.IPresenter;

/**
 * Actions the joined-classes screen asks of its presenter. Both take the student id explicitly.
 */
public interface AllJoinedClassesContract$IAllJoinedClassesPresenter extends IPresenter{
    public void modifyClassStatus(String studentId, JoinedClassModel clickedClass);
    public void modifyStuName(String studentId, String _studentName);
}
