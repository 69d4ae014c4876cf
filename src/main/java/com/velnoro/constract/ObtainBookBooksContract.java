/*
 * Pairs a presenter and a view interface for the book list screen; neither adds any members of its
 * own.
 */
package com.velnoro.constract;

import com.velnoro.presenter.IPresenter;
import com.velnoro.view.IView;

public interface ObtainBookBooksContract {
    interface IGatherBooksDataPresenter extends IPresenter{

    }

    interface IShowBooksView extends IView{

    }
}
