/*
 * Empty base activity joining DataBindingActivity with ISettingView; AboutUsActivity extends it.
 */
package com.zenritec.function.setting.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class ISettingActivity extends DataBindingActivity implements ISettingView {
}
