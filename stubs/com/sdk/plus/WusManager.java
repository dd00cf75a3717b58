// Stand-in for the Getui wake-up SDK's manager (com.sdk.plus, not served). The app registers the
// activity, service and provider that other apps may wake; no wake-up network exists here, so the
// registrations are taken and nothing wakes them.
package com.sdk.plus;

import android.content.Context;

public class WusManager {
    private static final WusManager INSTANCE = new WusManager();

    public static WusManager getInstance() {
        return INSTANCE;
    }

    public void registerUserActivity(Class<?> activity) {
    }

    public void registerUserService(Class<?> service) {
    }

    public void registerProvider(Class<?> provider) {
    }

    public void init(Context context) {
    }
}
