/*
 * Presenter contract a view drives: start, cancel and a first-load flag; it extends Serializable.
 */
package com.zenritec.mvp.base;

import java.io.Serializable;

public interface IPresenter extends Serializable {
    void start();
    void cancel();
    void setmFirstLoad(boolean mFirstLoad);
}
