/*
 * Base for React Native modules that open another activity and settle a JS promise with its
 * outcome. open stores the promise and starts the activity with this module's request code.
 * onActivityResult matches that code, clears the pending promise and lets the subclass's resultOf
 * turn the returned intent into a string. Every outcome resolves, never rejects, so JS reads
 * success or failure from the map's code.
 */
package com.alrovio.ykr.firecontrol.module.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;

/**
 * 打开选择界面并以其结果答复JS：code 0 带 data，取消为 -1，界面打不开为 -2
 */
abstract class PickerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private final int requestCode;
    /**
     * Holds at most one outstanding promise. It is set just before the activity starts and cleared
     * when the result arrives or the start fails.
     */
    private Promise pending;

    PickerModule(ReactApplicationContext reactContext, int requestCode) {
        super(reactContext);
        this.requestCode = requestCode;
        // Registering here is what routes activity results to onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    /**
     * 选中的结果，没有时为null
     */
    abstract String resultOf(Intent data);

    void open(Intent intent, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            resolve(promise, -2, "无法打开", null);
            return;
        }
        pending = promise;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Cleared so that a later result with this request code cannot resolve this
            // already-resolved promise again.
            pending = null;
            resolve(promise, -2, "无法打开", null);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each subclass passes its own request code, so results meant for other modules are
        // ignored.
        if (requestCode != this.requestCode || pending == null) {
            return;
        }
        Promise promise = pending;
        pending = null;
        // Example: the user backs out, resultCode is RESULT_CANCELED, result stays null, and JS
        // gets code -1.
        String result = resultCode == Activity.RESULT_OK && data != null ? resultOf(data) : null;
        if (result == null) {
            resolve(promise, -1, "已取消", null);
        } else {
            resolve(promise, 0, "成功", result);
        }
    }

    private static void resolve(Promise promise, int code, String msg, String data) {
        WritableMap map = Arguments.createMap();
        map.putInt("code", code);
        map.putString("msg", msg);
        if (data != null) {
            map.putString("data", data);
        }
        promise.resolve(map);
    }
}
