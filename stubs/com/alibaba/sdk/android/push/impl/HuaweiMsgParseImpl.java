package com.alibaba.sdk.android.push.impl;

import android.content.Intent;

import com.taobao.agoo.BaseNotifyClickActivity;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. Reads a Huawei notification click: the push payload travels in the extra "msg".
 */
public class HuaweiMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent.getStringExtra("msg");
    }

    @Override
    public String getMsgSource() {
        return "huawei";
    }
}
