/*
 * Marker interface that adds nothing to the InteractCallBack it extends.
 */
package com.zenritec.chatui.revision.todo.domain.usecases;

import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;

public interface TodoHistoriesUseCase$TodoHistoriesCallBack extends InteractCallBack {
}
