package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

/**
 * Declares nothing beyond the StapleInterface page methods.
 */
public interface ManageCourseInScheduleContract$IDisplayCoursesView extends StapleInterface {

}
