/*
 * Wraps one MediaPlayer, and each setVideo call replaces it. The source lambda sets the data
 * source, preparation runs asynchronously, and playback starts once the player is prepared. When
 * playback completes, or any exception is thrown while setting the source or starting preparation,
 * the player is released and then the ended listener is called. Callers therefore hear about a
 * failed load the same way as a finished one. Detaching from the window releases the player
 * without calling the listener.
 */
package com.fentavik.common.widget.giftPlayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plays a gift or mount animation video (a file, an asset or a URL) once and then tells the
 * ended listener. The frames of the alpha/colour halves are drawn by the platform's video
 * surface; this host has none, so the view only runs the player.
 */
public class GiftVideoView extends FrameLayout {
    public interface OnVideoEndedListener {
        void onVideoEnded();
    }

    private AlphaMode alphaMode = AlphaMode.LeftAlphaRightColor;
    private OnVideoEndedListener onVideoEndedListener;
    private MediaPlayer player;

    public GiftVideoView(Context context) {
        this(context, null);
    }

    public GiftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaMode getAlphaMode() {
        return alphaMode;
    }

    public void setAlphaMode(AlphaMode alphaMode) {
        this.alphaMode = alphaMode;
    }

    public void setOnVideoEndedListener(OnVideoEndedListener listener) {
        this.onVideoEndedListener = listener;
    }

    public void setVideoFromSD(String path) {
        play(mp -> mp.setDataSource(path));
    }

    public void setVideoByUrl(String url) {
        play(mp -> mp.setDataSource(url));
    }

    public void setVideoFromAssets(String name) {
        play(mp -> {
            // The descriptor is closed when the try block ends, after setDataSource has returned.
            try (AssetFileDescriptor fd = getContext().getAssets().openFd(name)) {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        });
    }

    private interface Source {
        void apply(MediaPlayer mp) throws Exception;
    }

    private void play(Source source) {
        // Any player left from an earlier call is released first, so only one player is held at a
        // time.
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> ended());
        try {
            source.apply(player);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            ended();
        }
    }

    private void ended() {
        // The player is released before the listener runs. The listener can then start a new video
        // through the setters, and this method will not release the new player afterwards.
        release();
        if (onVideoEndedListener != null) onVideoEndedListener.onVideoEnded();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
