package com.alrovio.ykr.firecontrol.view.activity.video.pop;

/**
 * 弹出菜单的动画工具。菜单使用样式 pop_add 的动画，这里没有额外的动画。
 */
public class AnimUtil {
}
