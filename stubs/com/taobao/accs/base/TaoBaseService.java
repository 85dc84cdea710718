package com.taobao.accs.base;

/**
 * Agoo/ACCS stand-in (the push channel cannot be had here): a plain replacement with only what
 * the app calls.
 */
public class TaoBaseService {

    /**
     * Extra data of a message on the channel.
     */
    public static class ExtraInfo {
    }
}
