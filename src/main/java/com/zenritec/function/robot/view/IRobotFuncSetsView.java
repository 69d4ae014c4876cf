package com.zenritec.function.robot.view;

import com.zenritec.function.IUI;

/**
 * 系统设置
 */
public interface IRobotFuncSetsView extends IUI{
}
