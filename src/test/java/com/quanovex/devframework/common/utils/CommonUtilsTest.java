/*
 * Covers GsonUtils parsing and serializing, SizeFileFilter thresholds, DownLoadUtils queueing an
 * APK with the system DownloadManager, and the DiskCardUtils folder getters under Robolectric. The
 * file helper writes a zero-filled file of an exact byte count into the cache dir, so size checks
 * can sit on, above and below a threshold.
 */
package com.quanovex.devframework.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.quanovex.devframework.common.utils.io.filefilter.SizeFileFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    /**
     * Gson reads these package-private fields by reflection; the toJson check expects name to be
     * written before count.
     */
    static class Bean {
        String name;
        int count;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gsonParsesClassesAndGenericTypesAndGivesNullForBlank() {
        // Blank and malformed text give null with the Class overload, and empty text gives null
        // with the Type overload.
        assertNull(GsonUtils.parseJson("  ", Bean.class));
        assertNull(GsonUtils.parseJson("{not json", Bean.class));
        assertNull(GsonUtils.parseJson("", new TypeToken<List<Bean>>() {}.getType()));
        Bean bean = GsonUtils.parseJson("{\"name\":\"a\",\"count\":2}", Bean.class);
        assertEquals("a", bean.name);
        assertEquals(2, bean.count);
        // The TypeToken subclass carries the generic List<Bean> type for the list overload.
        List<Bean> list = GsonUtils.parseJson("[{\"name\":\"b\"},{\"name\":\"c\"}]", new TypeToken<List<Bean>>() {}.getType());
        assertEquals("c", list.get(1).name);
        assertEquals("{\"name\":\"a\",\"count\":2}", GsonUtils.toJson(bean));
        assertNull(GsonUtils.toJson(null));
    }

    @Test
    public void sizeFilterAcceptsByThresholdBothWays() throws IOException {
        File at = file("at", 1024), above = file("above", 1025), below = file("below", 1023);
        SizeFileFilter larger = new SizeFileFilter(1024);
        SizeFileFilter smaller = new SizeFileFilter(1024, false);
        // At exactly 1024 bytes the one-argument filter accepts and the false form rejects: the
        // first accepts at or above the size, the second only below it.
        assertTrue(larger.accept(at));
        assertTrue(larger.accept(above));
        assertFalse(larger.accept(below));
        assertFalse(smaller.accept(at));
        assertFalse(smaller.accept(above));
        assertTrue(smaller.accept(below));
        try {
            // A negative size is rejected at construction.
            new SizeFileFilter(-1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void downLoadEnqueuesTheApkAndDeletesAnOlderOne() throws IOException {
        // A stale APK at the destination downLoad uses; it must be gone after the call.
        File old = new File(DiskCardUtils.getApkDir(context), "com-alrovio-ykr-firecontrol.apk");
        new FileOutputStream(old).close();

        DownLoadUtils.downLoad(context, "http://127.0.0.1/app.apk", "升级");

        assertFalse(old.exists());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request, aimed at that same path, with the given title and source URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.fromFile(old), shadowOf(request).getDestination());
        assertEquals("升级", shadowOf(request).getTitle());
        assertEquals(Uri.parse("http://127.0.0.1/app.apk"), shadowOf(request).getUri());
    }

    @Test
    public void folderGettersCreateTheirFoldersUnderTheAppDir() {
        File appDir = DiskCardUtils.getAppDir(context);
        // The app dir is the external cache dir itself, and getTmpDir creates tmp/<name> under it.
        assertEquals(context.getExternalCacheDir(), appDir);
        File nested = DiskCardUtils.getTmpDir(context, "share");
        assertTrue(nested.isDirectory());
        assertEquals(new File(new File(appDir, "tmp"), "share"), nested);
    }

    private File file(String name, int size) throws IOException {
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
