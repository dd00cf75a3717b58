package com.fentavik.common.widget.giftPlayer;

/** Where an animation video keeps its alpha channel: in the left half or the right half of a frame. */
public enum AlphaMode {
    LeftAlphaRightColor,
    LeftColorRightAlpha
}
