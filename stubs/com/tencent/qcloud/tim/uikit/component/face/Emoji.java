// Stand-in for TUIKit's Emoji (com.tencent.qcloud.tim.uikit.component.face): a face's name.
package com.tencent.qcloud.tim.uikit.component.face;

public class Emoji {
    private final String filter;

    public Emoji(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
