/*
 * Builds the JSON text describing a recording download. Each constructor fills one JSONObject with
 * a className and that form's fields, and toString returns the JSON. The device and cloud forms
 * share keys such as token, userId, isEncrypt, encryptKey, deviceId, channelId, offsetTime,
 * timeout, filePath and recordType, and differ in the rest.
 */
package com.lorreno.common.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录像下载的参数；文本形式为本地层准备下载所用的JSON
 */
public class DownloadParam {
    private final JSONObject json = new JSONObject();

    /**
     * 设备录像下载
     */
    public DownloadParam(String token, String userId, String authCode, boolean isEncrypt, String encryptKey, int timeout,
                         int offsetTime, String deviceId, int channelId, String recordId, int recordType, String filePath,
                         int speed) {
        put("className", "DeviceRecordDownload");
        put("token", token);
        put("userId", userId);
        put("authCode", authCode);
        put("isEncrypt", isEncrypt);
        put("encryptKey", encryptKey);
        put("timeout", timeout);
        put("offsetTime", offsetTime);
        put("deviceId", deviceId);
        put("channelId", channelId);
        put("recordId", recordId);
        put("recordType", recordType);
        put("filePath", filePath);
        put("speed", speed);
    }

    /**
     * 云录像下载
     */
    public DownloadParam(String token, String userId, boolean isEncrypt, String decryptKey, int startTime, float speed,
                         String region, String bucket, String deviceId, int channelId, int streamType, boolean isSegment,
                         int offsetTime, int timeout, String filePath, int recordType) {
        put("className", "CloudRecordDownload");
        put("token", token);
        put("userId", userId);
        put("isEncrypt", isEncrypt);
        // The cloud form stores its decryptKey argument under the same encryptKey key that the
        // device form uses.
        put("encryptKey", decryptKey);
        put("startTime", startTime);
        // speed arrives as a float and is widened first, so the boxed value stored is a Double
        // rather than a Float.
        put("speed", (double) speed);
        put("region", region);
        put("bucket", bucket);
        put("deviceId", deviceId);
        put("channelId", channelId);
        put("streamType", streamType);
        put("isSegment", isSegment);
        put("offsetTime", offsetTime);
        put("timeout", timeout);
        put("filePath", filePath);
        put("recordType", recordType);
    }

    /**
     * Wraps JSONObject.put so the constructors need no checked exception; a JSONException, for
     * example from a non-finite number, is rethrown unchecked as IllegalArgumentException.
     */
    private void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
