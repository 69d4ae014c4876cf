/*
 * An empty view and presenter pair: each adds nothing to StapleInterface or the velnoro
 * IBasePresenter.
 */
package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

public interface LearingRecordContract {
    interface ILearingRecordView extends StapleInterface {
    }

    interface ILearingRecordPresenter extends com.velnoro.presenterinterface.IBasePresenter {
    }

}
