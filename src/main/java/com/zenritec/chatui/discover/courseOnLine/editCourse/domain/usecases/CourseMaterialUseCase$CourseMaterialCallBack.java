/*
 * Callback type that inherits InteractCallBack and declares no members of its own.
 */
package com.zenritec.chatui.discover.courseOnLine.editCourse.domain.usecases;

import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;

public interface CourseMaterialUseCase$CourseMaterialCallBack extends InteractCallBack {

}
