/*
 * Declares the start and cancel operations a view drives on its presenter.
 */
package com.zenritec.base;

public interface IPresenter {
    void launch();
    void cancel();
}
