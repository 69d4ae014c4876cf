package com.zenritec.chatui.discover.courseOnLine.virtualClass;

import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.mvp.base.IView;

import java.util.List;
import java.io.Serializable;

public interface VirtualClassContract {
    /**
     * Callbacks the presenter uses to drive the virtual class detail screen.
     */
    public interface IDisplayVirtualClassDetailView extends IView {
        void displayVirtualClassMsg(String classGradesName, String cover, String summary);
        void onFail(String msg);
        void onSuccess(List<INode> nodes);
        /**
         * The overloads open course operations for either a main course or a sub course.
         */
        void displayCourseOperateOption(MainCourseModel mainCourseModel);
        void displayCourseOperateOption(SubCourseModel subCourseModel);
        void displayEmptyCourseWarningIndicator();
    }

    public interface IObtainVirtualClassDetailPresenter extends VirtualClassContract.IPresenter {
        void obtianVirtualClassDetail(String stuId,String classGradeId);
        /**
         * The fragment calls this in onStart and unregisterSendMessageManager in onStop.
         */
        void registerSendMessageManager();
        void unregisterSendMessageManager();
    }

    /**
     * Marker type. Since it extends Serializable, implementations must be serializable too.
     */
    public interface IPresenter extends Serializable {
    }
}
