/*
 * Wraps a native object identified by a long handle. createObject makes the handle when the
 * instance is built, and each public method passes it to the matching static native method. A
 * handle of 0 means creation failed. In that case each public method logs an error and returns a
 * fallback (null, false or an empty string) without calling native code.
 */
package com.lorreno.common.business;

import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.api.RestApiConfig;
import com.lorreno.opensdk.login.ServerInfo;

public class BusinessManager {
    private final String TAG = "LCOpenSDK BusinessManager";
    /**
     * Set by the field initializer, which runs before the constructor body, so the constructor can
     * already test it for 0.
     */
    private long mHandle = createObject();

    public BusinessManager() {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "createObject failed");
        }
    }

    private static native void createBusiness(String param, long handle);

    private static native long createObject();

    private static native void destroyObject(long handle);

    private static native ServerInfo getServerConfig(int type, String strForKey, long handle);

    private static native boolean initRestApi(RestApiConfig restApiConfig, long handle);

    private static native String prepare(String param, long handle);

    private static native boolean uninitRestApi(long handle);

    public void createBusiness(String param) {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
        } else {
            createBusiness(param, this.mHandle);
        }
    }

    /**
     * mHandle keeps its value after the native object is destroyed, so later calls still pass the
     * zero check and receive the old handle.
     */
    public void destroyObject() {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
        } else {
            destroyObject(this.mHandle);
        }
    }

    public ServerInfo getServerConfig(int type, String strForKey) {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
            return null;
        }
        return getServerConfig(type, strForKey, this.mHandle);
    }

    public boolean initRestApi(RestApiConfig config) {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
            return false;
        }
        return initRestApi(config, this.mHandle);
    }

    /**
     * Returns "" when the handle is 0; callers that parse the result with new JSONObject get a
     * JSONException on that input.
     */
    public String prepare(String param) {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
            return "";
        }
        return prepare(param, this.mHandle);
    }

    public boolean uninitRestApi() {
        if (this.mHandle == 0) {
            Logger.e(this.TAG, "handle is null");
            return false;
        }
        return uninitRestApi(this.mHandle);
    }
}
