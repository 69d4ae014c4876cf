/*
 * Presenter base giving setmFirstLoad an empty default body.
 */
package com.telbelix;

import com.zenritec.mvp.base.IPresenter;

public abstract class BasePresenter implements IPresenter{

    @Override
    public void setmFirstLoad(boolean mFirstLoad) {

    }
}
