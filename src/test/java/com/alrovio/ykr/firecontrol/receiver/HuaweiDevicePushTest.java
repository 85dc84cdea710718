/*
 * Checks Huawei push wiring with the brand set to HUAWEI in the app's onCreate. It covers the
 * notify listener that startup registers, the HMS connect result, the token forwarded to both agoo
 * and the chat server, and message broadcasts. Each result is read back from log lines under the
 * agoo, hyphenate and HuaWeiRegister tags through TestSupport.
 */
package com.alrovio.ykr.firecontrol.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.impl.HuaweiMsgParseImpl;
import com.alrovio.ykr.firecontrol.MainApplication;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.utils.HuaWeiRegister;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.HMSPushHelper;
import com.huawei.hms.support.api.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * On a Huawei phone. Build.BRAND is read once when HuaWeiRegister loads, so these tests run in a
 * sandbox of their own (the extra instrumented package only sets it apart), with the brand set
 * before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.android.hms.agent", application = HuaweiDevicePushTest.HuaweiPhoneApp.class)
public class HuaweiDevicePushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class HuaweiPhoneApp extends MainApplication {
        @Override
        public void onCreate() {
            // The brand must be set before super.onCreate, because that is where startup reads it.
            ShadowBuild.setBrand("HUAWEI");
            super.onCreate();
        }
    }

    @Test
    public void registerStartsHmsAndItsTokenReachesAgooAndTheChatServer() {
        // Startup registers exactly one notify listener, the Huawei message parser.
        assertEquals(Arrays.asList(HuaweiMsgParseImpl.class.getSimpleName()), TestSupport.logged("agoo", "notify listener "));
        assertTrue(HMSPushHelper.getInstance().isUseHMSPush());

        HuaWeiRegister.connect(Robolectric.buildActivity(Activity.class).setup().get());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(HuaWeiRegister.TAG);
        // Only the last line under the register tag is checked; it reports connect result code 0.
        assertEquals("HMS connect end:0", logs.get(logs.size() - 1).msg);

        HMSPushHelper.getInstance().getHMSPushToken();
        // Token delivery is posted to the main looper, so the looper is idled before the logs are
        // read.
        TestSupport.idle();
        List<String> tokens = TestSupport.logged("agoo", "third push token HW_TOKEN ");
        // The token is 32 characters long, and the same token list must appear in both the agoo
        // log and the chat server log.
        assertEquals(32, tokens.get(0).length());
        assertEquals(tokens, TestSupport.logged("hyphenate", "HMS push token "));
    }

    @Test
    public void pushMessagesGoToAgooAsHuaweiAndBadOnesNeverThrow() {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "{\"title\":\"火警\"}".getBytes(StandardCharsets.UTF_8)));
        // A message broadcast without the payload extra must be dropped without throwing, so only
        // the first message is logged, prefixed with huawei:.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()));
        TestSupport.idle();
        assertEquals(Arrays.asList("huawei:{\"title\":\"火警\"}"), TestSupport.logged("agoo", "message from "));

        // An empty token is not forwarded to agoo.
        new HuaweiPushReceiver().onToken(app, "");
        assertTrue(TestSupport.logged("agoo", "third push token ").isEmpty());
    }
}
