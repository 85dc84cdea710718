/*
 * Gives each window two random UUID context strings, fixed for its lifetime, so context-keyed
 * player callbacks can be traced back to its main or secondary view.
 */
package com.lorreno.opensdk;

import java.util.UUID;

/**
 * 播放窗口。播放器的回调以上下文标识窗口：主画面和副画面各一个。
 */
public class LCOpenSDK_PlayWindow {
    private final String customContext = UUID.randomUUID().toString();
    private final String customBroContext = UUID.randomUUID().toString();

    public String getCustomContext() {
        return customContext;
    }

    public String getCustomBroContext() {
        return customBroContext;
    }
}
