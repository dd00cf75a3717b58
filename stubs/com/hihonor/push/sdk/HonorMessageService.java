// Stand-in for Honor Push's message service (com.hihonor.push.sdk, Honor's repository only, not
// served). A real Service, so the manifest can declare the app's subclass; no Honor push service runs
// here to hand it a token.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }
}
