/*
 * Holds one ViewGroup container field, null by default.
 */
package media;

import android.view.ViewGroup;

public class ViewHolder {

    private ViewGroup container = null;

}
