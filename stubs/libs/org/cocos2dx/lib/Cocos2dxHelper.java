// Stand-in for the Cocos2d-x engine (not rebuilt): no GL scene runs; written from the app's callers.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static boolean active;

    public static void onResume() {
        active = true;
    }

    public static void onPause() {
        active = false;
    }
}
