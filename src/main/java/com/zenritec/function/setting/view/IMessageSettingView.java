/*
 * Marker interface for message-settings screens; it adds nothing beyond IUI.
 */
package com.zenritec.function.setting.view;

import com.zenritec.function.IUI;

public interface IMessageSettingView extends IUI {
}
