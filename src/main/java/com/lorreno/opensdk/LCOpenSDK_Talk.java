/*
 * Manages one two-way audio session with a device. The constructor sets up a BusinessManager for
 * each instance. playTalk and playTalkWithJsonString queue a task named "Talk" that gets session
 * parameters from prepare, adds fixed audio settings to the JSON reply, creates an AudioTalker
 * from it and starts talking. The inner TalkerListener passes AudioTalker callbacks on to the
 * listener given to setListener, and stopTalk queues teardown under the same "Talk" name.
 * playSound, startSampleAudio, stopSampleAudio and stopSound act directly on the current
 * AudioTalker and return -1 when there is none.
 */
package com.lorreno.opensdk;

import android.text.TextUtils;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.talk.AudioTalker;
import com.lorreno.common.talk.TalkerParam;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.media.VideoPlayParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Talk {
    private final String TAG = "LCOpenSDK_Talk";
    /**
     * Created inside each queued play task and cleared by stopTalk's task, while the direct
     * methods read it on the caller's thread.
     */
    private AudioTalker mAudioTalker = null;
    private BusinessManager mBusiness = new BusinessManager();
    private LCOpenSDK_TalkerListener mListener;
    /**
     * Only ever set to null: at construction, in onTalkPlayReady and in stopTalk.
     */
    private VideoPlayParameter mVideoPlayParameter = null;

    /**
     * Adapts AudioTalker callbacks to LCOpenSDK_TalkerListener. The two audio callbacks log an
     * error when no listener is set; the other two drop the event without logging.
     */
    private class TalkerListener implements com.lorreno.common.talk.TalkerListener {
        public void onAudioReceive(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType) {
            if (mListener != null) {
                mListener.onAudioReceive(data, len, sampleRate, sampleDepth, encodeType);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        public void onAudioRecord(byte[] data, int len, int sampleRate, int sampleDepth, int encodeType) {
            if (mListener != null) {
                mListener.onAudioRecord(data, len, sampleRate, sampleDepth, encodeType);
            } else {
                Logger.e(TAG, "mListener is null");
            }
        }

        public void onTalkPlayReady() {
            mVideoPlayParameter = null;
            if (mListener != null) {
                mListener.onTalkPlayReady();
            }
        }

        public void onTalkResult(String error, int type) {
            Logger.d(TAG, "onTalkResult error:" + error + ", type:" + type);
            if (mListener != null) {
                mListener.onTalkResult(error, type);
            }
        }
    }

    /**
     * Its run body is empty; playTalk supplies the real work in an anonymous subclass.
     */
    class RePlayTalkRunnable extends RunnableRest {
        public void run(long tId) {
        }
    }

    static {
        Loader.init();
    }

    public LCOpenSDK_Talk() {
        // Each instance sets up its own business with an empty parameter, unlike the download
        // class, which shares one BusinessManager.
        this.mBusiness.createBusiness("");
    }

    public LCOpenSDK_TalkerListener getListener() {
        return this.mListener;
    }

    public int playSound() {
        Logger.d(this.TAG, "playSound...");
        if (this.mAudioTalker != null) {
            return this.mAudioTalker.playSound();
        }
        Logger.e(this.TAG, "mAudioTalker is null");
        return -1;
    }

    public void playTalk(String token, String deviceID) {
        // Uses the device id as the encryption key.
        playTalk(token, deviceID, deviceID);
    }

    public void playTalk(final String token, final String deviceID, final String encryptKey) {
        Logger.d(this.TAG, "playTalk...");
        RunnableRest.addTask(new RePlayTalkRunnable() {
            public void run(long tId) {
                // Assigns a new AudioTalker to the field before the reply is known; an earlier
                // talker held there is not stopped by this task.
                mAudioTalker = new AudioTalker();
                RestApiConfig restConfig = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(restConfig);
                TalkerParam param = new TalkerParam(token, "", deviceID, false, encryptKey, "", "");
                String response = mBusiness.prepare(param.toJsonString());
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String error = responseObject.getString("code");
                    if (error.equals("0")) {
                        // Before AudioTalker.create parses the prepare reply, fixed audio settings
                        // are added to it: sample rate 8000, sample depth 16, encode type 14 and
                        // pack type 0.
                        responseObject.put("sampleRate", 8000);
                        responseObject.put("sampleDepth", 16);
                        responseObject.put("encodeType", 14);
                        responseObject.put("packType", 0);
                        // This value is empty while stream saving is off (see
                        // LCOpenSDK_Utils.getStreamSaveDirectory).
                        responseObject.put("streamSaveDirectory", LCOpenSDK_Utils.getStreamSaveDirectory());
                        mAudioTalker.create(responseObject.toString());
                        mAudioTalker.setListener(new TalkerListener());
                        // The steps run in order: talk, then microphone sampling, then playback.
                        // Any non-zero result reports error "-1" with type 99. A startTalk failure
                        // ends the task, while a sampling failure is reported and playback is
                        // still tried.
                        if (mAudioTalker.startTalk() != 0) {
                            mListener.onTalkResult("-1", 99);
                            return;
                        }
                        if (mAudioTalker.startSampleAudio() != 0) {
                            mListener.onTalkResult("-1", 99);
                        }
                        if (mAudioTalker.playSound() != 0) {
                            mListener.onTalkResult("-1", 99);
                            return;
                        }
                        return;
                    }
                    // For a non-zero code, the code is reported with the reply's integer "type".
                    mListener.onTalkResult(error, responseObject.getInt("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures, including a missing "code" or "type", are reported as "-1"
                    // with type 99.
                    mListener.onTalkResult("-1", 99);
                }
            }
        }, "Talk", 1, 0);
    }

    /**
     * Unlike playTalk, it starts neither sampling nor playback. It reports a result with type 3
     * only when the reply's "className" is "DirectTalk": "-1" if startTalk failed and "0" if it
     * succeeded. It always returns 0 because the work is queued, so results arrive only through
     * the listener.
     */
    public int playTalkWithJsonString(final String jsonString) {
        Logger.d(this.TAG, "playTalkWithJsonString: " + jsonString);
        RunnableRest.addTask(new RunnableRest() {
            public void run(long tId) {
                RestApiConfig restConfig = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(restConfig);
                String response = mBusiness.prepare(jsonString);
                mAudioTalker = new AudioTalker();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getString("code").equals("0")) {
                        responseObject.put("sampleRate", 8000);
                        responseObject.put("sampleDepth", 16);
                        responseObject.put("encodeType", 14);
                        responseObject.put("packType", 0);
                        responseObject.put("streamSaveDirectory", LCOpenSDK_Utils.getStreamSaveDirectory());
                        mAudioTalker.create(responseObject.toString());
                        mAudioTalker.setListener(new TalkerListener());
                        if (mAudioTalker.startTalk() != 0) {
                            // If "className" is absent, getString throws and the catch only prints
                            // the trace, so no result is reported.
                            if (TextUtils.equals(responseObject.getString("className"), "DirectTalk")) {
                                mListener.onTalkResult("-1", 3);
                            }
                        } else if (TextUtils.equals(responseObject.getString("className"), "DirectTalk")) {
                            mListener.onTalkResult("0", 3);
                        }
                    } else {
                        mListener.onTalkResult(responseObject.getString("code"), responseObject.getInt("type"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "Talk", 1, 0);
        return 0;
    }

    public void setListener(LCOpenSDK_TalkerListener listener) {
        this.mListener = listener;
    }

    public int startSampleAudio() {
        Logger.d(this.TAG, "startSampleAudio...");
        if (this.mAudioTalker != null) {
            return this.mAudioTalker.startSampleAudio();
        }
        Logger.e(this.TAG, "mAudioTalker is null");
        return -1;
    }

    public int stopSampleAudio() {
        Logger.d(this.TAG, "stopSampleAudio...");
        if (this.mAudioTalker != null) {
            return this.mAudioTalker.stopSampleAudio();
        }
        Logger.e(this.TAG, "mAudioTalker is null");
        return -1;
    }

    public int stopSound() {
        Logger.d(this.TAG, "stopSound...");
        if (this.mAudioTalker != null) {
            return this.mAudioTalker.stopSound();
        }
        Logger.e(this.TAG, "mAudioTalker is null");
        return -1;
    }

    /**
     * Queued under the "Talk" name with 2 as the first tag, so it goes through the same
     * RunnableRest queue as the play tasks. It stops and destroys the talker, then sets the field
     * to null so the direct methods return -1 afterwards.
     */
    public void stopTalk() {
        Logger.d(this.TAG, "stopTalk...");
        RunnableRest.addTask(new RunnableRest() {
            public void run(long tId) {
                mVideoPlayParameter = null;
                if (mAudioTalker != null) {
                    mAudioTalker.stopTalk();
                    mAudioTalker.destroy();
                    mAudioTalker = null;
                }
            }
        }, "Talk", 2, 0);
    }
}
