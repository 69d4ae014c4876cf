package com.zenritec.chatui.revision.todo.presentation.contract;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface TodoHistoriesContract {
    /**
     * Adds no methods beyond IPresenter; serves only as a contract type.
     */
    public interface ITodoHistoriesPresenter extends IPresenter {
    }

    /**
     * Adds no methods beyond IView; serves only as a contract type.
     */
    public interface ITodoHistoriesView extends IView {
    }
}
