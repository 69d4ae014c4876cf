/*
 * Declares empty presenter and view interfaces, so every member comes from IPresenter and IView
 * alone.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface EditTimeTagRuleContract {

    interface IEditTimeTagRulePresenter extends IPresenter {
    }

    interface IEditTimeTagRuleView extends IView {
    }
}
