/*
 * Plays one looping video at a time with the platform MediaPlayer, into a TextureView that it puts
 * behind the contents of the view given to setPlayerView. The texture's callbacks hand its drawing
 * surface to whatever player exists at that moment, so a video can start before or after the
 * surface is ready. startVodPlay frees any running player and prepares a new one asynchronously;
 * once prepared, the player starts and the picture is fitted to the scale mode. Loading and
 * success go straight to the Listener as messages, while begin and end are posted to the play
 * listener on the main thread.
 */
package com.fentavik.common.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * Plays a video file or URL into a view (profile videos, call backgrounds) with the platform's
 * MediaPlayer, looping it until it is stopped.
 */
public class NativeVideoPlayer {
    /** Play events sent to a {@link NativeVideoPlayListener}. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    /** Message codes sent to a {@link Listener}. */
    public static final int VIDEO_PLAY_PROGRESS = 1;
    public static final int VIDEO_PLAY_LOADING = 2;
    public static final int VIDEO_PLAY_SUCCESS = 3;

    public enum ScaleMode { FIT_CENTER, CENTER_CROP }

    public interface Listener {
        default void handleMsg(Message msg) {
        }
    }

    private final Context context;
    /**
     * Play events are posted through this main-thread handler, so NativeVideoPlayListener runs on
     * the main thread whatever thread MediaPlayer called back on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ViewGroup playerView;
    private TextureView textureView;
    /**
     * Exists only between the texture's available and destroyed callbacks; whichever of it and the
     * player appears second attaches the two.
     */
    private Surface surface;
    private MediaPlayer player;
    private String url;
    private boolean mute;
    private ScaleMode scaleMode = ScaleMode.FIT_CENTER;
    private NativeVideoPlayListener vodListener;
    private Listener listener;

    public NativeVideoPlayer(Context context) {
        this.context = context;
    }

    public ViewGroup getPlayerView() {
        return playerView;
    }

    /** The view the picture is drawn in. */
    public void setPlayerView(ViewGroup view) {
        detachTexture();
        playerView = view;
        if (view == null) return;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                applyScale();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Returning true lets the TextureView free its SurfaceTexture; the player is cut
                // off from the surface first so it no longer draws into it.
                if (player != null) player.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // Index 0 puts the picture behind any children the view already has.
        view.addView(textureView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
        applyScale();
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    public void setVodListener(NativeVideoPlayListener listener) {
        vodListener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts [url] from the beginning; a blank url plays nothing. */
    public void startVodPlay(String url) {
        // Only the old player is freed here; the view and surface are kept, so the new video draws
        // into the same texture.
        stopPlay(false);
        if (url == null || url.trim().isEmpty()) return;
        this.url = url;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        send(VIDEO_PLAY_LOADING);
        try {
            mp.setDataSource(url);
            if (surface != null) mp.setSurface(surface);
            mp.setLooping(true);
            mp.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            mp.setOnPreparedListener(p -> {
                // A player that a later startVodPlay or stopPlay has replaced no longer matches
                // the field, so its late prepare does nothing.
                if (player != p) return;
                p.start();
                applyScale();
                send(VIDEO_PLAY_SUCCESS);
                event(PLAY_EVT_PLAY_BEGIN);
            });
            mp.setOnCompletionListener(p -> event(PLAY_EVT_PLAY_END));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and END is reported once.
            mp.setOnErrorListener((p, what, extra) -> {
                event(PLAY_EVT_PLAY_END);
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            stopPlay(false);
            event(PLAY_EVT_PLAY_END);
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            try {
                player.start();
            } catch (IllegalStateException ignored) {
                // Not prepared yet: it starts once it is.
            }
        }
    }

    /** Stops and frees the player; [clearView] also takes the picture off the view. */
    public void stopPlay(boolean clearView) {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // Never started.
            }
            mp.release();
        }
        if (clearView) detachTexture();
    }

    private void detachTexture() {
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        textureView = null;
        surface = null;
    }

    /** CENTER_CROP fills the view and crops the overflow; FIT_CENTER shows the whole picture. */
    private void applyScale() {
        if (textureView == null || player == null) return;
        // Sizes are 0 until the video is prepared and the view laid out; the prepare and resize
        // callbacks call this again then.
        int vw = player.getVideoWidth(), vh = player.getVideoHeight();
        float w = textureView.getWidth(), h = textureView.getHeight();
        if (vw <= 0 || vh <= 0 || w <= 0 || h <= 0) return;
        // TextureView stretches the frame to the view, so sx and sy undo that stretch before one
        // uniform scale is applied around the center. For a 1280x720 video in a 1080x1920 view,
        // FIT_CENTER takes min(0.844, 2.667) and draws 1080x607.5, while CENTER_CROP takes 2.667
        // and draws about 3413x1920, cropped at the sides.
        float sx = vw / w, sy = vh / h;
        float scale = scaleMode == ScaleMode.CENTER_CROP ? Math.max(w / vw, h / vh) : Math.min(w / vw, h / vh);
        Matrix matrix = new Matrix();
        matrix.setScale(sx * scale, sy * scale, w / 2, h / 2);
        textureView.setTransform(matrix);
    }

    private void send(int what) {
        if (listener == null) return;
        Message msg = Message.obtain();
        msg.what = what;
        listener.handleMsg(msg);
    }

    private void event(int code) {
        if (vodListener == null) return;
        // The listener is checked again on delivery, so events still pending when it was cleared
        // are dropped.
        main.post(() -> {
            if (vodListener != null) vodListener.onPlayEvent(this, code, new Bundle());
        });
    }
}
