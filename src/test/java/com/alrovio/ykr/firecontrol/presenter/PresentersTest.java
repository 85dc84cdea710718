/*
 * Exercises CommonPresenter and FilePresenter against the API server replacement.
 * TestSupport.wireApi starts that server before each test, and tearDown stops it. A recording View
 * turns every callback into a string in events and keeps the last version, group list or download
 * result, so tests can assert on the exact callback order. The presenters post their callbacks
 * back to the main thread, so each test waits with await, which runs the main looper until a given
 * event shows up or ten seconds pass. Some tests bring up their own loopback HttpServer by
 * changing the base URL property and rebuilding the HTTP client.
 */
package com.alrovio.ykr.firecontrol.presenter;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alrovio.ykr.firecontrol.TestSupport;
import com.alrovio.ykr.firecontrol.db.dao.DownloadDao;
import com.alrovio.ykr.firecontrol.http.ApiHttpFactory;
import com.alrovio.ykr.firecontrol.http.ApiHttpGlobalHttpParams;
import com.alrovio.ykr.firecontrol.http.args.ImArg;
import com.alrovio.ykr.firecontrol.pojo.AppVersion;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.pojo.ImGroup;
import com.alrovio.ykr.firecontrol.presenter.contract.CommonPresenterContract;
import com.alrovio.ykr.firecontrol.presenter.contract.FilePresenterContract;
import com.alrovio.ykr.firecontrol.server.ApiServer;
import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.utils.DiskCardUtils;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.quanovex.devframework.common.utils.io.FileUtils;
import com.quanovex.devframework.common.utils.lang3.time.DateFormatUtils;
import com.quanovex.devframework.httpclient.retrofit.RetrofitBeanFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentersTest {

    /**
     * Implements both presenter contracts so one instance serves either presenter. events grows in
     * callback order, and only the tests clear it.
     */
    static class View implements CommonPresenterContract.View, FilePresenterContract.View {
        final List<String> events = new ArrayList<>();
        AppVersion version;
        List<ImGroup> groups;
        DownLoadResult result;

        @Override public void showDoingDialog(String msg) { events.add("doing " + msg); }
        @Override public void closeDoingDialog() { events.add("closeDoing"); }
        @Override public void showLoadingMoreDialog(String msg) { events.add("loadingMore " + msg); }
        @Override public void closeLoadingMoreDialog() { events.add("closeLoadingMore"); }
        @Override public void showRefreshLoadingDialog(String msg) { events.add("refresh " + msg); }
        @Override public void closeRefreshLoadingDialog() { events.add("closeRefresh"); }
        @Override public void showErrorDialog(String msg) { events.add("error " + msg); }
        @Override public void hasNewAppVersion(AppVersion pojo) { version = pojo; events.add("version"); }
        @Override public void loadAllMyImGroupList(List<ImGroup> list) { groups = list; events.add("groups"); }
        @Override public void fileBeginDownload() { events.add("begin"); }
        @Override public void fileEndDownload(DownLoadResult result) { this.result = result; events.add("end"); }
        @Override public void fileDownloading(long current, long total) { events.add("progress " + current + "/" + total); }
        @Override public void fileDownloadCancelled(DownLoadResult result) { this.result = result; events.add("cancelled"); }
    }

    /**
     * The three close callbacks, in the order the presenters issue them whenever a request
     * finishes, whether it succeeds or fails.
     */
    private static final List<String> CLOSED = Arrays.asList("closeDoing", "closeLoadingMore", "closeRefresh");

    private final Application app = RuntimeEnvironment.getApplication();
    private final View view = new View();
    private ApiServer server;

    @Before
    public void setUp() throws IOException {
        // wireApi starts the server on a free port and sets the base URL system property, which
        // tearDown clears again.
        server = TestSupport.wireApi(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the property so the next test's wiring starts from its own server's URL.
        System.clearProperty(ApiHttpFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void versionCheckShowsProgressThenTheServersNewerVersion() {
        CommonPresenter presenter = new CommonPresenter(app, view);
        presenter.checkAppVersion();
        // The progress dialog is shown before the request is sent, so it is already event 0 when
        // checkAppVersion returns.
        assertEquals("doing 版本检测中...", view.events.get(0));
        await("version");
        // On success the three closes come right after the progress message, at indices 1 to 3,
        // ahead of the version callback.
        assertEquals(CLOSED, view.events.subList(1, 4));
        assertEquals("1.1.0", view.version.getVersionName());
        // The download URL is built from the server's base URL, so it carries the port chosen at
        // run time.
        assertEquals(server.getBaseUrl() + "file/firecontrol.apk", view.version.getDownLoadUrl());

        PackageInfo newest = new PackageInfo();
        newest.versionCode = 2;
        // Registers params under the same name with versionCode 2, so the next check ends in the
        // up-to-date error instead of a version callback.
        RetrofitBeanFactory.getInstance().addGlobalParamCreator("GlobalHttpParams", new ApiHttpGlobalHttpParams(app).setPackageInfo(newest));
        view.events.clear();
        presenter.checkAppVersion();
        await("error 已是最新版本");
        view.events.clear();
        // The no-tip variant shows no message when there is nothing newer, so only the three
        // closes are recorded.
        presenter.checkAppVersionNoTip();
        await("closeRefresh");
        assertEquals(CLOSED, view.events);
    }

    @Test
    public void failedAndEmptyRepliesAreShownUnlessIgnored() throws IOException {
        CommonPresenter presenter = new CommonPresenter(app, view);
        // With the server stopped, the connection fails. checkAppVersionNoTip records only the
        // closes, while checkAppVersion shows its progress dialog and then the access error.
        server.stop();
        presenter.checkAppVersionNoTip();
        await("closeRefresh");
        presenter.checkAppVersion();
        await("error 访问错误");
        assertEquals(Arrays.asList("closeDoing", "closeLoadingMore", "closeRefresh", "doing 版本检测中...",
                "closeDoing", "closeLoadingMore", "closeRefresh", "error 访问错误"), view.events);

        // The status is read on each request, so the same server first answers 200 with no body
        // and then 204.
        final AtomicInteger status = new AtomicInteger(200);
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends the headers with no response body.
                exchange.sendResponseHeaders(status.get(), -1);
                exchange.close();
            }
        });
        empty.start();
        try {
            System.setProperty(ApiHttpFactory.BASE_URL_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            // Rebuilds the HTTP client so it reads the new base URL property.
            ApiHttpFactory.create(app);
            view.events.clear();
            presenter.findAllMyImGroupList(new ImArg.GroupSearch().setUserId(1001L));
            await("error 数据错误");
            // A 200 reply with an empty body ends in the data error, after the loading message and
            // the three closes.
            assertEquals(Arrays.asList("loadingMore 加载中...", "closeDoing", "closeLoadingMore", "closeRefresh", "error 数据错误"), view.events);
            status.set(204);
            view.events.clear();
            presenter.findAllMyImGroupList(new ImArg.GroupSearch().setUserId(1001L));
            await("closeRefresh");
            // A 204 reply produces the same callbacks as the empty 200, including the data error.
            assertEquals(Arrays.asList("loadingMore 加载中...", "closeDoing", "closeLoadingMore", "closeRefresh", "error 数据错误"), view.events);
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void groupsOfTheAskedUserReachTheView() {
        CommonPresenter presenter = new CommonPresenter(app, view);
        // In the server replacement's data, user 1003 has two groups and user 1001 has one.
        presenter.findAllMyImGroupList(new ImArg.GroupSearch().setUserId(1003L));
        await("groups");
        assertEquals(2, view.groups.size());
        assertEquals("指挥中心", view.groups.get(0).getName());
        assertEquals(2002, view.groups.get(1).getId());
        assertEquals("user_1002", view.groups.get(1).getOwnerUid());

        view.events.clear();
        presenter.findAllMyImGroupList(new ImArg.GroupSearch().setUserId(1001L));
        await("groups");
        assertEquals(1, view.groups.size());
    }

    @Test
    public void fileIsDownloadedUnderTheDayFolderRecordedAndReused() throws IOException {
        FilePresenter presenter = new FilePresenter(app, view);
        // A null attachment and a non-HTTP URL are rejected before any begin event, each with its
        // own error, and nothing is downloaded.
        presenter.downLoadFile(null);
        presenter.downLoadFile(attachment("ftp://127.0.0.1/manual.txt", "txt"));
        assertEquals(Arrays.asList("error 文件不存在", "error 下载地址无效"), view.events);

        String url = server.getBaseUrl() + "file/manual.txt";
        view.events.clear();
        presenter.downLoadFile(attachment(url, "txt"));
        // The download runs in the background, so the busy flag is already set when downLoadFile
        // returns.
        assertTrue(presenter.isFileDownLoading());
        // A second request for the same file while the first is running only adds the
        // already-downloading error.
        presenter.downLoadFile(attachment(url, "txt"));
        await("end");
        assertFalse(presenter.isFileDownLoading());
        // The saved path is the app dir, then file/, then today's date as yyyy/MM/dd, then the MD5
        // hex of the URL with the type as extension. For example, a txt from URL U lands at
        // file/yyyy/MM/dd/md5(U).txt.
        File expected = new File(DiskCardUtils.getAppDir(app), "file/" + DateFormatUtils.format(new Date(), "yyyy/MM/dd") + "/" + MD5.md5Hex(url) + ".txt");
        assertTrue(view.result.isSuccess());
        assertEquals(expected, view.result.getFile());
        String text = FileUtils.readFileToString(expected, StandardCharsets.UTF_8);
        assertTrue(text.startsWith("消防设施巡查手册"));
        long size = text.getBytes(StandardCharsets.UTF_8).length;
        // A single progress event reports the full byte count as both current and total, because
        // this small body arrives in one step.
        assertEquals(Arrays.asList("begin", "error 正在下载中...", "progress " + size + "/" + size, "end"), view.events);
        // Both the database record and getDownLoadFile point at the stored file.
        assertEquals(expected.getAbsolutePath(), DownloadDao.getDownload(url).getPath());
        assertEquals(expected.getAbsolutePath(), presenter.getDownLoadFile(url).getPath());

        // The file is overwritten and then requested again. Only begin and end follow, and the
        // content stays "kept", which shows the recorded file is reused rather than fetched.
        FileUtils.writeStringToFile(expected, "kept", StandardCharsets.UTF_8);
        view.events.clear();
        presenter.downLoadFile(attachment(url, "txt"));
        await("end");
        assertEquals(Arrays.asList("begin", "end"), view.events);
        assertEquals("kept", FileUtils.readFileToString(expected, StandardCharsets.UTF_8));

        // getDownLoadFile returns null once the recorded file no longer exists.
        expected.delete();
        assertNull(presenter.getDownLoadFile(url));
    }

    @Test
    public void aDownloadThatBreaksOffLeavesNoFileToReuse() throws IOException {
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            // The server declares 100000 bytes but sends only a few and then closes, so the client
            // sees a truncated body.
            exchange.sendResponseHeaders(200, 100000);
            exchange.getResponseBody().write("消防设施".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        broken.start();
        String url = "http://127.0.0.1:" + broken.getAddress().getPort() + "/manual.txt";
        try {
            new FilePresenter(app, view).downLoadFile(attachment(url, "txt"));
            await("end");
        } finally {
            broken.stop(0);
        }
        // The truncated transfer ends in the download-failed error.
        assertEquals("下载失败", view.result.getError());
        // No partial file is left at the target path, so a later request cannot reuse it.
        assertFalse(new File(DiskCardUtils.getAppDir(app), "file/" + DateFormatUtils.format(new Date(), "yyyy/MM/dd") + "/" + MD5.md5Hex(url) + ".txt").exists());
    }

    @Test
    public void aFileTypeThatEscapesTheFileFolderIsNotSaved() {
        FilePresenter presenter = new FilePresenter(app, view);
        // A type made of ../ segments would put the file outside the file folder; the presenter
        // refuses and reports the save error.
        presenter.downLoadFile(attachment(server.getBaseUrl() + "file/manual.txt", "/../../../../../outside"));
        await("end");
        assertFalse(view.result.isSuccess());
        assertEquals("保存文件失败", view.result.getError());
        assertFalse(new File(DiskCardUtils.getAppDir(app), "outside").exists());
    }

    private static Attachment attachment(String url, String type) {
        // The type becomes both the file name's extension and fileType. It is pasted into the JSON
        // unescaped, so it must not contain quotes or backslashes.
        return GsonUtils.parseJson("{\"fileName\":\"巡查手册." + type + "\",\"fileUrl\":\"" + url + "\",\"fileType\":\"" + type + "\"}", Attachment.class);
    }

    /**
     * Delegates to TestSupport.await, which runs the main looper so the presenter's posted
     * callbacks reach the view.
     */
    private void await(final String event) {
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return view.events.contains(event);
            }
        });
    }
}
