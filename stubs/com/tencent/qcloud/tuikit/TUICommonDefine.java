// Stand-in for TUICore's TUICommonDefine (com.tencent.qcloud.tuikit): the network-quality report
// that TRTCAVCallListener hands on.
package com.tencent.qcloud.tuikit;

public class TUICommonDefine {
    public enum NetworkQuality {
        Unknown, Excellent, Good, Poor, Bad, Vbad, Down
    }

    public static class NetworkQualityInfo {
        public String userId;
        public NetworkQuality quality = NetworkQuality.Unknown;
    }
}
