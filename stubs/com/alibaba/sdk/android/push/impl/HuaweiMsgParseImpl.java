package com.alibaba.sdk.android.push.impl;

import com.taobao.agoo.BaseNotifyClickActivity;

/**
 * Aliyun push SDK stand-in (the push service cannot be had here): a plain replacement with only
 * what the app calls. The parser of Huawei notification clicks that the push channel is given.
 */
public class HuaweiMsgParseImpl implements BaseNotifyClickActivity.INotifyListener {
}
