/*
 * Provides the same empty IConfigXBView callbacks on a DataBindingActivity;
 * ConfigXBGetStudentActivity extends it and overrides neither callback.
 */
package com.zenritec.function.configxb.view;

import com.zenritec.newfeatures.DataBindingActivity;

public class IConfigXBGetStudentActivity extends DataBindingActivity implements IConfigXBView  {
    @Override
    public void showWifiConfigResult(boolean isSuccess) {

    }

    @Override
    public void showXBConfigResult(boolean isSuccess) {

    }
}
