/*
 * Shows alert dialogs that explain a refused permission and offer to open system settings, and
 * opens those settings screens. Each message is built by String.format from a resource or
 * caller-supplied pattern, most of them filled with the app name and the permission text. Instance
 * methods use the activity given at construction, while the static helpers take the activity that
 * starts the settings screen. Results return to that activity under request code 10000 or 9.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.drameren.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

/**
 * 权限设置页跳转与提示对话框。
 */
public class PermissionDialogs {
    private final String tag = "PermissionPageManager";
    private String packageName = "com.alsania.ui";
    private Activity activity;

    public PermissionDialogs(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the system details page for this app's own package, where permissions can be switched
     * on; the result returns to the activity under request code 10000.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 10000);
    }

    /**
     * Opens the per-app unknown-sources setting for this package, with request code 9.
     */
    private static void openUnknownSourcesSettings(BaseActivity activity, DialogInterface dialog, int which) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri), 9);
    }

    /**
     * Opens the same screen with the same request code as openAppSettings.
     */
    public static void openAppSettingsPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 10000);
    }

    /**
     * The message is the install-denied note formatted with the permission text. The button opens
     * the unknown-sources screen from the activity argument, while the dialog itself belongs to
     * the constructor's activity.
     */
    public void showInstallDeniedDialog(BaseActivity activity, String permission) {
        String message = String.format(this.activity.getString(R.string.permission_install_denied_note), permission);
        new AlertDialog.Builder(this.activity)
                .setMessage(message)
                .setPositiveButton(com.dravanex.R.string.go_setting, (dialog1, which) -> openUnknownSourcesSettings(activity, dialog1, which)).show();
    }

    public void showPermissionDeniedDialog(String permission) {
        // The note pattern takes the app name first and the permission second.
        String message = String.format(this.activity.getString(com.dravanex.R.string.permission_denied_note), ShowSelfApp.getAppContext().getString(com.sjnet.R.string.app_name), permission);
        Dialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(com.dravanex.R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionDialogs.openAppSettings(activity);
                    }
                }).create();
        // Touching outside does not dismiss, so the user must choose cancel or settings.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * format must take the app name and then the permission as its two arguments; unlike
     * showPermissionDeniedDialog, this dialog keeps the default outside-touch behaviour.
     */
    public void showPermissionDialog(String format, String permission) {
        String message = String.format(format, ShowSelfApp.getAppContext().getString(com.sjnet.R.string.app_name), permission);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(com.dravanex.R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionDialogs.openAppSettingsPage(activity);
                    }
                }).show();
    }

    /**
     * Thin alias of showPermissionDeniedDialog.
     */
    public void showDenied(String permission) {
        showPermissionDeniedDialog(permission);
    }

    /**
     * Thin alias of showPermissionDialog.
     */
    public void showDeniedTip(String format, String permission) {
        showPermissionDialog(format, permission);
    }

    /** Opens this app's settings page, where the user can grant what was refused. */
    public static void showSettingsDialog(Activity activity) {
        openAppSettings(activity);
    }
}
