/*
 * Static entry points for downloading recorded video to a file. The static initializer creates one
 * shared BusinessManager and sets up its business. Each start call loads the REST config into it,
 * sends a parameter string to prepare and parses the JSON reply. Code "0" hands the whole reply to
 * DownloadManager under the caller's handle, and any other code is reported through
 * onDownloadState. Start and stop work is queued through RunnableRest under the name
 * handle+"Download". setListener must run before any download reports state, because each callback
 * dereferences mListener.
 */
package com.lorreno.opensdk;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.download.DownloadListener;
import com.lorreno.common.download.DownloadManager;
import com.lorreno.common.download.DownloadParam;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.media.MainThreadScheduler;
import com.lorreno.opensdk.media.RunnableRest;

import org.json.JSONException;
import org.json.JSONObject;

public class LCOpenSDK_Download {
    /**
     * Default recordType used by the shortest startDownload overload.
     */
    private static final int ALARM_RECORD = 1000;
    private static final String TAG = "LCOpenSDK_Download";
    /**
     * One listener shared by all downloads; each setListener call replaces it.
     */
    private static LCOpenSDK_DownloadListener mListener;
    private static BusinessManager mBusiness = new BusinessManager();

    static {
        // mBusiness is already built, because its field initializer runs before this block in
        // textual order; the block then calls Loader.init and sets up the business with an empty
        // parameter.
        Loader.init();
        mBusiness.createBusiness("");
    }

    public static LCOpenSDK_DownloadListener getListener() {
        return mListener;
    }

    public static void setListener(LCOpenSDK_DownloadListener listener) {
        mListener = listener;
        // Bridges DownloadManager's callbacks to mListener. Received-data counts are forwarded on
        // the calling thread, while state changes are posted to the main thread. The callbacks
        // read the static field when they fire, so a later setListener also changes where earlier
        // downloads report.
        DownloadManager.setListener(new DownloadListener() {
            public void onDownloadReceiveData(int handle, int size) {
                mListener.onDownloadReceiveData(handle, size);
            }

            public void onDownloadState(final int handle, final String code, final int type) {
                MainThreadScheduler.runOnMainThread(new Runnable() {
                    public void run() {
                        mListener.onDownloadState(handle, code, type);
                    }
                });
            }
        });
    }

    public static void startDownload(int handle, String filepath, String token, String recordId, String deviceId, String channelId, int timeout) {
        // Delegates with recordType ALARM_RECORD, which is 1000.
        startDownload(handle, filepath, token, recordId, deviceId, channelId, ALARM_RECORD, timeout);
    }

    public static void startDownload(int handle, String filepath, String token, String recordId, String deviceId, String channelId, int recordType, int timeout) {
        // Passes deviceId a second time, in the encryptKey position.
        startDownload(handle, filepath, token, recordId, deviceId, channelId, deviceId, recordType, timeout);
    }

    public static void startDownload(final int handle, final String filepath, final String token, final String recordId, final String deviceId, final String channelId, final String encryptKey, final int recordType, final int timeout) {
        RunnableRest.addTask(new RunnableRest() {
            public void run(long tId) {
                Logger.d(TAG, "startDownload...");
                RestApiConfig restConfig = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(restConfig);
                // channelId must hold a decimal integer: Integer.parseInt turns "1" into 1 but
                // throws NumberFormatException on "" or null, and that exception is not caught
                // here.
                DownloadParam param = new DownloadParam(token, "", "", true, encryptKey, timeout, 0, deviceId, Integer.parseInt(channelId), recordId, recordType, filepath, 1);
                String response = mBusiness.prepare(param.toString());
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getString("code").equals("0")) {
                        // The whole reply JSON is handed on, not just its code.
                        DownloadManager.startDownloadWithJsonString(handle, responseObject.toString());
                        return;
                    }
                    final String code = responseObject.getString("code");
                    // A non-zero reply must also carry an integer "type"; otherwise getInt throws,
                    // the catch only prints the trace, and the listener is never called.
                    final int type = responseObject.getInt("type");
                    MainThreadScheduler.runOnMainThread(new Runnable() {
                        public void run() {
                            mListener.onDownloadState(handle, code, type);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, handle + "Download", 1, 1);
    }

    /**
     * Variant that takes a start time and playback speed; the channel is fixed at 0, and the reply
     * is handled exactly as in the overload above.
     */
    public static void startDownload(final String token, final String deviceID, final int handle, final String filepath, final String recordId, final String decryptkey, final int startTime, final int recordType, final float speed) {
        RunnableRest.addTask(new RunnableRest() {
            public void run(long tId) {
                Logger.d(TAG, "startDownload...");
                RestApiConfig restConfig = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(restConfig);
                DownloadParam param = new DownloadParam(token, "", false, decryptkey, startTime, speed, "", "", deviceID, 0, 1, false, 0, 0, filepath, recordType);
                String response = mBusiness.prepare(param.toString());
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getString("code").equals("0")) {
                        DownloadManager.startDownloadWithJsonString(handle, responseObject.toString());
                        return;
                    }
                    final String code = responseObject.getString("code");
                    final int type = responseObject.getInt("type");
                    MainThreadScheduler.runOnMainThread(new Runnable() {
                        public void run() {
                            mListener.onDownloadState(handle, code, type);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, handle + "Download", 1, 1);
    }

    /**
     * Runs on the caller's thread instead of being queued, with a ready-made request JSON. Error
     * codes reach the listener on this same thread, not the main thread. It returns -1 only when
     * parsing fails, including when "code" or "type" is missing, and otherwise returns 0, even
     * after reporting an error code.
     */
    public static int startDownloadWithJsonString(int handle, String jsonString) {
        Logger.d(TAG, "startDownloadWithJsonString: " + jsonString);
        RestApiConfig restConfig = LCOpenSDK_RestApiParameter.getConfig();
        mBusiness.initRestApi(restConfig);
        String response = mBusiness.prepare(jsonString);
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.getString("code").equals("0")) {
                DownloadManager.startDownloadWithJsonString(handle, responseObject.toString());
            } else {
                mListener.onDownloadState(handle, responseObject.getString("code"), responseObject.getInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Queued under the same handle+"Download" name as the start tasks, but with 2 as the first
     * tag.
     */
    public static void stopDownload(final int handle) {
        RunnableRest.addTask(new RunnableRest() {
            public void run(long tId) {
                DownloadManager.stopDownload(handle);
            }
        }, handle + "Download", 2, 1);
    }
}
