// Stand-in for the SVGA animation view (com.opensource.svgaplayer, JitPack only, not served): a plain
// ImageView that shows whatever image it is given; it plays no animation.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    public void stepToFrame(int frame, boolean play) {
    }

    public void stopAnimation() {
    }
}
