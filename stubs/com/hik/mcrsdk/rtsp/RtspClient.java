package com.hik.mcrsdk.rtsp;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Hikvision native media library (a device and renderer that cannot run here):
 * a plain replacement with only what the SDK calls. Plays an rtsp:// stream on a surface; each play is a session until stopped.
 */
public class RtspClient {
    private static final RtspClient instance = new RtspClient();
    private static volatile boolean libInitialized;

    private final AtomicInteger sessions = new AtomicInteger();
    private final Map<Integer, String> playing = new HashMap<>();

    public static boolean initLib() {
        libInitialized = true;
        return true;
    }

    public static RtspClient getInstance() {
        return instance;
    }

    /**
     * @return the session, or -1 when the library is not initialised, the url is not rtsp or
     * there is no surface
     */
    public synchronized int startPlay(String url, SurfaceHolder holder) {
        if (!libInitialized || url == null || !url.startsWith("rtsp://") || holder == null) {
            return -1;
        }
        int session = sessions.incrementAndGet();
        playing.put(session, url);
        return session;
    }

    public synchronized boolean stopPlay(int session) {
        return playing.remove(session) != null;
    }

    /**
     * The urls being played. Kept for the live view's test: the renderer is a device, whose state
     * only this shows.
     */
    public synchronized List<String> getPlayingUrls() {
        return new ArrayList<>(playing.values());
    }
}
