// Stand-in for the Getui wake-up SDK's service base (com.sdk.plus, not served). A real Service, so the
// manifest can declare the app's subclass.
package com.sdk.plus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EnhService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
