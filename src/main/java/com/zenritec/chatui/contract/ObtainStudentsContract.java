package com.zenritec.chatui.contract;

import com.velnoro.view.IView;

/**
 * Both interfaces declare no methods; the presenter uses the velnoro IPresenter.
 */
public interface ObtainStudentsContract {
   interface IObtainStudentPresenter extends com.velnoro.presenter.IPresenter{

   }
    interface IDisplayStudentsView extends IView{

    }
}
