/*
 * Routes playback callbacks, each tagged with a context string, to one registered IPlayerListener
 * as an integer index. Each handler compares the context first with the play window's
 * getCustomContext(), which gives mIndex, and then with getCustomBroContext(), which gives
 * mBroIndex. The event is dropped if the context matches neither, the listener is null, or the
 * window has already been collected. The setters may change the indices and the listener at any
 * time, and the values are read at dispatch. Player results are posted to the main thread, while
 * every other event is delivered on the calling thread.
 */
package com.lorreno.opensdk.listener;

import android.text.TextUtils;

import com.lorreno.common.play.IPlayListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;
import com.lorreno.opensdk.media.IPlayerListener;
import com.lorreno.opensdk.media.MainThreadScheduler;

import java.lang.ref.WeakReference;

public class PlayerListenerAdapter implements IPlayListener {

    /**
     * Held weakly so the adapter does not keep the window alive; once the window is collected,
     * every handler returns without notifying anyone.
     */
    private WeakReference<LCOpenSDK_PlayWindow> weakPlayWindow;
    /**
     * The single receiver of all forwarded events; while it is null, nothing is forwarded.
     */
    private IPlayerListener mEventListener;
    /**
     * Index reported for events whose context equals the window's getCustomContext().
     */
    private int mIndex;
    /**
     * Index reported for events whose context equals getCustomBroContext(); set through
     * setBaseIndex.
     */
    private int mBroIndex;

    public PlayerListenerAdapter(LCOpenSDK_PlayWindow playWindow) {
        this.weakPlayWindow = new WeakReference<>(playWindow);
    }

    public IPlayerListener getEventListener() {
        return mEventListener;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The listener is copied into a local once, so a setEventListener call during dispatch cannot
     * swap or null it between the check and the call. The primary context is tested first, so
     * mIndex wins when both window contexts are equal. TextUtils.equals treats two nulls as equal,
     * so a null context matches a window whose custom context is null.
     */
    public void onBadFile(String context) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    // A context matching neither window context returns here, so the event never
                    // reaches the listener.
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onBadFile(index);
            }
        }
    }

    /**
     * Same routing written with early returns: a match on the primary context returns before the
     * second context is tested.
     */
    public void onFileTime(String context, long fileTime, long saveTime) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    listener.onFileTime(this.mIndex, fileTime, saveTime);
                    return;
                }
                if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
                    listener.onFileTime(this.mBroIndex, fileTime, saveTime);
                }
            }
        }
    }

    public void onFrameLost(String context) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onFrameLost(index);
            }
        }
    }

    /**
     * Unlike most handlers, this one passes the raw context string on alongside the resolved
     * index.
     */
    public void onIVSInfo(String context, byte [] bytes, long dataLength, long utcTime, long type) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onIVSInfo(index, context, bytes, dataLength, utcTime, type);
            }
        }
    }

    public void onNetworkDisconnected(String context) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onNetworkDisconnected(index);
            }
        }
    }

    public void onPlayBegan(String context) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onPlayBegan(index);
            }
        }
    }

    public void onPlayFinished(String context) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onPlayFinished(index);
            }
        }
    }

    /**
     * The only handler that changes threads: the index is resolved now, on the calling thread, and
     * stored in the runnable, while the listener is read later when the runnable runs on the main
     * thread.
     */
    public void onPlayerResult(String context, String code, int resultSource) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    MainThreadScheduler.runOnMainThread(new PlayerResultRunnable(this.mIndex, code, resultSource));
                    return;
                }
                if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
                    MainThreadScheduler.runOnMainThread(new PlayerResultRunnable(this.mBroIndex, code, resultSource));
                }
            }
        }
    }

    public void onPlayerTime(String context, long time) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onPlayerTime(index, time);
            }
        }
    }

    /**
     * Passes the context on with the index, as onIVSInfo does, and uses the same early-return
     * routing as onFileTime.
     */
    public void onPlayerTimeAndStamp(String context, long time, long timeStamp) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    listener.onPlayerTimeAndStamp(this.mIndex, context, time, timeStamp);
                    return;
                }
                if (TextUtils.equals(playWindow.getCustomBroContext(), context)) {
                    listener.onPlayerTimeAndStamp(this.mBroIndex, context, time, timeStamp);
                }
            }
        }
    }

    /**
     * Reports the received data length under the resolved index on the thread that delivered the
     * callback.
     */
    public void onReceiveData(String context, int dataLength) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onReceiveData(index, dataLength);
            }
        }
    }

    public void onRecordStop(String context, int code) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onRecordStop(index, code);
            }
        }
    }

    public void onResolutionChanged(String context, int width, int height) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onResolutionChanged(index, width, height);
            }
        }
    }

    /**
     * Forwards the same buffer reference and length, tagged with the resolved index.
     */
    public void onStreamCallback(String context, byte[] buf, int len) {
        IPlayerListener listener = this.mEventListener;
        LCOpenSDK_PlayWindow playWindow = this.weakPlayWindow.get();
        if (listener != null) {
            if (playWindow != null) {
                int index;
                if (TextUtils.equals(playWindow.getCustomContext(), context)) {
                    index = this.mIndex;
                } else {
                    if (!TextUtils.equals(playWindow.getCustomBroContext(), context)) return;
                    index = this.mBroIndex;
                }
                listener.onStreamCallback(index, buf, len);
            }
        }
    }

    /**
     * Sets mBroIndex, the index reported for events matching getCustomBroContext().
     */
    public void setBaseIndex(int index) {
        this.mBroIndex = index;
    }

    /**
     * Applies to the next event and also to player results already posted but not yet run; null
     * stops all forwarding.
     */
    public void setEventListener(IPlayerListener listener) {
        this.mEventListener = listener;
    }

    /**
     * Index for events matching getCustomContext(); player results already posted keep the index
     * they captured.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * An inner class, so run can reach the adapter's current listener. It captures index, code and
     * resultSource when posted, so a later setIndex or setBaseIndex does not change what it
     * reports.
     */
    public class PlayerResultRunnable implements Runnable {
        public int index;
        public String code;
        public int resultSource;

        public PlayerResultRunnable(int index, String code, int resultSource) {
            this.index = index;
            this.code = code;
            this.resultSource = resultSource;
        }

        public void run() {
            // Reads mEventListener when the runnable runs, so it calls whichever listener is
            // registered at that moment, not the one checked when the task was posted; a listener
            // cleared meanwhile gets nothing.
            IPlayerListener listener = PlayerListenerAdapter.this.mEventListener;
            if (listener != null) {
                listener.onPlayerResult(this.index, this.code, this.resultSource);
            }
        }
    }
}
