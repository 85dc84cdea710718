/*
 * Keeps the preview orientation and beauty settings set on it; in this stub nothing reads them
 * back.
 */
package com.alivc.live.pusher;

/**
 * Aliyun live pusher stand-in (camera, encoder and stream are devices): a plain replacement with
 * only what the app calls. How the pusher captures and retouches.
 */
public class AlivcLivePushConfig {
    private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private boolean beautyOn;
    private AlivcBeautyLevelEnum beautyLevel = AlivcBeautyLevelEnum.BEAUTY_Normal;
    private final int[] beauty = new int[7];

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
        this.previewOrientation = previewOrientation;
    }

    public void setBeautyOn(boolean beautyOn) {
        this.beautyOn = beautyOn;
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setBeautyWhite(int value) {
        beauty[0] = value;
    }

    public void setBeautyBuffing(int value) {
        beauty[1] = value;
    }

    public void setBeautyRuddy(int value) {
        beauty[2] = value;
    }

    public void setBeautyBigEye(int value) {
        beauty[3] = value;
    }

    public void setBeautyThinFace(int value) {
        beauty[4] = value;
    }

    public void setBeautyShortenFace(int value) {
        beauty[5] = value;
    }

    public void setBeautyCheekPink(int value) {
        beauty[6] = value;
    }
}
