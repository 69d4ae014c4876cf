/*
 * Empty base activity joining DataBindingActivity with the message-settings view interface.
 */
package com.zenritec.function.setting.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class IMessageSettingActivity extends DataBindingActivity implements IMessageSettingView {
}
