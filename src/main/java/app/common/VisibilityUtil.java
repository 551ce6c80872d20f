/*
 * Maps true to View.VISIBLE and false to View.GONE, never INVISIBLE.
 */
package app.common;

import android.view.View;

public class VisibilityUtil {
    public static int toVisibility(boolean visibility){
        return visibility ? View.VISIBLE : View.GONE;
    }
}
