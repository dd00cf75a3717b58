package com.fentavik.common.helper

import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

/** The configs handed to TUIKit.init: the shared TUIKit configs with a general config set. */
class ConfigHelper {
    val configs: TUIKitConfigs
        get() {
            val configs = TUIKitConfigs.getConfigs()
            if (configs.generalConfig == null) configs.setGeneralConfig(GeneralConfig())
            return configs
        }
}
