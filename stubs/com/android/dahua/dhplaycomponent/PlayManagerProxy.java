package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Dahua player stand-in (a device and renderer): a plain replacement with only what the app
 * calls. Keeps a camera per window and which windows play; playing a window reports to the media
 * listener: the stream played and its first frame for a playable camera, a failed play otherwise.
 */
public class PlayManagerProxy {
    private final Map<Integer, WindowChannelInfo> cameras = new HashMap<>();
    private final Set<Integer> playing = new HashSet<>();
    private int windowCount;
    private int selectedWindow;
    private IMediaPlayListener mediaPlayListener;

    /**
     * @param pageCellNumber windows on a page
     * @param pageNumber     pages
     */
    public void init(Context context, int pageCellNumber, int pageNumber, PlayWindow playWindow) {
        windowCount = pageCellNumber * pageNumber;
        selectedWindow = 0;
    }

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        mediaPlayListener = listener;
    }

    /**
     * Talks, PTZ and window operations are never reported: there is no device to report them.
     */
    public void setOnTalkListener(ITalkListener listener) {
    }

    public void setOnPTZListener(IPTZListener listener) {
    }

    public void setOnOperationListener(IOperationListener listener) {
    }

    public void setCellWindowBorderColor(int color) {
    }

    public int getPageCellNumber() {
        return windowCount;
    }

    public void setEZoomEnable(int window, boolean enable) {
    }

    public synchronized void addCamera(int window, Camera camera) {
        if (window >= 0 && window < windowCount) {
            cameras.put(window, new WindowChannelInfo(camera));
        }
    }

    public synchronized WindowChannelInfo getWindowChannelInfo(int window) {
        return cameras.get(window);
    }

    public int getSelectedWindowIndex() {
        return selectedWindow;
    }

    public void playCurpage() {
        for (int window = 0; window < windowCount; window++) {
            playSingle(window);
        }
    }

    public void playSingle(int window) {
        WindowChannelInfo info;
        synchronized (this) {
            info = cameras.get(window);
            if (info == null) {
                return;
            }
            if (info.getCameraParam().isPlayable()) {
                playing.add(window);
            }
        }
        if (mediaPlayListener == null) {
            return;
        }
        if (info.getCameraParam().isPlayable()) {
            mediaPlayListener.onPlayeStatusCallback(window, PlayStatusType.eStreamPlayed, 25);
            mediaPlayListener.onPlayeStatusCallback(window, PlayStatusType.ePlayFirstFrame, 25);
        } else {
            mediaPlayListener.onPlayeStatusCallback(window, PlayStatusType.ePlayFailed, 0);
        }
    }

    public synchronized void stopSingle(int window) {
        playing.remove(window);
    }

    /**
     * Kept for the Dahua screen's test: the player is a device, whose state only this shows.
     */
    public synchronized boolean isPlaying(int window) {
        return playing.contains(window);
    }

    public synchronized void removeAllCamera() {
        playing.clear();
        cameras.clear();
    }

    public synchronized void unitPlayManager() {
        removeAllCamera();
        mediaPlayListener = null;
    }

    /**
     * What a window holds.
     */
    public static class WindowChannelInfo {
        private final Camera camera;

        WindowChannelInfo(Camera camera) {
            this.camera = camera;
        }

        public Camera getCameraParam() {
            return camera;
        }
    }
}
