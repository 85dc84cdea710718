package com.alivc.live.pusher;

/**
 * Aliyun live pusher stand-in (camera, encoder and stream are devices): a plain replacement with
 * only what the app calls.
 */
public class AlivcLivePushError {
    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
