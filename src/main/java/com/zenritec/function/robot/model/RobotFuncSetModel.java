/*
 * Response data for robot settings: recommend flag, quiet flag and period string.
 */
package com.zenritec.function.robot.model;

import com.data.network.model.Imprescriptible;

public class RobotFuncSetModel implements Imprescriptible {
    public int recommend;
    public int bQuiet;
    public String period;
}
