package com.fentavik.common;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fentavik.common.navigation.RouteRegistry;

/**
 * The common module's application object. MainApp creates it by reflection, attaches its own base
 * context and calls onCreate(), which may run more than once.
 */
public class ModuleApplication extends Application {
    public static ModuleApplication instance;

    public static ModuleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == this) return;
        instance = this;
        RouteRegistry.install();
        ARouter.init(this);
    }
}
