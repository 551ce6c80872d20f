package permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission flow the start screen, the broadcast and voice messages go through. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    private FragmentActivity activity;
    private PermissionRequest request;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        request = new PermissionRequest(activity);
    }

    private PermissionCallback callback() {
        return new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                results.add("granted");
            }

            @Override
            public void onPermissionDenied(String denied) {
                results.add("denied");
            }
        };
    }

    @Test
    public void nothingToAskIsGrantedAtOnce() {
        request.requestPermissions(new String[]{}, callback());
        assertEquals(List.of("granted"), results);
        assertTrue(shadowOf(activity).getLastRequestedPermission() == null);
    }

    @Test
    public void aDeniedPermissionIsAskedForAndItsAnswerHandedOn() {
        String[] camera = {Manifest.permission.CAMERA};
        request.requestPermissions(camera, callback());
        assertTrue(results.isEmpty());
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);

        assertFalse("another request's answer is not ours", request.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_DENIED}));
        assertTrue(request.onRequestPermissionsResult(10000, camera, new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(List.of("denied"), results);
    }
}
