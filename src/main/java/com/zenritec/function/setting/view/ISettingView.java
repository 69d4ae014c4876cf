/*
 * Empty marker interface with no methods, implemented by ISettingActivity.
 */
package com.zenritec.function.setting.view;

public interface ISettingView {
}
