package capture;

import config.AspectRatio;

/** Takes the frames of a publish channel as GL textures, in the channel's picture shape. */
public interface VideoCaptureListener {
    void pushTexture(int textureId);

    void setAspectRatio(AspectRatio aspectRatio);
}
