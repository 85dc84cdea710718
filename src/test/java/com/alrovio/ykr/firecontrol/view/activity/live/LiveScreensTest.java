/*
 * Drives the two live-stream screens under Robolectric by calling the React Native bridge method
 * liveStart or liveEnter with one JSON payload, taking the Intent that MainActivity then starts,
 * and building the matching activity from that Intent. The broadcaster tests walk
 * LivePlayActivity's pusher through previewing, pushing, surface recreation and stopping, and
 * check that exit, back and destroy each tear it down and leave the chat room. A denied camera
 * permission must end in a dialog that finishes the screen. The viewer test checks that
 * LookLiveActivity plays while in the room and stops on destroy. Each test relies on the setup
 * logging in to the chat client first.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.alivc.live.pusher.AlivcLivePusher;
import com.alrovio.ykr.firecontrol.MainActivity;
import com.alrovio.ykr.firecontrol.MainApplication;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.hyphenate.chat.EMClient;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live screens as liveStart and liveEnter open them.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    /**
     * Sole bridge argument for every open call; chatRoomId room-1 is the conversation the tests
     * later look up, and both stream URLs use the loopback address.
     */
    private static final String LIVE = "{\"title\":\"火场直播\",\"pushUrl\":\"rtmp://127.0.0.1/live/fire\","
            + "\"playUrl\":\"rtmp://127.0.0.1/live/fire\",\"chatRoomId\":\"room-1\"}";

    /**
     * The cast fails with ClassCastException unless the configured application is MainApplication,
     * which the tests need in order to reach the React Native host.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * The activity whose shadow open reads the started screen Intent from, so it must exist before
     * any bridge call.
     */
    private MainActivity main;

    @Before
    public void logIn() {
        // Camera, microphone and storage are granted before the screen is built so the pusher can
        // be created; the dialog test denies camera afterwards to force the failure path.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screens join the chat room under this session, which the conversation asserts depend
        // on.
        EMClient.getInstance().login("user_1001", "pwd1001", TestSupport.quietCallBack());
    }

    @Test
    public void broadcastPreviewsPushesStopsSwitchesAndShowsItsChatRoom() throws Exception {
        LivePlayActivity live = open("liveStart", LivePlayActivity.class).get();
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View start = live.findViewById(R.id.startBtn), stop = live.findViewById(R.id.stopBtn);
        // Start and stop stay hidden until a preview exists, so on first display only exit is
        // usable.
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.exitBtn).getVisibility());

        SurfaceHolder holder = ((SurfaceView) live.findViewById(R.id.preview_view)).getHolder();
        // The test calls the SurfaceHolder callbacks itself; idle then lets posted work such as
        // starting the preview run before the state is read.
        live.surfaceCreated(holder);
        TestSupport.idle();
        AlivcLivePusher pusher = pusher(live);
        assertEquals(AlivcLivePusher.State.PREVIEWING, pusher.getState());
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        TestSupport.idle();
        assertEquals(AlivcLivePusher.State.PUSHING, pusher.getState());
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Switching camera while pushing has no assertion of its own; it only must not throw or
        // break the push checked below.
        live.findViewById(R.id.switchBtn).performClick();

        // A change, destroy and create sequence rebuilds the preview surface mid-push; the screen
        // must record RECREATED and keep stop visible, showing the push survived.
        live.surfaceChanged(holder, 0, 480, 800);
        live.surfaceDestroyed(holder);
        live.surfaceCreated(holder);
        TestSupport.idle();
        assertEquals(SurfaceStatus.RECREATED, field(live, "mSurfaceStatus"));
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Stopping returns the pusher to PREVIEWING rather than DESTROYED, so start becomes
        // available again.
        stop.performClick();
        TestSupport.idle();
        assertEquals(AlivcLivePusher.State.PREVIEWING, pusher.getState());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());

        assertNotNull(EMClient.getInstance().chatManager().getConversation("room-1"));
        // The chat view inside the screen has its own title bar hidden.
        assertEquals(View.GONE, live.findViewById(com.hyphenate.easeui.R.id.title_bar).getVisibility());
    }

    @Test
    public void exitBackAndDestroyTearThePusherDownAndLeaveTheRoom() throws Exception {
        // Three separate screens, one per way out; the pusher is captured before closing because
        // exit sets the field to null.
        ActivityController<LivePlayActivity> exit = open("liveStart", LivePlayActivity.class);
        AlivcLivePusher pusher = pusher(exit.get());
        exit.get().findViewById(R.id.exitBtn).performClick();
        assertEquals(AlivcLivePusher.State.DESTROYED, pusher.getState());
        assertNull(field(exit.get(), "mAlivcLivePusher"));
        assertNull(EMClient.getInstance().chatManager().getConversation("room-1"));
        assertTrue(exit.get().isFinishing());
        // Exit only marks the screen finishing; destroy runs the rest of its lifecycle before the
        // next screen opens for the same room.
        exit.destroy();

        ActivityController<LivePlayActivity> back = open("liveStart", LivePlayActivity.class);
        pusher = pusher(back.get());
        back.get().onBackPressed();
        assertEquals(AlivcLivePusher.State.DESTROYED, pusher.getState());
        assertNull(EMClient.getInstance().chatManager().getConversation("room-1"));

        ActivityController<LivePlayActivity> destroyed = open("liveStart", LivePlayActivity.class);
        pusher = pusher(destroyed.get());
        // Destroying without pressing exit or back must still destroy the pusher and leave the
        // room.
        destroyed.destroy();
        assertEquals(AlivcLivePusher.State.DESTROYED, pusher.getState());
        assertNull(EMClient.getInstance().chatManager().getConversation("room-1"));
    }

    @Test
    public void aPusherThatCannotBeCreatedShowsADialogThatClosesTheScreen() {
        // Camera is denied after setup granted it, so creating the pusher fails and the screen
        // shows an AlertDialog instead.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        LivePlayActivity live = open("liveStart", LivePlayActivity.class).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the one that closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(live.isFinishing());
    }

    @Test
    public void watchingPlaysTheStreamWithItsChatRoomUntilClosed() {
        ActivityController<LookLiveActivity> controller = open("liveEnter", LookLiveActivity.class);
        LookLiveActivity look = controller.get();
        // The player field is read directly because the test shares the activity's package.
        assertTrue(look.player.isPlaying());
        assertNotNull(EMClient.getInstance().chatManager().getConversation("room-1"));
        assertEquals(View.GONE, look.findViewById(com.hyphenate.easeui.R.id.title_bar).getVisibility());
        controller.destroy();
        assertFalse(look.player.isPlaying());
        assertNull(EMClient.getInstance().chatManager().getConversation("room-1"));
    }

    /**
     * Any bridge exception becomes an AssertionError so tests need not declare it. The started
     * Intent must name the expected screen class and is passed unchanged into setup, so its extras
     * reach the screen as the bridge wrote them.
     */
    private <T extends android.app.Activity> ActivityController<T> open(String method, Class<T> screen) {
        try {
            app.getReactNativeHost().getReactApplicationContext().callNativeModule("QuanovexCommon", method, new JSONArray(Arrays.asList(LIVE)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // getNextStartedActivity removes the Intent from the queue, so each screen needs its own
        // bridge call.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        TestSupport.idle();
        return controller;
    }

    /**
     * Returns null once the screen has torn its pusher down.
     */
    private static AlivcLivePusher pusher(LivePlayActivity live) throws Exception {
        return (AlivcLivePusher) field(live, "mAlivcLivePusher");
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass raises NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
