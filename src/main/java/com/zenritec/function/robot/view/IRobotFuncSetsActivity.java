package com.zenritec.function.robot.view;

import com.zenritec.newfeatures.DataBindingActivity;

/**
 * 系统设置
 */
public class IRobotFuncSetsActivity extends DataBindingActivity implements IRobotFuncSetsView {
}
