package com.lanlevio.helper;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * TUIKit初始化配置
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }
}
