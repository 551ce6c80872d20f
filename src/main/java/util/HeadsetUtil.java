/*
 * Looks through the audio service's current output devices and answers true as soon as one is a
 * wired, USB or Bluetooth (A2DP or SCO) headset or headphones.
 */
package util;

import android.app.Application;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/** Whether a wired or Bluetooth headset is plugged in, for the engine's echo handling. */
public final class HeadsetUtil {
    private HeadsetUtil() {
    }

    public static boolean isHeadsetConnected(Application application) {
        AudioManager am = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service no device can be seen, so the answer is false.
        if (am == null) {
            return false;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        // Reached when no output device has one of the listed types.
        return false;
    }
}
