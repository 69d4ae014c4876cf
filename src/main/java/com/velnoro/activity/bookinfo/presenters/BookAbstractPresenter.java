/*
 * Feeds a book model to the abstract view. The constructor links itself to the view through
 * setPresenter. start then shows an empty page when the model is null, or shows the content and
 * the abstract otherwise.
 */
package com.velnoro.activity.bookinfo.presenters;

import com.zenritec.mvp.BasePresenter;
import com.velnoro.activity.bookinfo.contracts.BookAbstractContract;
import com.velnoro.model.BookInfoModel;

public class BookAbstractPresenter extends BasePresenter implements BookAbstractContract.IBookAbstractPresenter {
    private BookInfoModel bookInfoModel;
    private BookAbstractContract.IBookAbstractView mView;

    public BookAbstractPresenter(BookInfoModel bookInfoModel, BookAbstractContract.IBookAbstractView mView) {
        this.bookInfoModel = bookInfoModel;
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        if (bookInfoModel == null) mView.displayEmptyPage("没找到相关信息");
        else {
            mView.showContent();
            mView.displayBookAbstract(bookInfoModel);
        }
    }

    @Override
    public void cancel() {

    }
}
