package com.alivc.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Aliyun player stand-in (a renderer): a plain replacement with only what the app calls. Plays
 * an http(s), rtmp or file url on a surface once the library is initialised.
 */
public class AliVcMediaPlayer {
    private static volatile boolean initialized;

    private final SurfaceView surfaceView;
    private boolean playing;

    public static void init(Context context) {
        initialized = context != null;
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    /**
     * @return false when the library is not initialised or the url cannot be played
     */
    public boolean prepareAndPlay(String url) {
        playing = initialized && surfaceView != null && url != null
                && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://") || url.startsWith("file://"));
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void destroy() {
        playing = false;
    }

    /**
     * Kept for the players' tests: the renderer is a device, whose state only this shows.
     */
    public boolean isPlaying() {
        return playing;
    }
}
