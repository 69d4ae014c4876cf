package com.zenritec.chatui.revision.todo.presentation.contract;

import com.zenritec.mvp.base.IPresenter;

/**
 * Adds no methods beyond IPresenter; serves only as a contract type.
 */
public interface TodoHistoriesContract$ITodoHistoriesPresenter extends IPresenter {
}
