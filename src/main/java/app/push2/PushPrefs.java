/*
 * Stores push settings in the private SharedPreferences file named push: device type, small-icon
 * resource, activity name and action. Each setter writes one key with commit, which blocks until
 * the write is done; its boolean result is ignored. When a key is missing, the getters return
 * defaults: -1 for the device type, the library's default logo drawable, and an empty activity
 * name. The action is only written; no getter for it exists here.
 */
package app.push2;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torvefen.pushsdklibrary.R;

public class PushPrefs {

    public static void setDeviceType(Context context,int type) {
        SharedPreferences mPreferences = context.getSharedPreferences("push",
                MODE_PRIVATE);
        Editor editor = mPreferences.edit();
        editor.putInt("device_type", type);
        editor.commit();
    }
    public static int getDeviceType(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("push",MODE_PRIVATE);
        return mPreferences.getInt("device_type", -1);
    }

    /**
     * logo
     */
    public static void setLogo(Context context,int logo) {
        SharedPreferences mPreferences = context.getSharedPreferences("push",
                MODE_PRIVATE);
        Editor editor = mPreferences.edit();
        editor.putInt("logo", logo);
        editor.commit();
    }
    /**
     * PushNotifier uses this value as the small icon, so whatever setLogo stored has to be a
     * drawable resource id.
     */
    public static int getLogo(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("push", MODE_PRIVATE);
        return mPreferences.getInt("logo", R.drawable.sjpush_default_logo);
    }

    /**
     * 类名
     */
    public static void setActivityName(Context context,String activityName) {
        SharedPreferences mPreferences = context.getSharedPreferences("push",
                MODE_PRIVATE);
        Editor editor = mPreferences.edit();
        editor.putString("activityName", activityName);
        editor.commit();
    }
    public static String getActivityName(Context context) {
        SharedPreferences mPreferences = context.getSharedPreferences("push", MODE_PRIVATE);
        // Returns an empty string, not null, when no name has been stored.
        return mPreferences.getString("activityName", "");
    }


    /**
     * Action
     */
    public static void setAction(Context context,String action) {
        SharedPreferences mPreferences = context.getSharedPreferences("push", MODE_PRIVATE);
        Editor editor = mPreferences.edit();
        editor.putString("action", action);
        editor.commit();
    }
}
