/*
 * Robolectric tests that start the app as configured, open MainActivity and drive its native
 * modules by name through the React context, the same path JS calls take. Before each test the API
 * is pointed at a local server from TestSupport, runtime permissions are granted and any chat
 * session is ended; after each test the server stops. call() reads a module's answer from the
 * values TestSupport records as resolved promises, and events sent to JS are read from
 * TestSupport.events. Delays are stepped with idleFor on the main looper's clock, so timing
 * assertions land on exact millisecond boundaries.
 */
package com.alrovio.ykr.firecontrol;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alrovio.ykr.firecontrol.db.table.TUser;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.pojo.PushMessage;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.alrovio.ykr.firecontrol.utils.KqwException;
import com.alrovio.ykr.firecontrol.view.activity.FileDownLoadActivity;
import com.alrovio.ykr.firecontrol.view.activity.ScanCodeActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.GroupMessageActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.UserMessageActivity;
import com.alrovio.ykr.firecontrol.view.activity.im.listener.ConnectionListener;
import com.alrovio.ykr.firecontrol.view.activity.im.provider.UserProfileProvider;
import com.alrovio.ykr.firecontrol.view.activity.live.LivePlayActivity;
import com.alrovio.ykr.firecontrol.view.activity.live.LookLiveActivity;
import com.alrovio.ykr.firecontrol.view.activity.live.VideoPlayerActivity;
import com.alrovio.ykr.firecontrol.view.activity.video.PlayerDhVideoActivity;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.sdk.ui.LiveActivity;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.quanovex.devframework.common.utils.GsonUtils;

