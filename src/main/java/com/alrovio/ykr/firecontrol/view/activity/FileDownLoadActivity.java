/*
 * Screen for one chat attachment: it shows the attachment's name, previews it in a WebView, and
 * lets the user download it and then send the local copy to a fixed external share target. The
 * Attachment arrives as the "file" extra from start, and onInitView asks FilePresenter for an
 * earlier download record. The overridden download callbacks update the progress UI. After a
 * download, the file is renamed to the attachment's own name and its record is updated, and
 * changeBtnShow chooses the download or open button from the file field. Leaving during a download
 * requires confirmation and cancellation.
 */
package com.alrovio.ykr.firecontrol.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanovex.devframework.ui.utils.ToastUtils;
import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.db.dao.DownloadDao;
import com.alrovio.ykr.firecontrol.db.table.TDownload;
import com.alrovio.ykr.firecontrol.pojo.Attachment;
import com.alrovio.ykr.firecontrol.pojo.DownLoadResult;
import com.alrovio.ykr.firecontrol.presenter.FilePresenter;
import com.alrovio.ykr.firecontrol.presenter.contract.FilePresenterContract;

import java.io.File;

public class FileDownLoadActivity extends BaseToolbarActivity {

    @BindView(R.id.name)
    TextView nameTxt;
    @BindView(R.id.size)
    TextView sizeTxt;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.downLoad)
    Button downLoadBtn;
    @BindView(R.id.open)
    Button openBtn;

    /**
     * Attachment read from the intent in onInitView; every later method assumes it is non-null.
     */
    Attachment attachment;
    /**
     * Local copy after renaming; it stays null until a previous or new download exists, and
     * changeBtnShow treats null like a missing file.
     */
    File file;
    FilePresenterContract.Presenter presenter;
    private WebView webview;

    /**
     * The Attachment is stored under the key "file", the same key onInitView reads with
     * getSerializableExtra.
     */
    public static void start(Context context, Attachment file) {
        Intent i = new Intent(context, FileDownLoadActivity.class);
        i.putExtra("file", file);
        context.startActivity(i);
    }

    @Override
    public void onInitView() {
        // Must run first so the action bar exists before setToolbarTitle below.
        super.onInitView();

        webview = (WebView) this.findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);

        attachment = (Attachment) getIntent().getSerializableExtra("file");
        nameTxt.setText(attachment.getFileName());
        sizeTxt.setVisibility(View.GONE);

        setToolbarTitle(attachment.getFileName());

        presenter = new FilePresenter(this, this);
        // Earlier download record for this URL, or null if it was never downloaded; a non-null
        // record is renamed again below so its path matches the attachment name.
        TDownload download = presenter.getDownLoadFile(attachment.getFileUrl());

        // The attachment URL is percent-encoded as a query parameter so its own slashes and
        // ampersands don't break the preview address.
        webview.loadUrl("http://app.fireapp.example/appweb/file?url=" + Uri.encode(attachment.getFileUrl()));
        webview.setWebViewClient(new webViewClient());

        if (download != null) {
            // 改名，去掉系统自动生成的
            String path = download.getPath();
            String newPath = attachmentPath(path);
            renameFile(download.getPath(), newPath);
            file = new File(newPath);
        }
        changeBtnShow();
    }

    /**
     * Builds the target path by placing the last segment of the attachment's file name in the
     * downloaded file's directory; for example, path /data/dl/a1b2.tmp and name docs/report.pdf
     * give /data/dl/report.pdf. An empty name, "." or ".." keeps the original path, and a path
     * with no parent yields just the bare name.
     */
    private String attachmentPath(String path) {
        String fileName = attachment.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            return path;
        }
        String name = new File(fileName).getName();
        if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
            return path;
        }
        File parent = new File(path).getParentFile();
        return parent == null ? name : new File(parent, name).getPath();
    }

    /**
     * Skips empty paths. The download record is rewritten only when renameTo succeeds; on failure
     * the record still points at the old path while callers already hold newPath in file, so
     * changeBtnShow then offers the download again.
     */
    private void renameFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return;
        }
        if (TextUtils.isEmpty(newPath)) {
            return;
        }
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        if (oldFile.renameTo(newFile)) {
            // 记录跟着文件走，再次打开时能找到
            DownloadDao.saveDownLoad(attachment.getFileUrl(), newPath);
        }
    }

    /**
     * At download start, hides the open button, locks the download button with a busy label and
     * shows the progress bar; changeBtnShow restores the buttons after the end callback.
     */
    @Override
    public void fileBeginDownload() {
        openBtn.setVisibility(View.GONE);
        downLoadBtn.setEnabled(false);
        downLoadBtn.setText("下载中...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void fileDownloading(long current, long total) {
        // Computes the percentage in double arithmetic and then truncates it; for example, 512 of
        // 2048 bytes gives 25.
        progressBar.setProgress((int) (current * 1.0 / total * 100));
    }

    @Override
    public void fileEndDownload(DownLoadResult result) {
        // On success the downloaded file gets the attachment name, as a previous download does in
        // onInitView; on failure only the error is shown and file keeps its prior value.
        if (result.isSuccess()) {
            // 改名，去掉系统自动生成的
            String path = result.getFile().getAbsolutePath();
            String newPath = attachmentPath(path);
            renameFile(path, newPath);
            file = new File(newPath);
            ToastUtils.showShort(this, "下载成功");
        } else {
            ToastUtils.showShort(this, result.getError());
        }
        changeBtnShow();
    }

    /**
     * Cancellation closes the screen here; the confirm dialog in exit only asks the presenter to
     * cancel.
     */
    @Override
    public void fileDownloadCancelled(DownLoadResult result) {
        ToastUtils.showShort(this, result.getError());
        finish();
    }

    /**
     * The toolbar back arrow goes through the same exit check as the hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes at once when nothing is downloading; otherwise asks before cancelling, and choosing
     * no leaves the download running.
     */
    private void exit() {
        if (!presenter.isFileDownLoading()) {
            finish();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("文件正在下载中\n确定要取消并且退出吗？")
                .setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelDownloadFile();
                    }
                })
                .create().show();
    }

    /**
     * With no showBtn value, shows the open button when the local file exists and otherwise a
     * re-enabled download button, hiding the progress bar either way. Any non-empty showBtn hides
     * and disables the download button and leaves the open button and progress bar as they were.
     */
    public void changeBtnShow() {
        if (attachment.getShowBtn() == null || attachment.getShowBtn().equals("")) {
            if (file != null && file.exists()) {
                openBtn.setVisibility(View.VISIBLE);
                downLoadBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                openBtn.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                downLoadBtn.setVisibility(View.VISIBLE);
                downLoadBtn.setText("下载");
                downLoadBtn.setEnabled(true);
            }
        } else {
            downLoadBtn.setVisibility(View.GONE);
            downLoadBtn.setEnabled(false);
        }
    }

    @OnClick(R.id.downLoad)
    public void downloadClick(View v) {
            presenter.downLoadFile(attachment);
    }

    @OnClick(R.id.open)
    public void openClick(View v) {
        // Sends the local file with ACTION_SEND to one fixed component; changeBtnShow makes the
        // open button visible when file exists.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        String mimeType = getMIMEType(file);

        /*
         * 调用第三方程序分享的代码(这里以微信分享为例)
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    this
                    //参数二:生成uri的唯一标识
                    , getApplicationContext().getPackageName() + ".provider"//与清单文件中的Provider的authorities一致
                    //参数三:共享的文件
                    , file);
            intent.setDataAndType(contentUri, mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);

            ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
        }else{
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
        }

        // Any failure to launch, such as the target app being absent, is caught and turned into a
        // toast asking the user to install it.
        try {
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            ToastUtils.showShort(this,"请先安装微信");
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     *
     * @param file
     */
    private String getMIMEType(File file) {
        String type = "*";
        String fName = file.getName();
        /* 获取文件的后缀名*/
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            //音频文件
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            //视频文件
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
            //图片文件
            type = "image";
        } else if (end.equals("apk")) {
            //apk文件
            type = "application/vnd.android.package-archive";
        }
        if(!end.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    private void shareToTimeLine(File file) {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_file_down_load;
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //加载网页:
            view.loadUrl(url);
            return true;
            //返回值是true的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器去打开
        }
    }
}
