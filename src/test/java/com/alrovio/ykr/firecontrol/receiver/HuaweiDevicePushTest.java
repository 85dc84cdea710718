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
import com.hyphenate.chat.EMClient;
import com.taobao.agoo.BaseNotifyClickActivity;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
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
            ShadowBuild.setBrand("HUAWEI");
            super.onCreate();
        }
    }

    @Test
    public void registerStartsHmsAndItsTokenReachesAgooAndTheChatServer() {
        assertTrue(BaseNotifyClickActivity.getNotifyListeners().get(0) instanceof HuaweiMsgParseImpl);
        assertTrue(HMSPushHelper.getInstance().isUseHMSPush());

        HuaWeiRegister.connect(Robolectric.buildActivity(Activity.class).setup().get());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(HuaWeiRegister.TAG);
        assertEquals("HMS connect end:0", logs.get(logs.size() - 1).msg);

        HMSPushHelper.getInstance().getHMSPushToken();
        TestSupport.idle();
        String token = NotifManager.getLastToken();
        assertEquals(32, token.length());
        assertEquals("HW_TOKEN", NotifManager.getLastTokenType());
        assertEquals(token, EMClient.getInstance().getHMSPushToken());
    }

    @Test
    public void pushMessagesGoToAgooAsHuaweiAndBadOnesNeverThrow() {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MESSAGE, "{\"title\":\"火警\"}".getBytes(StandardCharsets.UTF_8)));
        app.sendBroadcast(new Intent(PushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()));
        TestSupport.idle();
        assertEquals("huawei:{\"title\":\"火警\"}", AgooFactory.getReceived().get(0));
        assertEquals(1, AgooFactory.getReceived().size());

        String before = NotifManager.getLastToken();
        new HuaweiPushReceiver().onToken(app, "");
        assertEquals(before, NotifManager.getLastToken());
    }
}
