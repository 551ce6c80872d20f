/*
 * Receives capture callbacks and passes them to a TextureFrameSender bound to the configured
 * publish channel. Aspect ratio and orientation changes are stored in the sender and take effect
 * on the next frame it sends.
 */
package app.stream;

import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;

import config.PublishConfig;
import config.AspectRatio;

import capture.VideoCaptureListener;
import beltaria.engine.BeltaRiaEngine;

public class TextureStreamPublisher implements VideoCaptureListener {

  private TextureFrameSender sender;
  private ZegoPublishChannel channel;

  public TextureStreamPublisher(PublishConfig config) {
    channel = ZegoPublishChannel.getZegoPublishChannel(config.getPublishChannel());
    sender = new TextureFrameSender();

    // Enable custom video capture
    ZegoCustomVideoCaptureConfig captureConfig = new ZegoCustomVideoCaptureConfig();
    captureConfig.bufferType= ZegoVideoBufferType.GL_TEXTURE_2D;
    // The constructor turns on custom capture with GL_TEXTURE_2D buffers for this channel before
    // any pushTexture call. The engine therefore receives texture IDs on that channel.
    BeltaRiaEngine.getInstance().getEngine().enableCustomVideoCapture(true, captureConfig, channel);

  }

  @Override
  public void pushTexture(int textureId) {
    if (sender != null) {
      sender.sendTextureFrame(textureId,channel);
    }
  }

  @Override
  public void setAspectRatio(AspectRatio aspectRatio) {
    if (sender != null) {
      sender.setAspectRatio(aspectRatio);
    }
  }

  @Override
  public void setOrientation(int orientation) {
    if (sender != null) {
      sender.setOrientation(orientation);
    }
  }

}
