/*
 * Holds intercom settings in immutable fields and turns them into the JSON text the native layer
 * uses, tagged with the className DeviceTalk.
 */
package com.lorreno.common.talk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对讲的参数
 */
public class TalkerParam {
    private final String token;
    private final String userId;
    private final String deviceId;
    private final boolean isEncrypt;
    private final String encryptKey;
    private final String channelId;
    private final String psk;

    public TalkerParam(String token, String userId, String deviceId, boolean isEncrypt, String encryptKey, String channelId, String psk) {
        this.token = token;
        this.userId = userId;
        this.deviceId = deviceId;
        this.isEncrypt = isEncrypt;
        this.encryptKey = encryptKey;
        this.channelId = channelId;
        this.psk = psk;
    }

    /**
     * 本地层准备对讲所用的JSON
     */
    public String toJsonString() {
        try {
            // Each put returns the same JSONObject, so the chain builds one object. channelId is
            // stored as a string, and a JSONException is rethrown unchecked as
            // IllegalArgumentException.
            return new JSONObject().put("className", "DeviceTalk").put("token", token).put("userId", userId)
                    .put("deviceId", deviceId).put("isEncrypt", isEncrypt).put("encryptKey", encryptKey)
                    .put("channelId", channelId).put("psk", psk).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
