// Stand-in for the SVGA animation parser (com.opensource.svgaplayer, JitPack only, not served). A
// renderer is not rebuilt: an asset that exists "decodes" to an entity without frames, a missing one
// reports an error.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream ignored = context.getAssets().open(name)) {
            callback.onComplete(new SVGAVideoEntity());
        } catch (IOException missing) {
            callback.onError();
        }
    }
}
