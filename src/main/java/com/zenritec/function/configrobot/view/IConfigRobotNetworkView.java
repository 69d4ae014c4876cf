/*
 * View contract adding one toConfigRobotWifiIntent method to IUI.
 */
package com.zenritec.function.configrobot.view;

import com.zenritec.function.IUI;

public interface IConfigRobotNetworkView extends IUI {
    void toConfigRobotWifiIntent();
}