import com.amap.api.location.APSService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The started app: MainApplication as the manifest names it, MainActivity, and the native modules
 * reached as JS reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Login payload for the chat account; tests build refusals from it by replacing the password
     * or imUserId text.
     */
    private static final String USER = "{\"id\":1001,\"userId\":1001,\"name\":\"李明\",\"imUserId\":\"user_1001\",\"imUserPwd\":\"pwd1001\"}";

    /**
     * The cast holds only while the manifest names MainApplication as the application class.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        // Points the app's API at a fresh local server; stop() shuts it down after each test.
        server = TestSupport.wireApi(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Ends any chat session left by an earlier test, so each test starts logged out.
        EMClient.getInstance().logout(true, TestSupport.quietCallBack());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void appStartSetsUpTheSdksAndTheReactHost() throws Exception {
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        // App start has installed KqwException as the default handler for uncaught exceptions.
        assertTrue(appHandler instanceof KqwException);
        // A crash is logged, then handed to the handler that was the default before.
        final List<Throwable> handed = new ArrayList<>();
        // The collector becomes the default before a new KqwException is built, so that handler
        // finds the collector as the previous default and passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        Constructor<KqwException> made = KqwException.class.getDeclaredConstructor(Context.class);
        made.setAccessible(true);
        Thread.setDefaultUncaughtExceptionHandler(made.newInstance(app));
        Thread crashing = new Thread(() -> { throw new IllegalStateException("崩溃"); });
        crashing.start();
        crashing.join();
        // Restored before asserting, so a failed assertion does not leave the collector installed
        // for later tests.
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        assertEquals("崩溃", handed.get(0).getMessage());
        assertTrue(EaseUI.getInstance().getUserProfileProvider() instanceof UserProfileProvider);
        // Each module must be registered under the name JS uses; the name doubles as the failure
        // message.
        for (String module : Arrays.asList("QuanovexCommon", "QuanovexImUtils", "QuanovexLocation", "QuanovexFilePicker",
                "QuanovexVideoPicker", "QuanovexScanCodePicker")) {
            assertNotNull(module, js().getNativeModule(module));
        }
        open(new Intent());
        assertSame(main.get(), js().getCurrentActivity());
        call("QuanovexLocation", "start");
        assertEquals("true", call("QuanovexLocation", "isStart"));
        // getServiceInfo throws when the location service is not declared in the manifest.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, APSService.class), 0));
        call("QuanovexLocation", "stop");
        assertEquals("false", call("QuanovexLocation", "isStart"));
    }

    @Test
    public void deepLinkAndPushMessageReachJsOnCreateAndOnNewIntent() {
        open(link("12").putExtra("message", push("火警")));
        // Nothing reaches JS until 5000 ms after the activity opens: at 4900 ms no page event
        // exists, and 100 ms later one does.
        idleFor(4900);
        assertTrue(TestSupport.events("onPageStart").isEmpty());
        idleFor(100);
        JSONObject page = TestSupport.events("onPageStart").get(0);
        assertEquals("LinkageSupportMap", page.optString("page"));
        // The link query alarmId=12&domain=yn arrives as a JSON string with domain first; the
        // comparison is textual, so key order matters.
        assertEquals("{\"domain\":\"yn\",\"alarmId\":\"12\"}", page.optString("params"));
        // The push event follows 3000 ms after the page event: there is none at 7900 ms and one at
        // 8000 ms.
        idleFor(2900);
        assertTrue(TestSupport.events("onPushMessage").isEmpty());
        idleFor(100);
        assertEquals("火警", TestSupport.events("onPushMessage").get(0).optString("title"));

        main.newIntent(link("34").putExtra("message", push("复燃")));
        // 8000 ms covers both delays again for the intent delivered to the running activity,
        // putting each kind of event at position 1.
        idleFor(8000);
        assertEquals("{\"domain\":\"yn\",\"alarmId\":\"34\"}", TestSupport.events("onPageStart").get(1).optString("params"));
        assertEquals("复燃", TestSupport.events("onPushMessage").get(1).optString("title"));
    }

    @Test
    public void versionIsCheckedOnResumeAtMostHourly() {
        open(new Intent());
        // The dialog appears asynchronously, so the test polls until it shows.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        ShadowDialog.getLatestDialog().dismiss();
        main.pause().resume();
        // The paused and resumed activity gets 20 steps of 50 ms, 1000 ms in all, for any async
        // check to land. The latest dialog is still the dismissed one, so no new dialog was shown.
        for (int i = 0; i < 20; i++) {
            idleFor(50);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commonModuleLogsInBindsPushAndLogsOut() throws Exception {
        open(new Intent());
        assertEquals(0, result(call("QuanovexCommon", "login", USER)).getInt("code"));
        assertEquals("user_1001", EMClient.getInstance().getCurrentUser());
        assertEquals(-1, result(call("QuanovexCommon", "login", "")).getInt("code"));
        JSONObject refused = result(call("QuanovexCommon", "login", USER.replace("pwd1001", "")));
        assertEquals(-1, refused.getInt("code"));
        // Each refusal carries the chat server's error code and message inside one fixed text;
        // this is checked for an empty password, a wrong password and an unknown user.
        assertEquals("登录聊天服务器失败(code:102,message:密码不能为空)", refused.getString("msg"));
        refused = result(call("QuanovexCommon", "login", USER.replace("pwd1001", "pwd1002")));
        assertEquals("登录聊天服务器失败(code:202,message:用户名或密码错误)", refused.getString("msg"));
        refused = result(call("QuanovexCommon", "login", USER.replace("user_1001", "user_9")));
        assertEquals("登录聊天服务器失败(code:204,message:用户不存在)", refused.getString("msg"));
        assertEquals(1000, result(call("QuanovexCommon", "checkLogin", "")).getInt("code"));
        assertEquals(0, result(call("QuanovexCommon", "checkLogin", USER)).getInt("code"));

        assertEquals(0, result(call("QuanovexCommon", "bindAliyunPush", new JSONObject().put("pushAccount", "1001"))).getInt("code"));
        assertEquals(-1, result(call("QuanovexCommon", "bindAliyunPush", new JSONObject().put("pushAccount", " "))).getInt("code"));

        assertEquals(0, result(call("QuanovexCommon", "loginOut")).getInt("code"));
        // Logging out ends the chat session and clears the stored user info.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals(null, MainApplication.getUserInfo(app));

        // This call resolves no promise, so its result is left unread; its effects are one queued
        // download and a toast.
        call("QuanovexCommon", "downLoadNewApp", server.getBaseUrl() + "file/firecontrol.apk");
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        assertEquals("程序在后台下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonModuleOpensScreensAndRefusesBadInput() throws Exception {
        open(new Intent());
        call("QuanovexCommon", "openVideoMonitor", "{\"url\":\"http://127.0.0.1:1\",\"userName\":\"admin\",\"password\":\"p\",\"code\":\"530100\",\"title\":\"北门\"}");
        // started() takes the next started intent off the queue, so screens are checked in the
        // order they were opened.
        Intent monitor = started(LiveActivity.class);
        assertEquals("530100", monitor.getStringExtra("code"));
        call("QuanovexCommon", "liveStart", "{\"pushUrl\":\"rtmp://127.0.0.1/live\",\"chatRoomId\":\"r1\"}");
        started(LivePlayActivity.class);
        call("QuanovexCommon", "liveEnter", "{\"playUrl\":\"rtmp://127.0.0.1/live\",\"chatRoomId\":\"r1\"}");
        started(LookLiveActivity.class);
        call("QuanovexCommon", "liveStart", " ");
        // Blank input starts nothing: the queue is empty after the three intents taken above.
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());

        // playVideo needs a url, while playDhVideo succeeds with only a title.
        assertEquals(-1, result(call("QuanovexCommon", "playVideo", "{\"title\":\"演练\"}")).getInt("code"));
        assertEquals(0, result(call("QuanovexCommon", "playVideo", "{\"url\":\"http://127.0.0.1/a.mp4\"}")).getInt("code"));
        started(VideoPlayerActivity.class);
        assertEquals(0, result(call("QuanovexCommon", "playDhVideo", "{\"title\":\"北门\"}")).getInt("code"));
        started(PlayerDhVideoActivity.class);
        // downloadFile and showWeb share their checks: blank input and malformed JSON give -1,
        // while a fileUrl gives 0 and opens the download screen.
        for (String method : Arrays.asList("downloadFile", "showWeb")) {
            assertEquals(-1, result(call("QuanovexCommon", method, " ")).getInt("code"));
            assertEquals(-1, result(call("QuanovexCommon", method, "{bad json")).getInt("code"));
            assertEquals(0, result(call("QuanovexCommon", method, "{\"fileUrl\":\"http://127.0.0.1/a.pdf\"}")).getInt("code"));
            started(FileDownLoadActivity.class);
        }
        assertEquals(1, result(call("QuanovexCommon", "shareWX", "{\"title\":\"通报\"}")).getInt("code"));

        ImGroup group = GsonUtils.parseJson("{\"id\":2001,\"tribeId\":\"170001\",\"name\":\"指挥中心\",\"ownerUserId\":1001}", ImGroup.class);
        // Each screen is built with its extras first, so getActivityParams can report them by key;
        // an unknown key gives an empty object.
        Robolectric.buildActivity(ImGroupInfoActivity.class, new Intent().putExtra("group", group)).setup();
        Robolectric.buildActivity(ImGroupDingActivity.class, new Intent().putExtra("group", group)).setup();
        Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", 1002L)).setup();
        assertEquals("170001", result(call("QuanovexCommon", "getActivityParams", "imGroupInfo")).getString("tribeId"));
        assertEquals(1001, result(call("QuanovexCommon", "getActivityParams", "imGroupDing")).getInt("ownerUserId"));
        assertEquals(1002, result(call("QuanovexCommon", "getActivityParams", "userInfo")).getInt("userId"));
        assertEquals(0, result(call("QuanovexCommon", "getActivityParams", "other")).length());
    }

    @Test
    public void imUtilsModuleOpensChatsCountsAndEditsGroups() throws Exception {
        open(new Intent());
        call("QuanovexCommon", "login", USER);
        // One incoming message from user_1002 makes one unread message; deleting that conversation
        // brings the count back to 0.
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(text("user_1002", "user_1001", "在吗")));
        assertEquals(1, result(call("QuanovexImUtils", "getUnReadCount")).getInt("data"));
        assertEquals(-1, result(call("QuanovexImUtils", "deleteConversation", new JSONObject())).getInt("code"));
        assertEquals(0, result(call("QuanovexImUtils", "deleteConversation", new JSONObject().put("imUserId", "user_1002"))).getInt("code"));
        assertEquals(0, result(call("QuanovexImUtils", "getUnReadCount")).getInt("data"));

        call("QuanovexImUtils", "openImGroup", "{\"tribeId\":\"170001\",\"id\":2001,\"name\":\"指挥中心\"}");
        assertEquals("指挥中心", ((ImGroup) started(GroupMessageActivity.class).getSerializableExtra("group")).getName());
        call("QuanovexImUtils", "openImUser", "{\"userId\":1002,\"imUserId\":\"user_1002\",\"userName\":\"王芳\"}");
        started(UserMessageActivity.class);

        assertEquals(-1, result(call("QuanovexImUtils", "groupEdit", " ")).getInt("code"));
        assertEquals(0, result(call("QuanovexImUtils", "groupEdit", "{\"id\":2001,\"name\":\"指挥部\"}")).getInt("code"));
        assertEquals(-1, result(call("QuanovexImUtils", "groupDelete", " ")).getInt("code"));
        assertEquals(0, result(call("QuanovexImUtils", "groupDelete", "2001")).getInt("code"));
        // Only the last two broadcasts are read: the edit's action second to last, then the delete
        // carrying groupId 2001.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("IM_GROUP_EDIT", broadcasts.get(broadcasts.size() - 2).getAction());
        assertEquals(2001, broadcasts.get(broadcasts.size() - 1).getLongExtra("groupId", 0));
        // JS gets one group event per change, with the edit and its new data first and the delete
        // second.
        List<JSONObject> events = TestSupport.events("onImGroupEvent");
        assertEquals("指挥部", events.get(0).getJSONObject("data").getString("name"));
        assertEquals("groupDelete", events.get(1).getString("type"));
    }

    @Test
    public void conversationListMergesJsEntriesWithTheChatsAndFetchesUnknownUsers() throws Exception {
        open(new Intent());
        call("QuanovexCommon", "login", USER);
        new TUser().setId(1002).setUserId(1002).setName("王芳").setUpdateTime(new java.util.Date()).save();
        // Three chats arrive, from 1003, 1005 and 1002; only 1002 is also in the JS list.
        EMClient.getInstance().chatManager().receiveMessages(Arrays.asList(text("user_1002", "user_1001", "收到"),
                text("user_1003", "user_1001", "到了"), text("user_1005", "user_1001", "在路上")));
        // The JS entries are a contact with a chat, a contact without one, a type-2 entry, an
        // entry without userId and a type-3 group.
        JSONArray list = new JSONArray()
                .put(entry(1, "{\"userId\":1002,\"imUserId\":\"user_1002\"}", "王"))
                .put(entry(1, "{\"userId\":1004,\"imUserId\":\"user_1004\"}", "无会话"))
                .put(entry(2, "{\"userId\":1006,\"imUserId\":\"user_1006\"}", "置顶"))
                .put(entry(1, "{\"imUserId\":\"user_1007\"}", "缺id"))
                .put(entry(3, "{\"tribeId\":\"170001\",\"name\":\"指挥中心\"}", "指挥中心"));
        JSONArray merged = new JSONArray(call("QuanovexImUtils", "loadConcatGroupMessage", list.toString()));
        // Five entries come back. The asserted ones are the JS contact with its last chat message,
        // the type-2 entry, the group, and then user_1003, a chat absent from the JS list that is
        // titled by its imUserId with one message.
        assertEquals(5, merged.length());
        // The locally stored user gives entry 0 its name in place of the JS title.
        assertEquals("王芳", merged.getJSONObject(0).getString("title"));
        assertEquals("收到", merged.getJSONObject(0).getString("lastMsg"));
        assertEquals("置顶", merged.getJSONObject(1).getString("title"));
        assertEquals(3, merged.getJSONObject(2).getInt("type"));
        assertEquals("user_1003", merged.getJSONObject(3).getString("title"));
        assertEquals(1, merged.getJSONObject(3).getInt("messageCount"));
        // Users known only from chats are fetched in the background; a refreshInfo event tells JS,
        // after which user 1003 is in the local contacts.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !TestSupport.events("onImGroupEvent").isEmpty();
            }
        });
        assertEquals("refreshInfo", TestSupport.events("onImGroupEvent").get(0).optString("type"));
        assertEquals("赵强", com.alrovio.ykr.firecontrol.db.dao.UserDao.getContacts(1003).getName());
    }

    @Test
    public void pickerModulesAnswerWithWhatComesBack() throws Exception {
        open(new Intent());
        // No promise resolves until the picked result comes back, so call() returns null here.
        assertNull(call("QuanovexFilePicker", "pick"));
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/file/7")));
        // last() reads the value the promise resolved to once answer() has delivered the result.
        assertEquals("content://media/file/7", result(last("QuanovexFilePicker.pick")).getString("data"));
        call("QuanovexVideoPicker", "record");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(-1, result(last("QuanovexVideoPicker.record")).getInt("code"));
        call("QuanovexScanCodePicker", "scan");
        // peek leaves the intent queued so that answer() can take it.
        assertEquals(ScanCodeActivity.class.getName(), shadowOf(main.get()).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        answer(Activity.RESULT_OK, new Intent().putExtra("code", "XF-0042"));
        assertEquals("XF-0042", result(last("QuanovexScanCodePicker.scan")).getString("data"));
    }

    @Test
    public void pushNotificationsReachJsWithTheirNonBlankExtras() throws Exception {
        open(new Intent());
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName()).putExtra("title", "火警")
                .putExtra("summary", "北门").putExtra("extraMap", "{\"type\":\"alarm\",\"dataId\":\" \",\"flow\":\"f1\",\"other\":\"x\"}"));
        // 10 ms lets the broadcast reach its receiver on the main looper.
        idleFor(10);
        JSONObject notification = TestSupport.events("onPushMessage").get(0);
        // The expected event has alert true, title, summary, and only the type and flow extras;
        // the blank dataId and the other key are absent.
        assertEquals("{\"alert\":true,\"title\":\"火警\",\"summary\":\"北门\",\"type\":\"alarm\",\"flow\":\"f1\"}", notification.toString());

        for (String extras : Arrays.asList("{\"type\":\"alarm\"}", " ", "{bad")) {
            app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                    .putExtra("title", "火警").putExtra("extraMap", extras));
        }
        // The three opened notifications, with valid, blank and malformed extras, yield one event
        // between 1900 and 2100 ms after sending, with alert false.
        idleFor(1900);
        assertEquals(1, TestSupport.events("onPushMessage").size());
        idleFor(200);
        List<JSONObject> events = TestSupport.events("onPushMessage");
        assertEquals(2, events.size());
        assertFalse(events.get(1).getBoolean("alert"));
    }

    @Test
    public void disconnectsForARemovedAccountOrAnotherDeviceReachJs() {
        open(new Intent());
        call("QuanovexCommon", "login", USER);
        EMClient.getInstance().disconnect(EMError.USER_REMOVED);
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        List<JSONObject> events = TestSupport.events("onImMessage");
        assertEquals("account_delete", events.get(events.size() - 1).optString("type"));
        EMClient.getInstance().disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        // A fresh listener given USER_NOT_LOGIN leaves account_login_another_device as the latest
        // event, so it adds no event of another type.
        new ConnectionListener(app).onDisconnected(EMError.USER_NOT_LOGIN);
        events = TestSupport.events("onImMessage");
        assertEquals("account_login_another_device", events.get(events.size() - 1).optString("type"));
    }

    private void open(Intent intent) {
        // setClass aims any intent, deep links included, at MainActivity; setup() runs it through
        // create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup();
    }

    private static Intent link(String alarmId) {
        // Deep link carrying the alarm id and the fixed domain yn as query parameters.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("firecontrol://alarm?alarmId=" + alarmId + "&domain=yn"));
    }

    private static PushMessage push(String title) {
        // Push payload with alert true and a fixed summary, attached to the intent under
        // "message".
        return new PushMessage().setTitle(title).setSummary("北门").setAlert(true);
    }

    private static EMMessage text(String from, String to, String content) {
        // A received text message from one chat id to another.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(to);
        message.addBody(new EMTextMessageBody(content));
        return message;
    }

    private static JSONObject entry(int type, String lastData, String title) throws Exception {
        // lastData is JSON text, not a nested object.
        return new JSONObject().put("type", type).put("lastData", lastData).put("title", title);
    }

    private ReactApplicationContext js() {
        return app.getReactNativeHost().getReactApplicationContext();
    }

    /** Calls a module method as JS does; what its promise resolved to, or null when it did not. */
    private String call(String module, String method, Object... args) {
        // Counting before and after means a value left by an earlier call of the same method is
        // not taken as this call's answer; only answers resolved before callNativeModule returns
        // are seen.
        int before = TestSupport.resolved(module + "." + method).size();
        try {
            js().callNativeModule(module, method, new JSONArray(Arrays.asList(args)));
        } catch (Exception e) {
            // Wraps failures so the test fails with the module's exception as the cause.
            throw new AssertionError(e);
        }
        return TestSupport.resolved(module + "." + method).size() > before ? last(module + "." + method) : null;
    }

    private static String last(String call) {
        List<String> values = TestSupport.resolved(call);
        // Null when the method has never resolved.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private static JSONObject result(String value) throws Exception {
        // Fails with an assertion, not a parse error, when no answer came back.
        assertNotNull(value);
        return new JSONObject(value);
    }

    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Throws if nothing was started, and fails if a different screen was.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void answer(int resultCode, Intent data) {
        // Takes the next activity started for a result off the queue and delivers the result code
        // and data to MainActivity for it.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
