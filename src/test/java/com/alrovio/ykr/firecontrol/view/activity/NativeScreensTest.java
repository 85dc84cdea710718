/*
 * Robolectric tests for the attachment download screen and the code scanner, run against a local
 * ApiServer that setUp starts fresh for each test. Each download test builds a
 * FileDownLoadActivity through open(), which wraps an Attachment parsed from JSON by attachment().
 * Taps go through click(), which also runs the main looper so that work queued by the tap is done
 * before the next assert. Download records are stored in the DBFlow database that setUp
 * initialises, so a second activity opened for the same URL in one test sees what the first one
 * downloaded.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.db.dao.DownloadDao;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeScreensTest {
    /**
     * The Robolectric application, used for cache directories, permission grants, activity checks
     * and started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in every setUp and stopped in tearDown, so no test shares a server or its port.
     */
    private ApiServer server;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; tests build URLs from getBaseUrl() for that
        // reason and never from a fixed port.
        server = ApiServer.start(0);
        // DownloadDao needs DBFlow to be initialised first, and this runs for each test because
        // each test gets a new application.
        FlowManager.init(new FlowConfig.Builder(app).build());
        TestSupport.resetFileProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void attachmentIsPreviewedDownloadedRenamedAndSentToWeChat() throws Exception {
        String url = server.getBaseUrl() + "file/manual.txt";
        final FileDownLoadActivity activity = open(attachment(url));
        // The action bar title is the attachment's fileName, not the last part of its URL.
        assertEquals("巡查手册.txt", activity.getSupportActionBar().getTitle());
        // The preview page gets the file URL as a query parameter encoded with Uri.encode; the
        // expected string is built the same way, so any difference in encoding fails the test.
        assertEquals("http://app.fireapp.example/appweb/file?url=" + Uri.encode(url),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        Button download = activity.findViewById(R.id.downLoad);
        final Button open = activity.findViewById(R.id.open);
        // The open button stays hidden until a download has finished.
        assertEquals(View.GONE, open.getVisibility());

        // While the download runs, the button shows a progress label and is disabled so it cannot
        // start a second download.
        click(download);
        assertEquals("下载中...", download.getText().toString());
        assertFalse(download.isEnabled());
        // The download runs off the main thread, so the test waits for its visible end, the open
        // button appearing, and does not sleep for a fixed time.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return open.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, download.getVisibility());
        // A new activity for the same URL shows the open button at once, because the finished
        // download was recorded.
        assertEquals(View.VISIBLE, open(attachment(url)).findViewById(R.id.open).getVisibility());

        // Open starts a share intent aimed at one fixed component; getNextStartedActivity takes it
        // off the shadow's queue.
        click(open);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), share.getComponent());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared through the app's FileProvider authority, and the path ends with the
        // attachment's display name, so the shared file is named after fileName.
        assertEquals("com.alrovio.ykr.firecontrol.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/巡查手册.txt"));

        // checkActivities(true) makes Robolectric check started intents against installed
        // packages; the share target is not installed, so the second tap must show a toast and not
        // start anything.
        shadowOf(app).checkActivities(true);
        click(open);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedFileOpensAtOnceAndShowBtnHidesDownload() throws IOException {
        String url = server.getBaseUrl() + "file/old.txt";
        // The saved file has a name unrelated to the display name, so the test can see the
        // activity make a copy under the display name.
        File saved = new File(app.getExternalCacheDir(), "file/2026/01/02/abc.txt");
        saved.getParentFile().mkdirs();
        // An empty file is enough, because only its existence is checked.
        new FileOutputStream(saved).close();
        // With this record in place, the activity treats the URL as already downloaded and makes
        // no request to the server.
        DownloadDao.saveDownLoad(url, saved.getAbsolutePath());
        FileDownLoadActivity activity = open(attachment(url));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downLoad).getVisibility());
        // Opening a downloaded file puts a file named after the attachment next to the saved one.
        assertTrue(new File(saved.getParentFile(), "巡查手册.txt").exists());

        // The "?v=2" URL has no download record, yet showBtn "1" still hides the download button.
        FileDownLoadActivity readOnly = open(attachment(url + "?v=2", "1"));
        assertEquals(View.GONE, readOnly.findViewById(R.id.downLoad).getVisibility());
    }

    @Test
    public void failedDownloadShowsItsErrorAndBackDuringADownloadAsksToCancel() throws IOException {
        // The server has no such file, so the request fails with an HTTP error.
        FileDownLoadActivity activity = open(attachment(server.getBaseUrl() + "file/missing.txt"));
        final Button download = activity.findViewById(R.id.downLoad);
        click(download);
        // The button being enabled again marks the end of the failed attempt; the test waits on
        // that and not on a time.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return download.isEnabled();
            }
        });
        // A failure at the server gives this toast and puts back the normal button label.
        assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", download.getText().toString());
        // The space in the host makes the URL invalid, which gives a different toast from the
        // server failure above.
        final FileDownLoadActivity badAddress = open(attachment("http://bad host/x"));
        // Called directly with a null view, not through click().
        badAddress.downloadClick(null);
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Button) badAddress.findViewById(R.id.downLoad)).isEnabled();
            }
        });
        assertEquals("访问错误", ShadowToast.getTextOfLatestToast());
        // With no download running, back finishes the activity at once and asks nothing.
        badAddress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(badAddress.isFinishing());
        // The toolbar colour is compared as an ARGB int; the 0xff prefix means fully opaque.
        assertEquals(0xff1565c0, ((ColorDrawable) badAddress.findViewById(R.id.toolbar).getBackground()).getColor());

        // A file that arrives in two halves, the second when the test lets it.
        final CountDownLatch secondHalf = new CountDownLatch(1);
        // Loopback with port 0 gives a private server on a free port; a backlog of 0 lets the
        // system choose the default.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The response declares 2048 bytes but sends only 1024 before it waits, so the
                // client is still mid-download when back is pressed.
                exchange.sendResponseHeaders(200, 2048);
                OutputStream out = exchange.getResponseBody();
                out.write(new byte[1024]);
                out.flush();
                try {
                    // The wait is capped at 10 seconds so the handler thread cannot hang if the
                    // test fails before it releases the latch; if interrupted, it ends without the
                    // second half.
                    secondHalf.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                out.write(new byte[1024]);
                exchange.close();
            }
        });
        slow.start();
        final FileDownLoadActivity downloading = open(attachment("http://127.0.0.1:" + slow.getAddress().getPort() + "/big.txt"));
        downloading.downloadClick(null);
        // Back is pressed while the download is still running.
        downloading.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Instead of finishing, the activity shows a confirmation dialog, which is read next.
        assertFalse(downloading.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming cancels the download; the activity is expected to finish after that.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Lets the handler thread send its second half and end, so slow.stop does not have to wait
        // on it.
        secondHalf.countDown();
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return downloading.isFinishing();
            }
        });
        // A delay of 0 stops the server without waiting for open exchanges to close.
        slow.stop(0);
        assertEquals("下载被取消", ShadowToast.getTextOfLatestToast());
        // A cancelled download leaves no record behind.
        assertNull(DownloadDao.getDownload("http://127.0.0.1:" + slow.getAddress().getPort() + "/big.txt"));
        // With null extensions and recursive true, listFiles returns every file under cache/file,
        // so this checks that no partial file is left.
        assertTrue(FileUtils.listFiles(new File(app.getExternalCacheDir(), "file"), null, true).isEmpty());
    }

    @Test
    public void scanAsksForTheCameraAndReturnsTheTrimmedCode() {
        // Gives ShadowMediaPlayer an empty MediaInfo for any data source, which it needs before a
        // player for that source can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        ScanCodeActivity refused = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // RxPermissions asks for permissions through a headless fragment kept under FRAGMENT_TAG;
        // the test feeds a denial straight into it, as the platform would after the user answers
        // the prompt.
        RxPermissions.PermissionsFragment permissions = (RxPermissions.PermissionsFragment)
                refused.getFragmentManager().findFragmentByTag(RxPermissions.FRAGMENT_TAG);
        permissions.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied camera permission leaves a dialog on screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The permission is granted before the second activity is built, so it gets the camera
        // with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        assertEquals("扫码", scan.getSupportActionBar().getTitle());
        // A result made only of spaces is ignored and the scanner stays open.
        scan.barcodeResult(new BarcodeResult(new Result("  ", null, null, BarcodeFormat.QR_CODE), null));
        assertFalse(scan.isFinishing());
        // Spaces around the code are trimmed; the trimmed code is returned in the "code" extra
        // with RESULT_OK, and the activity finishes.
        scan.barcodeResult(new BarcodeResult(new Result(" XF-0042 ", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("XF-0042", shadowOf(scan).getResultIntent().getStringExtra("code"));
    }

    /**
     * Puts the Attachment in the "file" extra; setup() runs the lifecycle through to resumed and
     * visible, so views and click handlers are ready.
     */
    private FileDownLoadActivity open(Attachment attachment) {
        Intent intent = new Intent(app, FileDownLoadActivity.class).putExtra("file", attachment);
        return Robolectric.buildActivity(FileDownLoadActivity.class, intent).setup().get();
    }

    /** A tap, then the frame after it (ButterKnife takes one click a frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Overload for tests that do not set showBtn.
     */
    private static Attachment attachment(String url) {
        return attachment(url, "");
    }

    /**
     * The JSON is built by string concatenation and the URL goes in unescaped, so URLs passed here
     * must not contain quotes or backslashes. Parsing through GsonUtils fills the Attachment the
     * same way the app's own JSON parsing does.
     */
    private static Attachment attachment(String url, String showBtn) {
        return GsonUtils.parseJson("{\"fileName\":\"巡查手册.txt\",\"fileUrl\":\"" + url + "\",\"fileType\":\"txt\",\"showBtn\":\"" + showBtn + "\"}",
                Attachment.class);
    }
}
