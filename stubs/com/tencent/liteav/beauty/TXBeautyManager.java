// Stand-in for LiteAVSDK's TXBeautyManager (com.tencent.liteav.beauty): no video is processed on
// the JVM host, so it only stands for the engine's beauty settings.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
}
