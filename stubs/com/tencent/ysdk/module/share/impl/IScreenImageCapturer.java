package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** Stand-in for YSDK's screen capturer, which the game supplies. */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
