package cameradevice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Collections;

import errors.RetryException;
import errors.SetupException;

/** Checks that the camera can be used, and focuses it on a touched area. */
public final class CameraConfigurator {
    private CameraConfigurator() {
    }

    /**
     * A device without a camera fails set-up; a missing camera permission asks to try again once it is granted.
     */
    public static void checkCamera(Context context) throws SetupException, RetryException {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || Camera.getNumberOfCameras() == 0) {
            throw new SetupException();
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new RetryException();
        }
    }

    /**
     * Focuses (and meters) on the square around a touch at (x, y) of a view of viewW x viewH that shows the preview
     * turned by orientation degrees; a front camera's picture is mirrored. The preview size does not change the area.
     */
    public static void focusOnArea(Camera camera, float x, float y, int viewW, int viewH, int previewW,
                                   int previewH, int orientation, int facing) {
        if (camera == null || viewW <= 0 || viewH <= 0) {
            return;
        }
        float nx = x / viewW;
        float ny = y / viewH;
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            nx = 1f - nx;
        }
        // view coordinates to the sensor's, turned back by the display orientation
        float sx = nx;
        float sy = ny;
        switch ((orientation % 360 + 360) % 360) {
            case 90: sx = ny; sy = 1f - nx; break;
            case 180: sx = 1f - nx; sy = 1f - ny; break;
            case 270: sx = 1f - ny; sy = nx; break;
            default: break;
        }
        int half = 100; // a tenth of the sensor's -1000..1000 range each way
        int cx = Math.round(sx * 2000f) - 1000;
        int cy = Math.round(sy * 2000f) - 1000;
        Rect area = new Rect(clamp(cx - half), clamp(cy - half), clamp(cx + half), clamp(cy + half));
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        camera.cancelAutoFocus();
        camera.setParameters(params);
        camera.autoFocus(null);
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }
}
