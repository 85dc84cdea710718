/*
 * Shows a URL from the launching intent in a WebView and adds a title-bar button that shares a
 * local file with another app. onCreate reads the "url", "filePath" and "message" extras, sets up
 * and loads the WebView, then calls setupView to build the title bar. The share handler later
 * reads filePath and message from the fields that onCreate set. If no file exists at filePath, the
 * handler opens EaseShowNormalFileActivity with the message instead. The back key steps through
 * the WebView history before it closes the activity.
 */
package com.hyphenate.easeui.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.FileUtils;

import java.io.File;

@SuppressLint({"SetJavaScriptEnabled"})
public class EaseWebViewActivity extends EaseBaseActivity {
    // Path of the file to share, taken from the "filePath" extra and read only when the right
    // title-bar area is tapped.
    private String filePath;
    // Passed on as the "msg" extra when the file to share no longer exists.
    private EMMessage message;
    private EaseTitleBar titleBar;
    private WebView webview;

    // Keeps link navigation inside this WebView: it loads every requested URL itself and returns
    // true, so no outside browser is launched.
    private class webViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        this.filePath = getIntent().getStringExtra("filePath");
        this.message = (EMMessage) getIntent().getParcelableExtra("message");
        setContentView(R.layout.ease_acitivity_webview);
        this.webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = this.webview.getSettings();
        // JavaScript and file access are on, but pages loaded from file URLs may not reach other
        // file URLs or other origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        this.webview.loadUrl(url);
        this.webview.setWebViewClient(new webViewClient());
        this.titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        // setupView uses titleBar at once, so titleBar must be looked up before this call.
        setupView(this);
    }

    // The activity comes in as context, and the click listeners capture it to build the
    // FileProvider URI, show the toast and start the fallback screen.
    private void setupView(final Context context) {
        this.titleBar.setTitle("在线预览");
        this.titleBar.setRightLayoutVisibility(View.VISIBLE);
        this.titleBar.setTitleTextSize(16);
        // The text label is centred in the title bar's right layout; the click listener is set on
        // that layout, not on the label.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView tv = new TextView(this);
        tv.setText("分享微信");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12.0f);
        tv.setLayoutParams(layoutParams);
        this.titleBar.getRightLayout().addView(tv);
        this.titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                back(view);
            }
        });
        this.titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // filePath must be set by the launching intent, because new File(null) throws
                // NullPointerException.
                File file = new File(filePath);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_SEND);
                    String mime = FileUtils.getMIMEType(file);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri fileUri = FileProvider.getUriForFile(context, "com.alrovio.ykr.firecontrol.provider", file);
                        intent.setDataAndType(fileUri, mime);
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // The intent names one explicit component in another app's package; if
                        // that app is missing, startActivity throws and the catch below shows a
                        // toast asking the user to install it.
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                    } else {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(Uri.fromFile(file), mime);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                    }
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "请安装微信", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    // Fallback when the file is gone: the generic file screen receives the stored
                    // message under "msg".
                    context.startActivity(new Intent(context, EaseShowNormalFileActivity.class).putExtra("msg", message));
                }
            }
        });
    }

    // For the back key, the WebView steps back and consumes the event if it has history; otherwise
    // the activity finishes. Other keys get the default handling.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (!this.webview.canGoBack()) {
            finish();
            return false;
        }
        this.webview.goBack();
        return true;
    }
}
