package com.hyphenate.easeui.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
    private String filePath;
    private EMMessage message;
    private EaseTitleBar titleBar;
    private WebView webview;

    private class webViewClient extends WebViewClient {
        private webViewClient() {
        }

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
        WebSettings localWebSettings = this.webview.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setAllowFileAccessFromFileURLs(false);
        localWebSettings.setAllowUniversalAccessFromFileURLs(false);
        localWebSettings.setBuiltInZoomControls(true);
        this.webview.loadUrl(url);
        this.webview.setWebViewClient(new webViewClient());
        this.titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        setupView(this);
    }

    private void setupView(final Context context) {
        this.titleBar.setTitle("在线预览");
        this.titleBar.setRightLayoutVisibility(0);
        this.titleBar.setTitleTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13);
        TextView tv = new TextView(this);
        tv.setText("分享微信");
        tv.setTextColor(-1);
        tv.setTextSize(12.0f);
        tv.setLayoutParams(layoutParams);
        this.titleBar.getRightLayout().addView(tv);
        this.titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EaseWebViewActivity.this.back(view);
            }
        });
        this.titleBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                File file = new File(EaseWebViewActivity.this.filePath);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.addFlags(268435456);
                    intent.setAction("android.intent.action.SEND");
                    String mime = FileUtils.getMIMEType(file);
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(1);
                        Uri apkUri = FileProvider.getUriForFile(context, "com.alrovio.ykr.firecontrol.provider", file);
                        intent.setDataAndType(apkUri, mime);
                        intent.putExtra("android.intent.extra.STREAM", apkUri);
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                    } else {
                        intent.setFlags(1);
                        intent.setDataAndType(Uri.fromFile(file), mime);
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        ComponentName comp2 = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp2);
                    }
                    Activity mActivity = (Activity) context;
                    try {
                        EaseWebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "请安装微信", 1).show();
                        e.printStackTrace();
                    }
                } else {
                    context.startActivity(new Intent(context, EaseShowNormalFileActivity.class).putExtra("msg", EaseWebViewActivity.this.message));
                }
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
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
