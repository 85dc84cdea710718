package com.lorreno.common.business;

import com.lorreno.opensdk.api.RestApiConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the camera cloud SDK's native layer (a device and its cloud server): a plain
 * replacement. BusinessManager's native methods run here (Robolectric routes them to this shadow; its
 * package is instrumented). prepare answers code "0" with the request's fields for a non-blank
 * token once the REST API is initialised, and code "1" of type {@link #ERROR_TYPE} otherwise.
 */
@Implements(BusinessManager.class)
public class ShadowBusinessManager {
    public static final String ERROR_CODE = "401";
    public static final int ERROR_TYPE = 99;

    private static final AtomicLong handles = new AtomicLong();
    private static final Set<Long> restApiReady = new HashSet<>();

    @Implementation
    protected static long createObject() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static void createBusiness(String param, long handle) {
    }

    @Implementation
    protected static boolean initRestApi(RestApiConfig config, long handle) {
        if (config == null) {
            return false;
        }
        synchronized (restApiReady) {
            restApiReady.add(handle);
        }
        return true;
    }

    @Implementation
    protected static String prepare(String param, long handle) {
        try {
            JSONObject request = new JSONObject(param);
            boolean ready;
            synchronized (restApiReady) {
                ready = restApiReady.contains(handle);
            }
            if (!ready || request.optString("token").trim().isEmpty()) {
                return new JSONObject().put("code", ERROR_CODE).put("type", ERROR_TYPE).put("desc", "token refused").toString();
            }
            return request.put("code", "0").toString();
        } catch (JSONException e) {
            return "{\"code\":\"" + ERROR_CODE + "\",\"type\":" + ERROR_TYPE + ",\"desc\":\"bad request\"}";
        }
    }
}
