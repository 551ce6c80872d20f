/*
 * Shows a fixed-size dialog describing the app's permissions, with the app name filled into the
 * text. Tapping tv_know dismisses it, records in AppPrefs that the message was shown and then
 * calls the caller's listener.
 */
package app.common;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.LoadingActivity;
import com.alsania.view.DialogHelper;

public class PermissionDialog {
    public static void showPermissionsDialog(LoadingActivity context, View.OnClickListener listener) {
        final DialogHelper dialog = new DialogHelper();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_permissions, null);

        TextView tvPermissionsDescription = view.findViewById(R.id.tv_permissions_description);
        String description = context.getString(R.string.permissions_description);
        // The description string is a format pattern that takes the app name from com.sjnet.R.
        description = String.format(description, context.getString(com.sjnet.R.string.app_name));
        tvPermissionsDescription.setText(description);
        TextView tvKnow = view.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setMsgShowPermissions(true);
                listener.onClick(v);
            }
        });
        // Outside touches do not dismiss it; the tv_know click is the path shown here that sets
        // the flag and calls the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialogWithStyle(context, view, 1.0f, Gravity.CENTER, DensityUtils.dpToPx(275f), DensityUtils.dpToPx(327f), 0, R.style.dialog);
    }
}
