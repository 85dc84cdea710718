/*
 * Opens a file message's local file in another app and then closes itself, whether or not that
 * worked. The message comes from the "msg" extra. Without a message, a local path or an existing
 * file, it only shows a toast.
 */
package com.hyphenate.easeui.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.FileUtils;

import java.io.File;

/**
 * 打开文件消息的文件：本地有文件时交给能查看它的应用，否则提示
 */
public class EaseShowNormalFileActivity extends EaseBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("msg");
        String path = message == null ? null : ((EMFileMessageBody) message.getBody()).getLocalUrl();
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Shares the file through the app's FileProvider with a read grant, so the viewing app
        // gets a content URI rather than a raw path. The MIME type is derived from the file.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, FileUtils.getMIMEType(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
