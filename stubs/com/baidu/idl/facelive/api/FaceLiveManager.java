// Stand-in for Baidu's liveness settings (com.baidu.idl.facelive, vendor AAR, not served); see
// FaceServiceManager, which shows no result view of its own anyway.
package com.baidu.idl.facelive.api;

public class FaceLiveManager {
    private static final FaceLiveManager INSTANCE = new FaceLiveManager();
    private final FaceConfig faceConfig = new FaceConfig();

    public static FaceLiveManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public static class FaceConfig {
        public void setShowResultView(boolean show) {
        }
    }
}
