/*
 * Downloads an attachment's file into app storage on a background task and reports progress and
 * the outcome to a FilePresenterContract view. downLoadFile checks the URL, allows one download at
 * a time through the downTask field, and starts the task; onPostExecute or onCancelled clears the
 * field again. doInBackground fetches the URL and builds a destination under the app's file folder
 * from today's date and the URL's MD5. It reuses a file already there, otherwise streams the body
 * to disk, records URL and path in DownloadDao, and deletes the partial file if the copy is
 * cancelled or fails. getDownLoadFile returns a recorded download only while its file still
 * exists.
 */
package com.alrovio.ykr.firecontrol.presenter;

import android.content.Context;

import com.quanovex.devframework.common.encrypt.MD5;
import com.quanovex.devframework.common.utils.AsyncTask;
import com.quanovex.devframework.common.utils.DiskCardUtils;
import com.quanovex.devframework.common.utils.io.FileUtils;
import com.quanovex.devframework.common.utils.lang3.StringUtils;
import com.quanovex.devframework.common.utils.lang3.time.DateFormatUtils;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.httpclient.HttpResult;
import com.alrovio.ykr.firecontrol.db.dao.DownloadDao;
import com.alrovio.ykr.firecontrol.db.table.TDownload;
import com.alrovio.ykr.firecontrol.http.ApiResult;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.presenter.contract.FilePresenterContract;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

public class FilePresenter extends BaseHttpPresenter implements FilePresenterContract.Presenter, AsyncTask.AsyncTaskHandler<Object, Attachment, Long, DownLoadResult> {

    private FilePresenterContract.View view;

    public FilePresenter(Context context, FilePresenterContract.View _rootView) {
        super(context, _rootView);
        this.view = _rootView;
        this.context = context;
    }

    // <editor-fold defaultstate="collapsed" desc="httpSuccess">
    @Override
    void httpSuccess(HttpTag<?> tag, HttpResult<ApiResult<?>> httpResult) {

    }
    // </editor-fold>

    @Override
    public void loadFileInfo(long fileId) {

    }

    // <editor-fold defaultstate="collapsed" desc="downLoadFile">
    @Override
    public void downLoadFile(final Attachment attachment) {

        // Catches both a missing attachment and an empty or whitespace-only URL before any work
        // starts.
        if (attachment == null || StringUtils.isBlank(attachment.getFileUrl())) {
            view.showErrorDialog("文件不存在");
            return;
        }

        // The trimmed lower-case copy is used only for the scheme test; the request later uses the
        // URL exactly as stored.
        String src = StringUtils.trim(attachment.getFileUrl().toLowerCase());
        if (!src.startsWith("http://") && !src.startsWith("https://")) {
            view.showErrorDialog("下载地址无效");
            return;
        }

        // downTask stays set until onPostExecute or onCancelled runs, so a second call while a
        // download is running is refused.
        if (downTask != null) {
            view.showErrorDialog("正在下载中...");
            return;
        }

        // The attachment is the single task argument, read back as attachments[0] in
        // doInBackground.
        downTask = new AsyncTask<>(null, this);
        view.fileBeginDownload();
        downTask.run(attachment);
    }

    @Override
    public void cancelDownloadFile() {
        if (downTask != null) {
            // The copy loop checks task.isCancelled() after each chunk, so the download stops
            // after the current read rather than at once.
            downTask.cancel(false);
        }
    }

    @Override
    public boolean isFileDownLoading() {
        return downTask != null;
    }

    @Override
    public TDownload getDownLoadFile(String fileUrl) {
        // A stale record whose file was deleted yields null, so callers treat it as not
        // downloaded.
        TDownload tDownload = DownloadDao.getDownload(fileUrl);
        if (tDownload == null) return null;

        File file = new File(tDownload.getPath());
        if (!file.exists()) return null;

        return tDownload;
    }

    /**
     * Shared by the start, cancel and status methods and the task callbacks; non-null means a
     * download is in progress.
     */
    AsyncTask<Object, Attachment, Long, DownLoadResult> downTask;

