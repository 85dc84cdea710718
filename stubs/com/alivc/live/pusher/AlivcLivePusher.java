package com.alivc.live.pusher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.SurfaceView;

/**
 * Aliyun live pusher stand-in (camera, encoder and stream are devices): a plain replacement with
 * only what the app calls. Init needs the camera and microphone permissions; each call reports to the listeners the
 * callback it causes. A pusher that is not initialised, or destroyed, refuses the device's calls.
 */
public class AlivcLivePusher {
    public enum State {CREATED, INITIALIZED, PREVIEWING, PUSHING, DESTROYED}

    private State state = State.CREATED;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushNetworkListener networkListener;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("没有相机或麦克风权限，无法推流");
        }
        state = State.INITIALIZED;
    }

    private void check(State... allowed) {
        for (State s : allowed) {
            if (state == s) {
                return;
            }
        }
        throw new IllegalStateException("pusher is " + state);
    }

    /**
     * The microphone's volume is the device's own business.
     */
    public void setCaptureVolume(int volume) {
        check(State.INITIALIZED, State.PREVIEWING, State.PUSHING);
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        errorListener = listener;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        infoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        networkListener = listener;
    }

    public void startPreviewAysnc(SurfaceView surfaceView) {
        check(State.INITIALIZED);
        if (surfaceView == null) {
            throw new IllegalArgumentException("no preview surface");
        }
        state = State.PREVIEWING;
        if (infoListener != null) {
            infoListener.onPreviewStarted(this);
            infoListener.onFirstFramePreviewed(this);
        }
    }

    /**
     * Pushes to an rtmp:// address; any other address is an SDK error.
     */
    public void startPushAysnc(String url) {
        check(State.PREVIEWING);
        if (url == null || !url.startsWith("rtmp://")) {
            if (errorListener != null) {
                errorListener.onSDKError(this, new AlivcLivePushError());
            }
            return;
        }
        state = State.PUSHING;
        if (infoListener != null) {
            infoListener.onPushStarted(this);
        }
    }

    public void stopPush() {
        check(State.PUSHING);
        state = State.PREVIEWING;
        if (infoListener != null) {
            infoListener.onPushStoped(this);
        }
    }

    public void switchCamera() {
        check(State.PREVIEWING, State.PUSHING);
    }

    public void destroy() {
        if (state == State.DESTROYED) {
            throw new IllegalStateException("pusher is destroyed");
        }
        state = State.DESTROYED;
    }

    /**
     * Kept for the broadcast test: the camera and stream are devices, whose state only this shows.
     */
    public State getState() {
        return state;
    }
}
