package callback;

import android.content.Intent;

/** A view that gets its host activity's results: permission answers and started activities' results. */
public interface ActivityCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
