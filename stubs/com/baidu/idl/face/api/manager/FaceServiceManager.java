// Stand-in for Baidu's face liveness service (com.baidu.idl.face, a vendor AAR, not served). The camera
// is a device and is not rebuilt: init accepts the licence, and a face collection hands back a plain
// image (a grey PNG, Base64) with a fresh session key and this device's id, so the app's
// authentication flow runs on to its compare request.
package com.baidu.idl.face.api.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.baidu.liantian.ac.LH;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FaceServiceManager {
    private static final int INIT_OK = 1000;
    private static final int COLLECT_OK = 0;
    private static FaceServiceManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FaceServiceCallbck faceServiceCallbck;

    public interface InitCallback {
        void onCallback(int status, String message);
    }

    public interface FaceServiceCallbck {
        void onCallback(int status, Object result);
    }

    public static synchronized FaceServiceManager getInstance() {
        if (instance == null) instance = new FaceServiceManager();
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) instance.main.removeCallbacksAndMessages(null);
        instance = null;
        LH.setInitSuc(false);
    }

    public void init(Context context, String licenseId, String licenseFile, String keyFile, InitCallback callback) {
        main.post(() -> {
            LH.setInitSuc(true);
            callback.onCallback(INIT_OK, "init success");
        });
    }

    public FaceServiceCallbck getFaceServiceCallbck() {
        return faceServiceCallbck;
    }

    /** A callback cleared before the capture is handed back gets nothing. */
    public void setFaceServiceCallbck(FaceServiceCallbck callback) {
        faceServiceCallbck = callback;
    }

    public void startFaceCollect(Context context, FaceServiceCallbck callback) {
        faceServiceCallbck = callback;
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        main.post(() -> {
            Map<String, Object> result = new HashMap<>();
            result.put("sKey", UUID.randomUUID().toString());
            result.put("xDeviceId", deviceId != null ? deviceId : UUID.randomUUID().toString());
            result.put("data", plainImage());
            if (faceServiceCallbck != null) faceServiceCallbck.onCallback(COLLECT_OK, result);
        });
    }

    private static String plainImage() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
