package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * React Native stand-in (its JS engine cannot run on the JVM): the host's part done plainly,
 * with only what the app calls. Holds the native modules by name and the current activity;
 * events sent to JS are written to the log (tag ReactNativeJS); callNativeModule calls a module
 * method by name with JSON arguments, as JS would.
 */
public class ReactApplicationContext extends ContextWrapper {
    public static final String JS_LOG_TAG = "ReactNativeJS";

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private Activity currentActivity;
    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter = new DeviceEventManagerModule.RCTDeviceEventEmitter() {
        @Override
        public void emit(String eventName, Object data) {
            Log.i(JS_LOG_TAG, "event " + eventName + " " + data);
        }
    };

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            if (modules.containsKey(module.getName())) {
                throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
            }
            modules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsInterface.getName());
        }
        return (T) emitter;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onHostDestroy(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Calls the @ReactMethod of a module by name. Arguments come from a JSON array in order; a
     * Promise parameter gets the returned promise.
     */
    public PromiseImpl callNativeModule(String moduleName, String methodName, JSONArray args) throws Exception {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            PromiseImpl promise = new PromiseImpl(moduleName + "." + methodName);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, arg = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise;
                    continue;
                }
                Object value = args.opt(arg++);
                if (types[i] == ReadableMap.class) {
                    values[i] = value instanceof JSONObject ? JavaOnlyMap.fromJson((JSONObject) value) : null;
                } else if (types[i] == int.class) {
                    values[i] = ((Number) value).intValue();
                } else if (types[i] == double.class) {
                    values[i] = ((Number) value).doubleValue();
                } else if (types[i] == boolean.class) {
                    values[i] = value;
                } else {
                    values[i] = value == null || value == JSONObject.NULL ? null : value.toString();
                }
            }
            method.invoke(module, values);
            return promise;
        }
        throw new IllegalArgumentException("No method " + methodName + " in " + moduleName);
    }
}
