/*
 * Activity whose toConfigRobotWifiIntent does nothing, combining DataBindingActivity with
 * IConfigRobotNetworkView.
 */
package com.zenritec.function.configrobot.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class IConfigRobotNetworkActivity extends DataBindingActivity implements IConfigRobotNetworkView {
    @Override
    public void toConfigRobotWifiIntent() {

    }
}
