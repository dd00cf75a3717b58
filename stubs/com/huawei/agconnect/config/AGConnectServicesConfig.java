// Stand-in for Huawei AppGallery Connect's settings reader (com.huawei.agconnect.config, not served).
// It reads the app's assets/agconnect-services.json as the SDK does; a path like "client/app_id"
// walks its objects. Without that file every value is null.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            return new AGConnectServicesConfig(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception missing) {
            return new AGConnectServicesConfig(new JSONObject());
        }
    }

    public String getString(String path) {
        String[] keys = path.split("/");
        JSONObject node = root;
        for (int i = 0; i < keys.length - 1 && node != null; i++) node = node.optJSONObject(keys[i]);
        return node == null || !node.has(keys[keys.length - 1]) ? null : node.optString(keys[keys.length - 1]);
    }
}
