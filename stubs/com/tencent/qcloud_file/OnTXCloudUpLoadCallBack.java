// Stand-in for the app's Tencent Cloud upload module's OnTXCloudUpLoadCallBack (com.tencent.qcloud_file).
package com.tencent.qcloud_file;

public interface OnTXCloudUpLoadCallBack {
    /** code 0: info is the uploaded file's TXCloudRequestInfo; else strValue says why. */
    void onAchieve(String strValue, int code, Object info);

    void onProgress(long current, long total, Object info);
}
