// Stand-in for the TRTC demo beauty module's BeautyInfo (com.tencent.liteav.demo.beauty.model):
// the panel's configuration, kept as the JSON text it was read from.
package com.tencent.liteav.demo.beauty.model;

public class BeautyInfo {
    private final String json;

    public BeautyInfo(String json) {
        this.json = json;
    }

}
