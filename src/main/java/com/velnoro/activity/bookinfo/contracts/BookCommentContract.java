/*
 * Declares the view and presenter roles for book comments; neither adds members to IView or
 * IPresenter.
 */
package com.velnoro.activity.bookinfo.contracts;

import com.zenritec.mvp.base.IPresenter;
import com.zenritec.mvp.base.IView;

public interface BookCommentContract {
    interface IBookCommentView extends IView {

    }

    interface IBookCommenPresenter extends IPresenter {

    }
}
