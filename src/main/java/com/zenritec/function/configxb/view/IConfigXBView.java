/*
 * Extends IUI with two boolean result callbacks, which both activity bases here implement as
 * no-ops.
 */
package com.zenritec.function.configxb.view;

import com.zenritec.function.IUI;

public interface IConfigXBView extends IUI {
    // 配网结果回调
    void showWifiConfigResult(boolean isSuccess);
    // 绑定结果回调
    void showXBConfigResult(boolean isSuccess);
}
