/*
 * Marks the robot feature-settings helper and adds nothing beyond IFunction.
 */
package com.zenritec.function.robot.logical;

import com.zenritec.function.IFunction;

public interface IRobotFuncSetsHelper extends IFunction{
}
