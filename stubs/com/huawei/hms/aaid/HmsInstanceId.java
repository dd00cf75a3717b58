// Stand-in for Huawei HMS's token source (com.huawei.hms.aaid, not served). Without HMS Core there is
// no token: getToken fails as it does on a device without HMS Core.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** The stand-in's status for a missing HMS Core service. */
    private static final int SERVICE_MISSING = -1;
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core is not available on this device");
    }
}
