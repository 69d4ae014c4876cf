/*
 * Contract for the Wi-Fi check step, adding opeanWifi to IFunction.
 */
package com.zenritec.function.configrobot.logical;

import com.zenritec.function.IFunction;

public interface IConfigRobotNetworkHelper extends IFunction {

    void opeanWifi();
}
