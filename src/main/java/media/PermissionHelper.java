/*
 * Requests an Android permission group with localized reason texts and an icon, then passes the
 * outcome to a caller callback. requestPermission maps a request type to its group, strings and
 * icon, wraps the callback in a PermissionRequest.Callback, and starts the request through
 * PermissionRequest's builder. Only type 1, the microphone group, is mapped. Any other type sets
 * no group, so no request is made and the callback is never called.
 */
package media;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;

/**
 * 权限请求助手类，用于统一处理应用权限申请
 * 提供默认的权限申请界面配置
 */
public class PermissionHelper {

    /**
     * 请求权限回调接口
     */
    public interface PermissionCallback {
        /**
         * 权限被允许时回调
         */
        void onGranted();

        /**
         * 权限被禁止时回调
         */
        void onDenied();
    }

    /**
     * 申请权限
     *
     * @param requestType 权限请求类型，1 为麦克风权限
     * @param callback    权限申请回调
     */
    public static void requestPermission(int requestType,
                                         PermissionCallback callback) {
        Context context = ShowSelfApp.getAppContext();

        // 获取默认的文案
        String titleIfUserDeniedAndTapSystemDialog = null;
        String detailIfUserDeniedAndTapSystemDialog = null;
        String hintOnSystemDialog = null;

        // 获取默认的 icon 的 resId
        int iconResId = 0;

        // App name
        CharSequence charSequence = context.getApplicationInfo()
                .loadLabel(context.getPackageManager());
        // The app label is passed into the title strings below; an empty label falls back to App.
        String appName;
        if (!TextUtils.isEmpty(charSequence)) {
            appName = charSequence.toString();
        } else {
            appName = "App";
        }

        Resources resources = context.getResources();

        String name = null;
        switch (requestType) {
            case 1: // 麦克风权限
                // The reason title and the denied alert both take the app name as a format
                // argument, while the reason text takes none.
                hintOnSystemDialog = resources.getString(R.string.chat_permission_mic_reason_title, appName);
                detailIfUserDeniedAndTapSystemDialog = resources.getString(R.string.chat_permission_mic_reason);
                titleIfUserDeniedAndTapSystemDialog = resources.getString(R.string.chat_permission_mic_dialog_alert, appName);
                name = Manifest.permission_group.MICROPHONE;
                iconResId = R.drawable.chat_permission_icon_mic;
                break;
            default:
                break;
        }

        // Forwards both outcomes to the caller, skipping them when the caller passed a null
        // callback.
        PermissionRequest.Callback per = new PermissionRequest.Callback() {
            @Override
            public void onGranted() {
                if (callback != null) {
                    callback.onGranted();
                }
            }


            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onDenied();
                }
            }
        };
        // The request is only built when a group name was set by the switch above.
        if (!TextUtils.isEmpty(name)) {
            PermissionRequest.create(name).setReason(detailIfUserDeniedAndTapSystemDialog)
                    .setReasonTitle(hintOnSystemDialog)
                    .setIconResId(iconResId)
                    .setDeniedAlert(titleIfUserDeniedAndTapSystemDialog)
                    .setCallback(per)
                    .request();
        }
    }
}
