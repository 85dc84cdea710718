package com.facebook.react.bridge;

import android.util.Log;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. The promise of one call from JS: its value is written to the log
 * under the tag ReactNativeJS.
 */
public class PromiseImpl implements Promise {
    private final String call;

    public PromiseImpl(String call) {
        this.call = call;
    }

    @Override
    public void resolve(Object value) {
        Log.i(ReactApplicationContext.JS_LOG_TAG, call + " resolved " + value);
    }
}
