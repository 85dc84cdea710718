/*
 * Names the five states a preview surface can be in, from not yet created through recreated.
 */
package com.alrovio.ykr.firecontrol.view.activity.live;

/**
 * 预览画面的状态
 */
public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
