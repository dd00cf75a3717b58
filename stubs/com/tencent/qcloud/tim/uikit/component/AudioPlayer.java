// Stand-in for TUIKit's AudioPlayer (com.tencent.qcloud.tim.uikit.component): plays one voice clip
// at a time with the platform's MediaPlayer.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;

/**
 * Only plays clips; TUIKit's own AudioPlayer also records voice, which this project's InputLayout
 * does itself with MediaRecorder.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;
    private Callback callback;

    public interface Callback {
        void onCompletion(Boolean success);
    }

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public void startPlay(String path, Callback callback) {
        stopPlay();
        this.callback = callback;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> finish(true));
            player.setOnErrorListener((mp, what, extra) -> {
                finish(false);
                return true;
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            finish(false);
        }
    }

    public void stopPlay() {
        finish(false);
    }

    private void finish(boolean success) {
        if (player != null) {
            player.release();
            player = null;
        }
        Callback done = callback;
        callback = null;
        if (done != null) done.onCompletion(success);
    }
}
