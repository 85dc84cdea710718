/*
 * start brings up both replacement servers, grants every requested permission, launches
 * MainActivity and settles, then invokes each parsed native call and settles again; the servers
 * are stopped in finally. The fields carry state across settle calls. logsShown and toastsShown
 * record how far JS log lines and toasts were already printed, screens numbers the PNG files, and
 * dialogShown keeps the same dialog from being printed twice.
 */
package com.alrovio.ykr.firecontrol.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.MainActivity;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.pojo.PushMessage;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.platform.VideoPlatformServer;
import com.quanovex.devframework.common.utils.GsonUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as Android does (MainApplication, then
 * MainActivity, with the deep link start.uri or the push message start.push if given), with the
 * API server replacement on 127.0.0.1:start.port (8090; the app is pointed at it) and the video
 * platform replacement on 127.0.0.1:start.video.port (8091), and plays JS's
 * part only as far as calling the native modules named in start.calls, e.g.
 * {@code QuanovexCommon.login("{\"imUserId\":\"user_1001\"}") QuanovexImUtils.getUnReadCount()}.
 * After each step it runs the main looper for start.seconds (10) and prints the promises' values,
 * the events sent to JS, the toasts and every screen that opened, following started activities,
 * with a PNG of each under target/screens. Run it as the README says; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private int logsShown;
    private int toastsShown;
    private int screens;
    private Dialog dialogShown;

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("start.port", 8090));
        System.setProperty(ApiHttpFactory.BASE_URL_PROPERTY, server.getBaseUrl());
        // The client is rebuilt after the property is set, so requests go to the replacement
        // server.
        ApiHttpFactory.create(app);
        VideoPlatformServer video = new VideoPlatformServer(Integer.getInteger("start.video.port", 8091));
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Grants every permission the manifest requests, so permission checks pass without
            // prompts.
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
            if (System.getProperty("start.uri") != null) {
                // A deep link replaces the launcher intent entirely, and the push extra is then
                // added to whichever intent was chosen.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.uri"))).setClass(app, MainActivity.class);
            }
            if (System.getProperty("start.push") != null) {
                intent.putExtra("message", GsonUtils.parseJson(System.getProperty("start.push"), PushMessage.class));
            }
            print("start " + intent);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            show(main.get());
            settle(main);

            ReactApplicationContext js = ((ReactApplication) app).getReactNativeHost().getReactApplicationContext();
            for (String[] call : calls(System.getProperty("start.calls", ""))) {
                print("call " + call[0] + "." + call[1] + "(" + call[2] + ")");
                // The arguments are wrapped in brackets to form a JSON array. For example, the
                // text "a", 1 becomes ["a", 1].
                js.callNativeModule(call[0], call[1], new JSONArray("[" + call[2] + "]"));
                settle(main);
            }
        } finally {
            server.stop();
            video.stop();
        }
    }

    /** Runs the looper for start.seconds, printing what JS hears and the screens that open. */
    private void settle(ActivityController<MainActivity> main) throws Exception {
        long seconds = Long.getLong("start.seconds", 10);
        // Each second is ten 100 ms steps of looper time, so the default of 10 gives 100 steps.
        // The 5 ms sleep gives background threads real time to run.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            printJs();
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                print("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            // Drains the shadow's queue of started activities. An intent for MainActivity goes to
            // the running instance through newIntent, other activities are built and shown, and
            // intents with no component or a non-Activity class are only printed.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                print("screen opens: " + started);
                Class<?> target = started.getComponent() == null ? null : Class.forName(started.getComponent().getClassName());
                if (target == MainActivity.class) {
                    main.newIntent(started);
                } else if (target != null && Activity.class.isAssignableFrom(target)) {
                    show(Robolectric.buildActivity(target.asSubclass(Activity.class), started).setup().get());
                }
            }
        }
        // Only the latest dialog is inspected, once per settle, after the loop has finished.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != dialogShown) {
            dialogShown = dialog;
            print("dialog:");
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void printJs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(ReactApplicationContext.JS_LOG_TAG);
        // logsShown persists across calls, so each JS log line is printed once.
        for (; logsShown < logs.size(); logsShown++) {
            print("JS " + logs.get(logsShown).msg);
        }
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print("screen " + activity.getClass().getName() + ":");
        printViews(root, "  ");
        // The decor view is measured and laid out at a fixed 480x800 before drawing, so every PNG
        // has a definite size.
        int width = 480, height = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered in the order screens open, such as 1-MainActivity.png, under a path
        // relative to the working directory.
        File png = new File("target/screens", (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("  picture: " + png.getPath());
    }

    private void printViews(View view, String indent) {
        // Views that are not visible are skipped, and so are all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up by name; other views get no id label.
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        print(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private String idName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Parses {@code Module.method(json, ...)} calls: module, method and the JSON arguments. */
    static List<String[]> calls(String text) {
        List<String[]> calls = new java.util.ArrayList<>();
        // i marks where the next call's name starts. Each pass finds the next '(' and scans
        // forward to its matching ')'.
        int i = 0;
        while (i < text.length()) {
            int open = text.indexOf('(', i);
            if (open < 0) {
                break;
            }
            String name = text.substring(i, open).trim();
            int depth = 0, end = open;
            // Parentheses and quotes inside JSON strings are not counted, and a backslash inside a
            // string skips the character after it.
            boolean inString = false;
            for (; end < text.length(); end++) {
                char c = text.charAt(end);
                if (inString) {
                    if (c == '\\') {
                        end++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                }
            }
            int dot = name.lastIndexOf('.');
            // The name is split at its last dot, so "QuanovexCommon.login" gives module
            // QuanovexCommon and method login.
            calls.add(new String[]{name.substring(0, dot), name.substring(dot + 1), text.substring(open + 1, end)});
            // Scanning resumes after the closing parenthesis, and the trim above drops any spaces
            // before the next name.
            i = end + 1;
        }
        return calls;
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
