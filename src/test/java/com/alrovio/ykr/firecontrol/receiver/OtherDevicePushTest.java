/*
 * Runs with the default brand and checks that neither startup nor HuaWeiRegister.connect touches
 * HMS: no notify listener, HMS push off, and no connect line in the log.
 */
package com.alrovio.ykr.firecontrol.receiver;

import android.app.Activity;

import com.alrovio.ykr.firecontrol.utils.HuaWeiRegister;
import com.alrovio.ykr.firecontrol.view.activity.im.utils.HMSPushHelper;
import com.alrovio.ykr.firecontrol.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtherDevicePushTest {

    @Test
    public void otherBrandsSkipHuaweiPush() {
        // connect is called directly, so its own brand check is tested, not only the one at
        // startup.
        HuaWeiRegister.connect(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(TestSupport.logged("agoo", "notify listener ").isEmpty());
        assertFalse(HMSPushHelper.getInstance().isUseHMSPush());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HuaWeiRegister.TAG)) {
            assertFalse(item.msg.startsWith("HMS connect"));
        }
    }
}
