/*
 * Static helpers around Android runtime permissions that treat any system below Android 6.0 as
 * already granted: filtering a list, checking one permission, and requesting from an activity or a
 * fragment.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * 权限工具
 */
public class PermissionUtils {
    /**
     * 判断权限列表中哪些没有被授权
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        // Keeps only ungranted permissions: CAMERA and RECORD_AUDIO with the camera granted gives
        // just RECORD_AUDIO. Returns null, never an empty array, when all are granted or the
        // system is below 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> reqPermissions = new ArrayList<>();
            for (String permission : permissions) {

                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    reqPermissions.add(permission);
                }
            }
            if (reqPermissions.size() > 0) {
                return reqPermissions.toArray(new String[reqPermissions.size()]);
            }
        }
        return null;
    }

    /**
     * 获取某个权限的授权状态
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below 6.0 permissions are granted at install, so the check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below 6.0 nothing is requested and no result arrives; PermissionRequest never reaches
        // this call then, because filtering has already returned null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * 请求权限
     */
    public static void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result goes to the fragment's onRequestPermissionsResult, not the activity's.
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
