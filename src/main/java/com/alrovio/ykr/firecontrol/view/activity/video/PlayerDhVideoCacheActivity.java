/*
 * Shows a screen whose title comes from the DhVideoInfo passed in the launching Intent, with a
 * back button that closes it and a WebView that loads a fixed MP4 address. onCreate must read the
 * extra before calling initView, because initView reads dhVideoInfo to build the title. Links
 * followed inside the WebView open in the same view.
 */
package com.alrovio.ykr.firecontrol.view.activity.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrovio.ykr.firecontrol.R;
import com.alrovio.ykr.firecontrol.pojo.DhVideoInfo;

public class PlayerDhVideoCacheActivity extends AppCompatActivity {

    private RelativeLayout rlTitle;
    private ImageView back;
    private Context mContext;
    private WebView webView;
    DhVideoInfo dhVideoInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_cache);
        mContext=this;
        Intent intent = getIntent();
        // The key must match the one the sender used; a missing extra leaves this null, and the
        // getTitle call in initView then throws.
        dhVideoInfo= (DhVideoInfo) intent.getSerializableExtra("dhVideoInfo");
        initView();
    }

    private void initView() {
        rlTitle=(RelativeLayout)findViewById(R.id.playonline_title);
        TextView title= (TextView) findViewById(R.id.titleinfo);
        title.setText(dhVideoInfo.getTitle()+"-报警录像");

        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)mContext).finish();
            }
        });

        webView = (WebView)findViewById(R.id.wv_webview);

        webView.loadUrl("http://resource.example/material/file/file/202003/mp4/5e5cb2aadcca690a18d518cd.mp4"); //加载url
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
