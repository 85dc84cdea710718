/*
 * Exercises PlayerDhVideoActivity by handing it a DhVideoInfo parsed from JSON and checking login,
 * live play, the menu popup, rate limiting and failure paths through window 0 of its play manager.
 * Setup grants phone state and logs out of DataAdapterImpl so each test starts without a session.
 * The info helpers vary handlerType, platformType, isCurrent and password; with limitDuration 3,
 * the rate-limited case counts seconds in timeCount until playback stops and a dialog explains
 * why. The private fields timeCount and iMediaPlayListener are read by reflection.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.pojo.DhVideoInfo;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.android.business.adapter.DataAdapterImpl;
import com.android.business.exception.BusinessException;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DahuaPlayerTest {

    @Before
    public void grantPhoneState() throws Exception {
        // Phone state is granted before the screen is built, since the screen needs it when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            DataAdapterImpl.getInstance().logout();
        } catch (BusinessException notLoggedIn) {
            // an earlier test logged out already
        }
    }

    @Test
    public void screenLogsInPlaysTheChannelAndItsMenuChangesStreamOrOpensRecordings() {
        // Handler, platform and isCurrent values 1, 1 and 0 give an unlimited channel that plays
        // at once.
        PlayerDhVideoActivity activity = open(info(1, 1, 0)).get();
        assertEquals("北门", ((TextView) activity.findViewById(R.id.titleinfo)).getText().toString());
        // The camera id begins with code 1000001 and ends with passageWay 3 from the info; stream
        // type 2 is the one the screen starts with.
        assertEquals("1000001$1$0$3", camera(activity).getCameraParam().getCameraID());
        assertEquals(2, camera(activity).getCameraParam().getRealInfo().getStreamType());
        assertTrue(activity.mPlayManager.isPlaying(0));

        activity.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first menu item closes the popup and opens a list whose first entry is the main
        // stream; choosing it sets stream type 1 and playback continues.
        menu.getContentView().findViewById(R.id.tv_1).performClick();
        assertFalse(menu.isShowing());
        ListView streams = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("主码流", streams.getAdapter().getItem(0));
        shadowOf(streams).performItemClick(0);
        assertEquals(1, camera(activity).getCameraParam().getRealInfo().getStreamType());
        assertTrue(activity.mPlayManager.isPlaying(0));

        activity.findViewById(R.id.iv_add).performClick();
        // The third menu item starts PlayerDhVideoCacheActivity, whose title is the channel title
        // with a suffix added.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        Intent recordings = shadowOf(activity).getNextStartedActivity();
        PlayerDhVideoCacheActivity cache = Robolectric.buildActivity(PlayerDhVideoCacheActivity.class, recordings).setup().get();
        assertEquals("北门-报警录像", ((TextView) cache.findViewById(R.id.titleinfo)).getText().toString());

        // Back clears window 0, logs out so the handle lookup throws BusinessException, and
        // finishes the screen.
        activity.findViewById(R.id.back).performClick();
        assertNull(activity.mPlayManager.getWindowChannelInfo(0));
        assertThrows(BusinessException.class, () -> DataAdapterImpl.getInstance().getDPSDKEntityHandle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateLimitedChannelStopsAtTheLimitAndPauseKeepsTheCount() throws Exception {
        // Values 2, 2 and 1 select the rate-limited case, in which the screen's timer counts
        // viewing seconds toward limitDuration 3.
        ActivityController<PlayerDhVideoActivity> controller = open(info(2, 2, 1));
        final PlayerDhVideoActivity activity = controller.get();
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return timeCount(activity) == 2;
            }
        });
        // Pausing at a count of 2 stops playback but keeps the count, so resuming continues from 2
        // instead of restarting at 0.
        controller.pause();
        assertFalse(activity.mPlayManager.isPlaying(0));
        assertEquals(2, timeCount(activity));
        controller.resume();
        assertTrue(activity.mPlayManager.isPlaying(0));
        // From 2, one more second reaches the limit of 3, after which playback stops and the limit
        // dialog is shown.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.mPlayManager.isPlaying(0);
            }
        });
        assertEquals("视频已做限流处理，此次观看已结束。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Once the limit is reached, another pause and resume must not restart playback.
        controller.pause().resume();
        assertFalse(activity.mPlayManager.isPlaying(0));
    }

    /** Seconds of viewing counted so far (the screen's timer ticks once a second). */
    private static int timeCount(PlayerDhVideoActivity activity) throws Exception {
        // Uses PlayerDhVideoActivity.class directly instead of the object's runtime class.
        Field count = PlayerDhVideoActivity.class.getDeclaredField("timeCount");
        count.setAccessible(true);
        return count.getInt(activity);
    }

    @Test
    public void networkAbortOrFailedPlayStopsTheWindow() throws Exception {
        // An empty password makes login fail, so the camera has no DPSDK handle and window 0 never
        // plays.
        PlayerDhVideoActivity noLogin = open(info(1, 1, 0, "")).get();
        assertNull(camera(noLogin).getCameraParam().getDpHandle());
        assertFalse(noLogin.mPlayManager.isPlaying(0));

        PlayerDhVideoActivity activity = open(info(1, 1, 0)).get();
        assertTrue(activity.mPlayManager.isPlaying(0));
        // The listener is private, so it is reached by reflection to deliver a network-abort
        // status for window 0 directly.
        Field listener = PlayerDhVideoActivity.class.getDeclaredField("iMediaPlayListener");
        listener.setAccessible(true);
        ((IMediaPlayListener) listener.get(activity)).onPlayeStatusCallback(0, PlayStatusType.eNetworkaAbort, 0);
        // The stop runs as posted work, so the looper is drained before the assertion.
        TestSupport.idle();
        assertFalse(activity.mPlayManager.isPlaying(0));
    }

    /**
     * Throws NullPointerException once window 0 has been cleared, since getWindowChannelInfo then
     * returns null.
     */
    private static DPSRTCamera camera(PlayerDhVideoActivity activity) {
        return (DPSRTCamera) activity.mPlayManager.getWindowChannelInfo(0).getCameraParam();
    }

    private static DhVideoInfo info(int handlerType, int platformType, int isCurrent) {
        // The default password dss123 is the one that lets login succeed.
        return info(handlerType, platformType, isCurrent, "dss123");
    }

    private static DhVideoInfo info(int handlerType, int platformType, int isCurrent, String password) {
        // Only the password and the three type values change between tests; title, address, code,
        // passageWay and limitDuration 3 stay fixed.
        return GsonUtils.parseJson(String.format("{\"title\":\"北门\",\"ip\":\"127.0.0.1\",\"port\":\"9000\",\"userName\":\"system\","
                + "\"password\":\"%s\",\"code\":\"1000001\",\"passageWay\":\"3\",\"handlerType\":%d,\"platformType\":%d,"
                + "\"isCurrent\":%d,\"limitDuration\":3}", password, handlerType, platformType, isCurrent), DhVideoInfo.class);
    }

    private static ActivityController<PlayerDhVideoActivity> open(DhVideoInfo info) {
        // The screen reads its DhVideoInfo from the dhVideoInfo extra; setup runs create through
        // resume, so playback has started by the time this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDhVideoActivity.class).putExtra("dhVideoInfo", info);
        return Robolectric.buildActivity(PlayerDhVideoActivity.class, intent).setup();
    }
}
