/*
 * Declares an empty presenter and view pair for a grades screen; both carry only their base
 * interfaces' members.
 */
package com.zenritec.chatui.contract;

import com.velnoro.viewinterface.StapleInterface;

public interface StuGradesContract {
    public static interface IObtainGradesPresenter extends com.velnoro.presenterinterface.IBasePresenter{

    }

    public static interface IDisplayGradesView extends StapleInterface {

    }
}