    @Override
    public DownLoadResult doInBackground(Object category, AsyncTask<Object, Attachment, Long, DownLoadResult> task, Attachment... attachments) {
        DownLoadResult.Builder builder = new DownLoadResult.Builder();
        final Attachment attachment = attachments[0];
        builder.setAttachment(attachment);

        String sourceUrl = attachment.getFileUrl();
        // Naming the file by the URL's hash maps the same URL on the same day to the same path,
        // which the reuse check below relies on.
        String md5 = MD5.md5Hex(sourceUrl);

        ResponseBody responseBody = null;
        InputStream is = null;
        OutputStream os = null;
        boolean complete = false;
        final File dest;

        // setReturnResponse(true) keeps the raw body open for streaming; each early return below
        // closes it.
        HttpResult httpResult = HttpClient.getInstance().new Request<>().setReturnResponse(true).setUrl(sourceUrl).get().request();
        if (!httpResult.isSuccessful()) {
            return builder.setSuccess(false).setError(httpResult.getError()).build();
        }

        String ext = attachment.getFileType();

        // For a "pdf" attachment fetched today the path is file/yyyy/MM/dd/<md5>.pdf under the app
        // directory, with today's date filled in.
        dest = new File(DiskCardUtils.getAppDir(context), String.format("file/%s/%s.%s", DateFormatUtils.format(new Date(), "yyyy/MM/dd"), md5, ext));

        try {
            // The extension comes from the attachment, so the canonical path of dest is compared
            // with the file folder and anything resolving outside it is refused.
            if (!isInsideDir(new File(DiskCardUtils.getAppDir(context), "file"), dest)) {
                httpResult.getResponseBody().close();
                return builder.setSuccess(false).setError("保存文件失败").build();
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResult.getResponseBody().close();
            return builder.setSuccess(false).setError("保存文件失败").build();
        }

        // A file from an earlier download of the same URL that day is reused, and its record is
        // saved again. Only a complete download leaves a file behind.
        if (dest.exists()) {
            httpResult.getResponseBody().close();
            DownloadDao.saveDownLoad(sourceUrl, dest.getAbsolutePath());

            return builder.setSuccess(true).setFile(dest).build();
        }

        // Creates the dated folders the first time a file is saved on a given day.
        if (!dest.getParentFile().exists()) {
            try {
                FileUtils.forceMkdir(dest.getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                httpResult.getResponseBody().close();
                return builder.setSuccess(false).setError("无法创建文件夹").build();
            }
        }

        try {
            // createNewFile returns false if the file already exists at this point, which is
            // treated as a failure.
            if (!dest.createNewFile()) {
                httpResult.getResponseBody().close();
                return builder.setSuccess(false).setError("保存文件失败").build();
            }
        } catch (IOException e) {
            e.printStackTrace();
            httpResult.getResponseBody().close();
            return builder.setSuccess(false).setError("保存文件失败").build();
        }

        try {
            responseBody = httpResult.getResponseBody();

            is = new BufferedInputStream(responseBody.byteStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            // contentLength is -1 when the server sends no length; that value goes to the view
            // unchanged as the total.
            long total = responseBody.contentLength();
            long sum = 0;

            byte[] buff = new byte[10240]; // 缓冲区
            // Copies 10240 bytes at a time until the stream ends or cancellation is seen; a
            // 25000-byte body publishes 10240, 20480, then 25000.
            for (int len = 0; (len = is.read(buff)) > 0 && !task.isCancelled(); ) {
                os.write(buff, 0, len);
                os.flush();

                sum += len;

                // Arrives in onProgressUpdate as values[0] = bytes so far and values[1] = total.
                task.notifyPublishProgress(sum, total);
            }

            // complete stays false on this path, so the finally block deletes the partial file.
            if (task.isCancelled()) {
                return builder.setSuccess(false).setError("下载被取消").build();
            } else {
                // The record is saved before complete is set, so an exception from the save also
                // leads to the file being deleted.
                DownloadDao.saveDownLoad(sourceUrl, dest.getAbsolutePath());
                complete = true;

                return builder.setSuccess(true).setFile(dest).build();
            }

        } catch (Exception e) {
            e.printStackTrace();

            return builder.setSuccess(false).setError("下载失败").build();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (os != null) {
                    os.close();
                }
                // The stream must be closed before the partial file can be deleted. Deletion
                // happens for cancellation and for a download that failed part way.
                if (task.isCancelled() || !complete) { // 如果下载被取消或失败，则删除已下载文件
                    FileUtils.forceDelete(dest);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Adding the separator keeps a sibling folder whose name merely starts with "file" from
        // passing the prefix test.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void onProgressUpdate(Object category, Long... values) {
        view.fileDownloading(values[0],values[1]);
    }

    @Override
    public void onPostExecute(Object category, DownLoadResult result) {
        // Clearing the field in both end callbacks is what lets the next downLoadFile call
        // proceed.
        downTask = null;
        view.fileEndDownload(result);
    }

    @Override
    public void onCancelled(Object category, DownLoadResult result) {
        downTask = null;
        view.fileDownloadCancelled(result);
    }
    // </editor-fold>
}
