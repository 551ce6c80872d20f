/*
 * Defines the camera beauty engine: texture processing on GL frames, camera switching, sticker and
 * makeup selection, license and permission checks, and lifecycle hooks. Callers get it from
 * BeautyEngineProvider.
 */
package beauty;

import android.app.Application;
import android.content.Context;

public interface BeautyEngine {
    void resetTextures();

    boolean checkPermissions(String[] permissions);

    void setBeautyPopListener(BeautyPopListener listener);

    /** Turns to the camera with this id (0 back, 1 front); the beauty textures start again. */
    void switchCamera(android.app.Activity activity, int cameraId);

    void releaseGl();

    void showBeautySetting(Context context, int showType);

    /**
     * The implementation reads these arguments as application, license key, sign key and theme
     * colour.
     */
    void init2(Application application, String userId, String reqId, String signKey);

    // 美妆
    void setMakeupPath(String key);
    void setSticker(StickerInfo sticker);
    void setSize(int width, int height);
    void clearMakeup();

    void setMakeupItem(String name, String path, float value);

    void setMakeupAttr(EffectKey key);
    boolean checkLicense(String[] permissionsLic2);

    void initBeauty(Context context);

    int processTexture(int inputTexture, int width, int height, int cost_time, boolean mFacing);

    void onDestroy();

    void onPause();

    void setIntensity(float v);

    boolean isEnabled();


}
