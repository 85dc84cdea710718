/*
 * Drives the video platform client against a local VideoPlatformServer under Robolectric, covering
 * live view, login, playback, logout and resource listing. Screens are built from intents that
 * monitor() fills with the server url, user, password, camera code and title. The tests then wait
 * for the toasts, started activities, dialogs and callback results those screens produce. setUp
 * gives every test a new server and an empty stored login, and tearDown stops the server, so no
 * session carries over between tests.
 */
package com.hikvision.sdk;

import android.app.Application;
import android.content.Intent;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.platform.VideoPlatformServer;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.BaseBusiness;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.net.business.ResourceBusiness;
import com.hikvision.sdk.ui.LiveActivity;
import com.hikvision.sdk.ui.LoginActivity;
import com.hikvision.sdk.ui.PlayBackActivity;
import com.hikvision.sdk.widget.CustomSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HikvisionTest {
    /**
     * Camera code the local server serves; the expected playing URL is built from it.
     */
    private static final String CAMERA = "53010000001310000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private VideoPlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new VideoPlatformServer(0);
        // Clears the login shared by the business classes; the resource test relies on this, since
        // its first two requests must fail for want of a login.
        BaseBusiness.setLoginInfo(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void liveViewLogsInPlaysTheCameraAndStopsWithItsSurface() {
        // Snapshot of the threads that already exist, so the final wait only looks at threads this
        // test started.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final LiveActivity live = Robolectric.buildActivity(LiveActivity.class, monitor(CAMERA, "hik12345")).setup().get();
        assertEquals("消防通道1号", ((TextView) live.findViewById(R.id.titleinfo)).getText().toString());
        awaitToast("预览成功");
        // While playing, exactly one URL is listed: port 554 on the local host, the camera code as
        // the path and a streamType query.
        assertEquals(Arrays.asList("rtsp://127.0.0.1:554/" + CAMERA + "?streamType=3"), RtspClient.getInstance().getPlayingUrls());

        // Destroying the surface is what stops the stream; afterwards nothing is listed as
        // playing.
        live.surfaceDestroyed(((CustomSurfaceView) live.findViewById(R.id.surfaceView)).getHolder());
        assertTrue(RtspClient.getInstance().getPlayingUrls().isEmpty());

        // A camera code the server does not serve must end in the failure toast instead.
        Robolectric.buildActivity(LiveActivity.class, monitor("00000000000000000000", "hik12345")).setup();
        awaitToast("预览失败");
        // The threads that started the previews end once their results are in.
        await(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Counts only threads created after the snapshot whose class name starts with
                // LiveActivity's, which covers its nested and anonymous thread classes; runner
                // threads are ignored.
                if (!before.contains(thread) && thread.getClass().getName().startsWith(LiveActivity.class.getName())) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void loginOpensLiveViewAndItsButtonsOpenScreensOrLogOut() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, monitor(CAMERA, "hik12345")).setup().get();
        assertEquals(View.VISIBLE, shadowOf(login).getContentView().getVisibility());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Robolectric only records the started intent, so the test launches LiveActivity from it
        // by hand.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(LiveActivity.class, open).setup();
        awaitToast("预览成功");

        // Screens whose own login fails: their buttons still act, on the session held above.
        LoginActivity buttons = Robolectric.buildActivity(LoginActivity.class, monitor(CAMERA, "wrong")).setup().get();
        buttons.findViewById(R.id.liveBtn).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(buttons).getNextStartedActivity().getComponent().getClassName());
        buttons.findViewById(R.id.playBackBtn).performClick();
        Intent playBack = shadowOf(buttons).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), playBack.getComponent().getClassName());
        Robolectric.buildActivity(PlayBackActivity.class, playBack).setup();
        awaitToast("回放成功");

        final LoginActivity logout = Robolectric.buildActivity(LoginActivity.class, monitor(CAMERA, "wrong")).setup().get();
        // Logout shows a dialog first; the wait ends only once the stored login is cleared and
        // that dialog is closed.
        logout.findViewById(R.id.loginOutBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return BaseBusiness.isLoginInfoEmpty() && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void failedLoginToastsAndCloses() {
        // A wrong password shows the failure toast, finishes the screen and stores no login.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, monitor(CAMERA, "wrong")).setup().get();
        awaitToast("登录失败");
        assertTrue(login.isFinishing());
        assertTrue(BaseBusiness.isLoginInfoEmpty());
    }

    @Test
    public void resourcesNeedALoginAndAStatusOf200() {
        // Both callbacks append to one list in arrival order, with a failure recorded as the
        // string failure.
        final List<Object> results = new ArrayList<>();
        OnVMSNetSDKBusiness collect = new OnVMSNetSDKBusiness() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
        ResourceBusiness resources = ResourceBusiness.getInstance();
        // With no login both requests fail before returning, so the list is checked without
        // waiting.
        resources.getRootCtrlCenterInfo2(1, 0, 10, collect);
        resources.getSubResourceList2(1, 20, 0, 1, "53010000002000000001", collect);
        assertEquals(Arrays.<Object>asList("failure", "failure"), results);

        VMSNetSDK.getInstance().Login(server.getUrl(), "admin", "hik12345", "", collect);
        // Three entries are the two earlier failures plus the login's own result; clear() then
        // resets the list so the indexes used below start at zero.
        awaitResults(results, 3);
        results.clear();
        resources.getRootCtrlCenterInfo2(1, 0, 10, collect);
        awaitResults(results, 1);
        assertEquals("昆明市消防支队监控中心", ((List<SubResourceNodeBean>) results.get(0)).get(0).getName());
        resources.getSubResourceList2(1, 20, 0, 1, "53010000002000000001", collect);
        awaitResults(results, 2);
        List<SubResourceNodeBean> cameras = (List<SubResourceNodeBean>) results.get(1);
        // The node's list holds two cameras: the first has both capabilities, the second lacks
        // capability one, and a null node reports no capability two.
        assertEquals(2, cameras.size());
        assertTrue(resources.hasCapabilityOne(cameras.get(0)));
        assertTrue(resources.hasCapabilityTwo(cameras.get(0)));
        assertFalse(resources.hasCapabilityOne(cameras.get(1)));
        assertFalse(resources.hasCapabilityTwo(null));

        // Replacing the stored token with one the server does not accept makes the same list
        // request end in onFailure, the third entry.
        BaseBusiness.setLoginInfo(server.getUrl(), "expired");
        resources.getSubResourceList2(1, 20, 0, 1, "53010000002000000001", collect);
        awaitResults(results, 3);
        assertEquals("failure", results.get(2));
    }

    /**
     * The title extra is the text the live screen shows in its title bar, as the first test
     * checks.
     */
    private Intent monitor(String code, String password) {
        return new Intent(app, Activity.class).putExtra("url", server.getUrl()).putExtra("userName", "admin")
                .putExtra("password", password).putExtra("code", code).putExtra("title", "消防通道1号");
    }

    /**
     * Waits for at least count results, so an extra callback cannot stall the wait.
     */
    private static void awaitResults(final List<Object> results, final int count) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() >= count;
            }
        });
    }

    private static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // showedToast searches every toast shown so far, not only the latest, so a later
                // toast does not hide the one awaited.
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static void await(Callable<Boolean> condition) {
        TestSupport.await(condition);
    }
}
