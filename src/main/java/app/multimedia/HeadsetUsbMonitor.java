/*
 * Keeps a process-wide flag saying whether a USB audio-class device is connected, fed by system
 * USB attach and detach broadcasts through one shared receiver. register() wires that receiver to
 * the application context. On an attach broadcast the receiver rescans UsbManager's device list,
 * and on a detach broadcast it inspects only the device carried in the intent. isEnabled() gates
 * both registration and handling, and the receiver removes itself if the gate is closed.
 */
package app.multimedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;

import java.util.HashMap;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class HeadsetUsbMonitor {
    /**
     * Starts false and is written only by the receiver, so it reflects the last attach or detach
     * broadcast that was handled.
     */
    private static boolean audioDeviceAttached;
    /**
     * One shared instance is used by register() and by the receiver's self-unregister, which is
     * what lets unregisterReceiver find the earlier registration.
     */
    private static PlugReceiver receiver = new PlugReceiver();

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
    public static class PlugReceiver extends BroadcastReceiver {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action carry nothing to dispatch on, so they are dropped.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // When the gate is closed the receiver removes itself from the application context;
            // the exception is swallowed because it may already be unregistered.
            if (!HeadsetUsbMonitor.isEnabled()) {
                try {
                    AppUtils.getApplicationContext().unregisterReceiver(HeadsetUsbMonitor.receiver);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            String action = intent.getAction();
            if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                try {
                    UsbManager usbManager = (UsbManager) AppUtils.getApplicationContext().getSystemService("usb");
                    if (usbManager == null) {
                        return;
                    }
                    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                    if (deviceList == null || deviceList.isEmpty()) {
                        return;
                    }
                    // Each device with at least one interface overwrites the flag, judged from its
                    // first interface only, so the result follows the last such device in the
                    // map's iteration order.
                    for (UsbDevice usbDevice : deviceList.values()) {
                        if (usbDevice.getInterfaceCount() > 0) {
                            // USB interface class 1 is the audio class
                            HeadsetUsbMonitor.audioDeviceAttached = usbDevice.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO;
                        }
                    }
                } catch (Throwable th) {
                    Logger.E("HeadsetUtils", th, "");
                }
            } else if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                // On detach only the device in the intent is examined, and the global device list
                // is not rescanned.
                UsbDevice detachedDevice = intent.getParcelableExtra("device");
                if (detachedDevice == null) {
                    return;
                }
                // Scans every interface; the first audio-class one clears the flag and ends the
                // handler, so a device whose second interface is audio is cleared on the second
                // pass, while a device with no audio interface leaves the flag unchanged.
                int i = 0;
                while (true) {
                    if (i >= detachedDevice.getInterfaceCount()) {
                        break;
                    } else if (detachedDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO) {
                        HeadsetUsbMonitor.audioDeviceAttached = false;
                        return;
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Consulted by register() and on every broadcast; as written it returns true, so registration
     * proceeds and the self-unregister branch is not taken.
     */
    private static boolean isEnabled() {
        return true;
    }

    public static void register() {
        if (isEnabled()) {
            try {
                // Drops any earlier registration first so repeated calls leave a single one;
                // Android throws when the receiver was never registered, hence the empty catch.
                AppUtils.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception unused) {
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            // Registered on the application context rather than a component context, so delivery
            // does not depend on any one activity's lifetime.
            AppUtils.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
    }
}
