package capture;

import config.AspectRatio;

/** Takes the frames of a publish channel as GL textures, in the channel's picture shape. */
public interface VideoCaptureListener {
    void pushTexture(int textureId);

    void setAspectRatio(AspectRatio aspectRatio);

    /** 0 portrait, 1 landscape: how the picture of the channel stands. */
    void setOrientation(int orientation);
}
