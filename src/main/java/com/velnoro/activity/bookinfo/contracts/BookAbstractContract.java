/*
 * Pairs a view that renders a book's abstract from a BookInfoModel with a presenter that adds
 * nothing to IPresenter.
 */
package com.velnoro.activity.bookinfo.contracts;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;
import com.velnoro.model.BookInfoModel;

public interface BookAbstractContract  {

    interface IBookAbstractView extends IView {

        void displayBookAbstract(BookInfoModel infoModel);
    }

    interface IBookAbstractPresenter extends IPresenter {

    }
}
