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
import com.android.business.adapter.DataAdapterImpl;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DahuaPlayerTest {

    @Before
    public void grantPhoneState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (DataAdapterImpl.getInstance().getUser() != null) {
            DataAdapterImpl.getInstance().logout();
        }
    }

    @Test
    public void screenLogsInPlaysTheChannelAndItsMenuChangesStreamOrOpensRecordings() {
        PlayerDhVideoActivity activity = open(info(1, 1, 0)).get();
        assertEquals("北门", ((TextView) activity.findViewById(R.id.titleinfo)).getText().toString());
        assertEquals(2, DataAdapterImpl.getInstance().getUser().getLoginType());
        assertEquals("1000001$1$0$3", camera(activity).getCameraParam().getCameraID());
        assertEquals(2, camera(activity).getCameraParam().getRealInfo().getStreamType());
        assertTrue(activity.mPlayManager.isPlaying(0));

        activity.findViewById(R.id.iv_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_1).performClick();
        assertFalse(menu.isShowing());
        ListView streams = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("主码流", streams.getAdapter().getItem(0));
        shadowOf(streams).performItemClick(0);
        assertEquals(1, camera(activity).getCameraParam().getRealInfo().getStreamType());
        assertTrue(activity.mPlayManager.isPlaying(0));

        activity.findViewById(R.id.iv_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_3).performClick();
        Intent recordings = shadowOf(activity).getNextStartedActivity();
        PlayerDhVideoCacheActivity cache = Robolectric.buildActivity(PlayerDhVideoCacheActivity.class, recordings).setup().get();
        assertEquals("北门-报警录像", ((TextView) cache.findViewById(R.id.titleinfo)).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertNull(activity.mPlayManager.getWindowChannelInfo(0));
        assertNull(DataAdapterImpl.getInstance().getUser());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateLimitedChannelStopsAtTheLimitAndPauseKeepsTheCount() throws Exception {
        ActivityController<PlayerDhVideoActivity> controller = open(info(2, 2, 1));
        final PlayerDhVideoActivity activity = controller.get();
        assertEquals(1, DataAdapterImpl.getInstance().getUser().getLoginType());
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return timeCount(activity) == 2;
            }
        });
        controller.pause();
        assertFalse(activity.mPlayManager.isPlaying(0));
        assertEquals(2, timeCount(activity));
        controller.resume();
        assertTrue(activity.mPlayManager.isPlaying(0));
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !activity.mPlayManager.isPlaying(0);
            }
        });
        assertEquals("视频已做限流处理，此次观看已结束。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Seconds of viewing counted so far (the screen's timer ticks once a second). */
    private static int timeCount(PlayerDhVideoActivity activity) throws Exception {
        Field count = PlayerDhVideoActivity.class.getDeclaredField("timeCount");
        count.setAccessible(true);
        return count.getInt(activity);
    }

    @Test
    public void networkAbortOrFailedPlayStopsTheWindow() {
        PlayerDhVideoActivity noLogin = open(info(1, 1, 0).setPassword("")).get();
        assertNull(camera(noLogin).getCameraParam().getDpHandle());
        assertFalse(noLogin.mPlayManager.isPlaying(0));

        PlayerDhVideoActivity activity = open(info(1, 1, 0)).get();
        assertTrue(activity.mPlayManager.isPlaying(0));
        activity.mPlayManager.getOnMediaPlayListener().onPlayeStatusCallback(0, PlayStatusType.eNetworkaAbort, 0);
        TestSupport.idle();
        assertFalse(activity.mPlayManager.isPlaying(0));
    }

    private static DPSRTCamera camera(PlayerDhVideoActivity activity) {
        return (DPSRTCamera) activity.mPlayManager.getWindowChannelInfo(0).getCameraParam();
    }

    private static DhVideoInfo info(int handlerType, int platformType, int isCurrent) {
        return new DhVideoInfo().setTitle("北门").setIp("127.0.0.1").setPort("9000").setUserName("system").setPassword("dss123")
                .setCode("1000001").setPassageWay("3").setHandlerType(handlerType).setPlatformType(platformType)
                .setIsCurrent(isCurrent).setLimitDuration(3);
    }

    private static ActivityController<PlayerDhVideoActivity> open(DhVideoInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDhVideoActivity.class).putExtra("dhVideoInfo", info);
        return Robolectric.buildActivity(PlayerDhVideoActivity.class, intent).setup();
    }
}
