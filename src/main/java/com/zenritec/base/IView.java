/*
 * Declares what a presenter may call on its view.
 */
package com.zenritec.base;

public interface IView {
    void setPresenter(IPresenter presenter);
    boolean isActive();
    void displayFailPage(int error);
}
