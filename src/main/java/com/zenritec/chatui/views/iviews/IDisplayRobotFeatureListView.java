/*
 * Callbacks for a robot-feature list screen: receive config models to show, show a saved-config
 * notice, and close.
 */
package com.zenritec.chatui.views.iviews;

import com.zenritec.chatui.activity.RobotFeaturesListActivity;
import com.velnoro.viewinterface.StapleInterface;

import java.util.List;

public interface IDisplayRobotFeatureListView extends StapleInterface {

    void displayRobotFeatures(List<RobotFeaturesListActivity.EpalConfigModel> epalConfigModels);

    void displaySaveEpalConfigNotification();

    void exit();
}
