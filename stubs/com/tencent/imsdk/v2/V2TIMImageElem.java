// Stand-in for the Tencent IM SDK's V2TIMImageElem (com.tencent.imsdk.v2): the image is kept as
// the local path it was sent from.
package com.tencent.imsdk.v2;

public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
