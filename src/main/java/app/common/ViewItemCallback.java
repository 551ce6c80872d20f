/*
 * Callback for an item click, given the view, its data and its position.
 */
package app.common;

import android.view.View;

public interface ViewItemCallback {
	public void onItemClick(View v, Object data, int position);
}
