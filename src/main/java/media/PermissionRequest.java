/*
 * Asks for one permission by group or name from the activity that BaseActivity.getTopActivity
 * returns. request() maps the name to manifest permissions and keeps those not yet granted. It
 * then answers at once, or adds a headless RequestFragment that shows the system prompt. The
 * fragment hands the answer to onResult, which may show a denial alert before calling the
 * callback. The setters must run before request(), and the callback must be set, since it is
 * called without a null check.
 */
package media;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsania.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for one permission group (as PermissionHelper builds it) from the screen on top: granted at
 * once when it already is; else the system prompt with the hint in a toast, and on a denial an
 * alert with the reason.
 */
public class PermissionRequest {

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    /**
     * A permission group or a single permission name; permissionsOf turns it into the permissions
     * to check.
     */
    private final String name;
    /**
     * Message of the denial alert; reasonTitle is the toast shown as the prompt opens.
     */
    private String reason;
    private String reasonTitle;
    private int iconResId;
    /**
     * Title of the denial alert; while it is null, a denial shows no alert.
     */
    private String deniedAlert;
    private Callback callback;

    private PermissionRequest(String name) {
        this.name = name;
    }

    public static PermissionRequest create(String name) {
        return new PermissionRequest(name);
    }

    public PermissionRequest setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public PermissionRequest setReasonTitle(String reasonTitle) {
        this.reasonTitle = reasonTitle;
        return this;
    }

    public PermissionRequest setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public PermissionRequest setDeniedAlert(String deniedAlert) {
        this.deniedAlert = deniedAlert;
        return this;
    }

    public PermissionRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * For example, a MICROPHONE request with RECORD_AUDIO already granted calls onGranted at once
     * and adds no fragment; only the permissions still missing go to the prompt.
     */
    public void request() {
        FragmentActivity activity = BaseActivity.getTopActivity();
        String[] permissions = permissionsOf(name);
        List<String> denied = new ArrayList<>();
        if (activity != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        // With no activity the list also stays empty, so the activity check keeps that case from
        // counting as granted.
        if (activity != null && denied.isEmpty()) {
            callback.onGranted();
        } else if (activity == null || activity.isFinishing()) {
            callback.onDenied();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.request = this;
            fragment.permissions = denied.toArray(new String[0]);
            // commitAllowingStateLoss lets the fragment be added even after the activity has saved
            // its state.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionRequest").commitAllowingStateLoss();
        }
    }

    /**
     * MICROPHONE maps to RECORD_AUDIO and CAMERA to CAMERA; any other name is checked as one
     * permission as it stands.
     */
    private static String[] permissionsOf(String group) {
        if (Manifest.permission_group.MICROPHONE.equals(group)) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        } else if (Manifest.permission_group.CAMERA.equals(group)) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[]{group};
    }

    /**
     * The alert is shown only on a live activity with deniedAlert set; onDenied follows either
     * way.
     */
    void onResult(FragmentActivity activity, boolean granted) {
        if (granted) {
            callback.onGranted();
            return;
        }
        if (activity != null && !activity.isFinishing() && deniedAlert != null) {
            new AlertDialog.Builder(activity).setIcon(iconResId).setTitle(deniedAlert)
                    .setMessage(reason).setPositiveButton(android.R.string.ok, null).show();
        }
        callback.onDenied();
    }

    /** Holds the system prompt and receives its answer; it removes itself afterwards. */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment that the framework recreates gets its fields back unset, so it has no
            // request to answer and removes itself without prompting.
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (request.reasonTitle != null) {
                Toast.makeText(requireContext(), request.reasonTitle, Toast.LENGTH_LONG).show();
            }
            requestPermissions(permissions, 10001);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Denied unless there is at least one result and every one is granted; an interrupted
            // prompt gives an empty array, which counts as denied.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The host is read before the removal, so onResult can still show the alert on it.
            FragmentActivity activity = getActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.onResult(activity, granted);
        }
    }
}
