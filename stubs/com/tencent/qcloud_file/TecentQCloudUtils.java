// Stand-in for the app's Tencent Cloud (COS) upload module's TecentQCloudUtils
// (com.tencent.qcloud_file); the bucket can't be reached from here. A local file "uploads" to its
// own file:// URL, under the key "<type>/<file name>".
package com.tencent.qcloud_file;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fentavik.common.bean.TXCloudRequestInfo;

import java.io.File;

public class TecentQCloudUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    private TecentQCloudUtils() {
    }

    public static TecentQCloudUtils initTencentQCloud(Context context) {
        return new TecentQCloudUtils();
    }

    public void upLoadFile(int type, String path, OnTXCloudUpLoadCallBack callBack, int index) {
        File file = path == null ? null : new File(path);
        main.post(() -> {
            if (file == null || !file.isFile()) {
                callBack.onAchieve("文件不存在", -1, null);
                return;
            }
            callBack.onProgress(file.length(), file.length(), null);
            callBack.onAchieve("", 0, new TXCloudRequestInfo(type + "/" + file.getName(), Uri.fromFile(file).toString()));
        });
    }
}
