package com.zenritec.chatui.revision.todo.presentation.contract;

import com.zenritec.mvp.base.IView;

/**
 * Adds no methods beyond IView; serves only as a contract type.
 */
public interface TodoHistoriesContract$ITodoHistoriesView extends IView {
}
