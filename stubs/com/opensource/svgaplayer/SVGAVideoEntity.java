// Stand-in for a decoded SVGA animation (com.opensource.svgaplayer, JitPack only, not served); see
// SVGAParser: it holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
