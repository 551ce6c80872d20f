package app.stream;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

import config.AspectRatio;

import beltaria.engine.BeltaRiaEngine;

/**
 * Use Zego SDK APIs to send texture frames.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TextureFrameSender {

  private AspectRatio aspectRatio;
  private volatile int orientation;

  public TextureFrameSender() {
  }

  /**
   * This is the size used until an aspect ratio is set. Every choice below has a height of 720
   * except the default.
   */
  private int frameWidth = 720;
  private int frameHeight = 1280;

  public void sendTextureFrame(int textureID, ZegoPublishChannel channel) {

    // The size is worked out again on each frame, so a ratio change takes effect on the next send.
    if (aspectRatio != null) { //根据推流比例选择对应的宽高
      switch (aspectRatio) {
        case PUSH_4_3:
          frameWidth = 960;
          frameHeight = 720;
          break;
        case PUSH_2_3:
          frameWidth = 480;
          frameHeight = 720;
          break;
        case PUSH_9_8:
          frameWidth = 810;
          frameHeight = 720;
          break;
        case PUSH_4_5_8:
          frameWidth = 405;
          frameHeight = 720;
          break;
        default:
          frameWidth = 720;
          frameHeight = 1280;
      }
    }
    // This is a monotonic clock in milliseconds since boot, so wall-clock changes do not affect
    // frame timing.
    // A landscape picture is sent with its long side across.
    int sendWidth = orientation == 1 ? Math.max(frameWidth, frameHeight) : frameWidth;
    int sendHeight = orientation == 1 ? Math.min(frameWidth, frameHeight) : frameHeight;
    long timestamp = SystemClock.elapsedRealtime();
    // 系统启动到当前时刻经历的毫秒数可以当做常用的有效时间戳

    BeltaRiaEngine.getInstance().getEngine().sendCustomVideoCaptureTextureData(textureID, sendWidth,
        sendHeight, timestamp, channel);
  }
  public void setAspectRatio(AspectRatio aspectRatio) {
    this.aspectRatio = aspectRatio;
  }

  /** 0 portrait, 1 landscape. */
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }
}
