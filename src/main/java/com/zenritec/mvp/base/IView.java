/*
 * Operations a presenter can call on its view: switch between loading, empty, fail and content
 * pages, show loading and failure indicators and alert dialogs, check activity and receive the
 * presenter.
 */
package com.zenritec.mvp.base;

import com.velnoro.view.TipDialog;

public interface IView {
    void displayLoadingPage();
    void displayLoadingIndicator(boolean cancelable);
    void dismissLoadingIndicator();



    void displayEmptyPage(String txt);


    void displayFailPage(String txt);

    void displayFailIndicator();
    void displayFailIndicator(String txt);





    void showContent();


    boolean isActive();
    void setPresenter(IPresenter presenter);
    void showSimpleAlertDialog(String defaultName, String tip, TipDialog.onActionClickListener mListener);
}
