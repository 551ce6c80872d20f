/*
 * Drives the legacy Camera preview through the EffectManager singleton: it opens the camera,
 * attaches a SurfaceTexture, keeps the newest preview frame, and reports errors and preview start
 * to a listener on the main thread. setPreviewSize must be called before startPreview or focusAt,
 * since both read the stored size or the preview dimensions derived from it. Checked exceptions
 * from setup and startup are turned into numeric error codes: 3 and 2 for the two checkCamera
 * failures, 4 and 1 for the two startup failures. switchCamera reorders the camera list, then
 * repeats the same open, callback, texture and start sequence.
 */
package app.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.layout.SizeAligner;
import cameradevice.CameraConfigurator;
import cameradevice.CameraDescriptor;
import cameradevice.CaptureSize;
import cameradevice.EffectManager;
import errors.RetryException;
import errors.SetupException;
import errors.StateException;
import errors.WrappedException;
import threading.MainThreadPoster;

import java.util.List;

import app.video.EncoderConfig;

/**
 * <pre>
 *      desc : 相机预览器
 * </pre>
 */
public class CameraPreview {
    private EncoderConfig previewSize;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;
    private final MainThreadPoster mainHandler = new MainThreadPoster(Looper.getMainLooper());
    private CaptureSize listener;
    /**
     * Buffer from the most recent preview callback; each new frame overwrites it.
     */
    private byte[] lastFrame;

    /**
     * 错误通知类型
     */
    private void notifyListener(int type) {
        // Read into a local because the callback runs later on the main looper, and setListener
        // may have changed the field since the post.
        CaptureSize l = listener;
        if (l != null) {
            l.onError(type);
        }
    }

    /**
     * The null check happens on the posting thread, so no runnable is queued when no listener is
     * set.
     */
    private void postNotify(int type) {
        if (listener != null) {
            mainHandler.post(() -> notifyListener(type));
        }
    }

    /**
     * Any failure is printed and swallowed, for example when there is no current camera. The
     * preview dimensions come from setPreviewSize and stay 0 if it was never called.
     */
    public void focusAt(float touchX, float touchY, int w, int h, int orientation) {
        try {
            CameraDescriptor descriptor = EffectManager.getInstance().getCurrentCamera();
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(descriptor.cameraId, info);
            CameraConfigurator.focusOnArea(EffectManager.getInstance().getCamera(), touchX,
                    touchY, w, h, previewWidth, previewHeight, orientation,
                    info.facing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPreviewSize(EncoderConfig videoSize) {
        previewSize = videoSize;
        // Width is derived from the config's height and height from its width, so the preview
        // dimensions are swapped relative to the encoder config.
        previewWidth = SizeAligner.roundUpTo16(videoSize.height);
        previewHeight = SizeAligner.roundUpTo16(previewSize.width);
    }

    /**
     * 启动预览
     */
    public void startPreview(Context context, SurfaceTexture surfaceTexture) {
        // Without a size there is nothing to configure, so the call returns silently and no error
        // is reported.
        if (previewSize == null) {
            return;
        }

        try {
            CameraConfigurator.checkCamera(context);
        } catch (SetupException e) {
            postNotify(3);
            e.printStackTrace();
            return;
        } catch (RetryException e) {
            postNotify(2);
            e.printStackTrace();
            return;
        }

        try {
            //启动预览
            if (EffectManager.getInstance().getState() != EffectManager.EffectMode.PREVIEW) {
                // Height is passed before width, matching the swap in setPreviewSize.
                EffectManager.getInstance().setParameters(previewSize.height, previewSize.width, previewSize.frameRate);
                EffectManager.getInstance().openCamera();

                EffectManager.getInstance().setPreviewCallback(this::storeFrame);
                try {
                    EffectManager.getInstance().setPreviewTexture(surfaceTexture);
                } catch (Exception e) {
                    // A texture failure is only printed, and the preview is still started
                    // afterwards.
                    e.printStackTrace();
                }

                EffectManager.getInstance().startPreview();

                if (listener != null) {
                    mainHandler.post(this::notifyPreviewStarted);
                }
                // Set only after startPreview returns without throwing.
                previewing = true;
            }
        } catch (WrappedException e) {
            e.printStackTrace();
            postNotify(4);
        } catch (StateException e) {
            e.printStackTrace();
            postNotify(1);
        }
    }

    public void switchCamera(FrameLayout glPreviewContainer, SurfaceTexture surfaceTexture) {
        // Switching applies only to a running preview; otherwise the call returns immediately.
        if (EffectManager.getInstance().getState() != EffectManager.EffectMode.PREVIEW) {
            return;
        }

        List<CameraDescriptor> descriptors = EffectManager.getInstance().getCameras();
        try {
            //切换摄像头
            if (glPreviewContainer != null) {
                // The GL container stays hidden while the camera reopens and is shown again 500 ms
                // after the preview restarts.
                glPreviewContainer.setVisibility(View.INVISIBLE);
            }
            configCameraRatio(descriptors);

            EffectManager.getInstance().openCamera();

            EffectManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] bytes, Camera camera) {
                    lastFrame = bytes;
                }
            });

            try {
                EffectManager.getInstance().setPreviewTexture(surfaceTexture);
            } catch (Exception e) {
                e.printStackTrace();
            }

            EffectManager.getInstance().startPreview();
            if (glPreviewContainer != null) {
                glPreviewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        glPreviewContainer.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
            previewing = true;
        } catch (Exception e) {
            // The fallback repeats the whole reorder, open and start sequence once. If that fails
            // as well, both exceptions are printed and nothing is reported to the listener.
            if (glPreviewContainer != null) {
                glPreviewContainer.setVisibility(View.INVISIBLE);
            }

            configCameraRatio(descriptors);
            try {
                EffectManager.getInstance().openCamera();

                EffectManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] bytes, Camera camera) {
                        lastFrame = bytes;
                    }
                });
                EffectManager.getInstance().setPreviewTexture(surfaceTexture);

                EffectManager.getInstance().startPreview();
                if (glPreviewContainer != null) {
                    glPreviewContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            glPreviewContainer.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    // 把第二个摄像头移到列表首位
    private void configCameraRatio(List<CameraDescriptor> descs) {
        // Needs at least two entries. With cameras [A, B, C], this gives [B, A, C].
        CameraDescriptor front = descs.remove(1);
        descs.add(0, front);
    }

    private void storeFrame(byte[] bytes, Camera camera) {
        lastFrame = bytes;
    }

    private void notifyPreviewStarted() {
        listener.onPreviewStarted();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setListener(CaptureSize captureListener) {
        listener = captureListener;
    }

    public void stopPreview() {
        EffectManager.getInstance().stopPreview();
    }
}
