/*
 * Presenter contract for saving a robot's feature configuration and deciding whether the save
 * navigation shows.
 */
package com.zenritec.chatui.presenter.ipresenters;

import com.velnoro.presenterinterface.IBasePresenter;

public interface IManageFeaturesPresenter extends IBasePresenter {
    void saveRobotFeatureConfig();
    boolean ifNecessaryToDisplaySaveConfigNav();
}
