/*
 * Detects the soft keyboard by watching how the visible window frame height changes on each global
 * layout of the activity's decor view. The first reading only becomes the baseline. After that, a
 * drop of more than 200 pixels reports a shown keyboard and a rise of more than 200 reports a
 * hidden one, each with the height difference, and only those jumps move the baseline. attach is
 * the only way to supply a listener, since the setter is private.
 */
package com.alsania.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    private KeyboardListener listener;
    private int lastVisibleHeight = 0;
    private View decorView;

    public KeyboardHeightWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int visibleHeight = r.height();

                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        // Changes of 200 or less leave the baseline alone, so they add up against
                        // the last accepted height rather than the last reading.
                        if (lastVisibleHeight == visibleHeight) return;

                        // 键盘弹出
                        if (lastVisibleHeight - visibleHeight > 200) {
                            // Example: a baseline of 1800 and a new height of 1000 give a drop of
                            // 800, so onKeyboardShown(800) fires and 1000 becomes the baseline.
                            if (listener != null) {
                                listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                        }
                        // 键盘收起
                        else if (visibleHeight - lastVisibleHeight > 200) {
                            if (listener != null) {
                                listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHeightWatcher(activity).setListener(listener);
    }
}
