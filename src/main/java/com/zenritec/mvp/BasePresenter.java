/*
 * Presenter base holding a public first-load flag that starts true and is overwritten by
 * setmFirstLoad; start and cancel stay abstract.
 */
package com.zenritec.mvp;

import com.zenritec.mvp.base.IPresenter;

public abstract class BasePresenter implements IPresenter {
    public boolean mFirstLoad=true;

    @Override
    public void setmFirstLoad(boolean mFirstLoad){
        this.mFirstLoad=mFirstLoad;
    }
}
