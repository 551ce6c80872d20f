/*
 * Receives a permission request's outcome: granted, or denied with notes.
 */
package permission;

public interface PermissionCallback {
    // 已获取权限
    void onPermissionGranted();

    // 权限被用户拒绝了
    void onPermissionDenied(String deniedPermissions);
}
