package com.lorreno.opensdk.media;

/**
 * 播放参数
 */
public class VideoPlayParameter {
}
