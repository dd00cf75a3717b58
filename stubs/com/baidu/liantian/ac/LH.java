// Stand-in for the init state of Baidu's security module (com.baidu.liantian, vendor AAR, not
// served): set by FaceServiceManager's init and cleared by its release.
package com.baidu.liantian.ac;

public class LH {
    private static volatile boolean initSuc;

    public static boolean isInitSuc(int type) {
        return initSuc;
    }

    public static void setInitSuc(boolean done) {
        initSuc = done;
    }
}
