package com.facebook.react.modules.core;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls.
 */
public class DeviceEventManagerModule {

    /**
     * Sends an event to JS; here each event is written to the log under the tag ReactNativeJS.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
