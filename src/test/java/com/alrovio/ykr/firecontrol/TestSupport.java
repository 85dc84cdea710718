package com.alrovio.ykr.firecontrol;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiHttpGlobalHttpParams;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.quanovex.devframework.common.utils.PackageUtils;
import com.quanovex.devframework.httpclient.retrofit.RetrofitBeanFactory;
import com.quanovex.devframework.httpclient.retrofit.adapter.RxJavaCallAdapterFactory;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the API server replacement wired as the app wires it, running the main
 * looper, waiting for work off it, and forgetting the FileProvider roots that an earlier test's
 * files dir left in its static cache.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the API server replacement and wires the database and HTTP client to it as
     * MainApplication does.
     */
    public static ApiServer wireApi(Application app) throws IOException {
        ApiServer server = ApiServer.start(0);
        System.setProperty(ApiHttpFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        FlowManager.init(new FlowConfig.Builder(app).build());
        RetrofitBeanFactory.getInstance().setCallAdapterFactory(new RxJavaCallAdapterFactory())
                .addGlobalParamCreator("GlobalHttpParams", new ApiHttpGlobalHttpParams(app).setPackageInfo(PackageUtils.getPackageInfo(app)));
        ApiHttpFactory.create(app);
        return server;
    }

    /** The events sent to JS under a name, as the React host logs them. */
    public static List<JSONObject> events(String name) {
        List<JSONObject> events = new ArrayList<>();
        for (String event : logged(ReactApplicationContext.JS_LOG_TAG, "event " + name + " ")) {
            try {
                events.add(new JSONObject(event));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    /** What the promises of a JS call ("Module.method") resolved to, as the React host logs them. */
    public static List<String> resolved(String call) {
        return logged(ReactApplicationContext.JS_LOG_TAG, call + " resolved ");
    }

    /** The rest of each line logged under a tag that starts with the prefix. */
    public static List<String> logged(String tag, String prefix) {
        idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg.substring(prefix.length()));
            }
        }
        return lines;
    }

    /** A chat callback that ignores its outcome. */
    public static EMCallBack quietCallBack() {
        return new EMCallBack() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String error) { }
            @Override public void onProgress(int progress, String status) { }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                idle();
                Thread.yield();
            }
            assertTrue(condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void resetFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
