package com.alivc.live.pusher;

/**
 * Aliyun live pusher stand-in (camera, encoder and stream are devices): a plain replacement with
 * only what the app calls.
 */
public class AlivcLivePushError {
}
