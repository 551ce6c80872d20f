/*
 * Adapts BeautyEngine to the SJSTBeautyEngine singleton. Most calls pass straight through. init2
 * sets up the context holder, the optional theme colour and the license before the SDK is used.
 * The makeup, size and intensity methods do nothing, and the permission, license and enabled
 * checks return false.
 */
package beauty;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.garreza.st.SJSTBeautyEngine;
import com.garreza.st.SJSTConstants;
import com.garreza.st.utils.ContextHolder;

public final class BeautyEngineImpl implements BeautyEngine {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final BeautyEngineImpl INSTANCE = new BeautyEngineImpl();
    /**
     * Set true by init2 and false by onDestroy.
     */
    private boolean initialized;

    private BeautyEngineImpl() {
    }

    public static BeautyEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void resetTextures() {
        SJSTBeautyEngine.getInstance().resetPreviewTextures();
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        // Returns false whatever permissions are passed.
        return false;
    }

    @Override
    public void releaseGl() {
        SJSTBeautyEngine.getInstance().releaseGl();
    }

    @Override
    public void setBeautyPopListener(BeautyPopListener listener) {
        // Wraps the app listener in the SDK's visibility callback; a null listener is passed
        // through as null.
        SJSTBeautyEngine.getInstance().setBeautyPanelVisibilityListener(listener == null ? null : show -> listener.onBeautyPopViewShowOrHide(show));
    }

    @Override
    public void switchCamera(android.app.Activity activity, int cameraId) {
        // Only id 1 selects the front camera; 0, 2 or any other value gives BACK.
        app.video.CameraConfig.Facing facing = cameraId == 1 ? app.video.CameraConfig.Facing.FRONT : app.video.CameraConfig.Facing.BACK;
        app.video.CameraConfig current = effect.EffectManager.getInstance().getCameraConfig();
        app.video.CameraConfig.CameraConfigBuilder builder = new app.video.CameraConfig.CameraConfigBuilder();
        builder.setFacing(facing);
        // Keeps the current orientation when a config exists; otherwise the builder default
        // applies.
        if (current != null) {
            builder.setOrientation(current.orientation);
        }
        effect.EffectManager.getInstance().setCameraConfig(builder.build());
        // Textures are reset after the new config is set, so the next frame uses the new facing.
        SJSTBeautyEngine.getInstance().resetPreviewTextures();
    }

    @Override
    public void showBeautySetting(Context context, int showType) {
        // showType 1 opens category 2; any other value opens category 3.
        int initialCategory = showType == 1 ? 2 : 3;
        SJSTBeautyEngine.getInstance().showBeautySetting(context, initialCategory);
    }

    @Override
    public void init2(Application application, String licenseKey, String signKey, String themeColor) {
        // The context holder is set before the SDK init that follows.
        ContextHolder.initial(application);
        // A null or empty themeColor leaves the current THEME_COLOR unchanged.
        if (!TextUtils.isEmpty(themeColor)) {
            SJSTConstants.THEME_COLOR = themeColor;
        }
        SJSTBeautyEngine.getInstance().init(application, licenseKey);
        initialized = true;
    }

    @Override
    public void setMakeupPath(String key) {

    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public void setIntensity(float intensity) {
    }

    // sticker
    @Override
    public void setSticker(StickerInfo sticker) {
        // A null sticker changes nothing.
        if (sticker == null) {
            return;
        }
        // A dynamic sticker is added from its single path without removing existing stickers; a
        // static one clears all stickers first and uses only paths[0].
        if (sticker.dynamic) {
            SJSTBeautyEngine.getInstance().addSticker(sticker.getPath());
        } else {
            // A static sticker with null or empty paths leaves the current stickers in place.
            if (sticker.getPaths() != null && sticker.getPaths().length > 0) {
                SJSTBeautyEngine.getInstance().removeAllStickers();
                SJSTBeautyEngine.getInstance().addSticker(sticker.getPaths()[0]);
            }
        }

    }

    @Override
    public void clearMakeup() {
    }

    @Override
    public void setMakeupItem(String name, String itemName, float value) {
    }

    @Override
    public void setMakeupAttr(EffectKey attr) {
    }

    @Override
    public boolean isEnabled() {
        // Always reports false.
        return false;
    }

    @Override
    public boolean checkLicense(String[] permissionsLic2) {
        return false;
    }

    @Override
    public void initBeauty(Context context) {
        SJSTBeautyEngine.getInstance().initBeauty();
    }


    @Override
    public int processTexture(int src, int width, int height, int totalTime, boolean isFrontCam) {
        // The frame, size, timing and facing flag go to the SDK unchanged, and its return value is
        // passed back.
        return SJSTBeautyEngine.getInstance().processTexture(src, width, height, totalTime, isFrontCam);
    }

    @Override
    public void onDestroy() {
        SJSTBeautyEngine.getInstance().onDestroy();
        // Cleared after the SDK is destroyed, so init2 must run again before the engine is used.
        initialized = false;
    }

    @Override
    public void onPause() {
        // Pausing only resets the preview textures; GL resources stay until releaseGl.
        SJSTBeautyEngine.getInstance().resetPreviewTextures();
    }
}
