/*
 * Called when the data behind a RefreshLayout has changed.
 */
package sheet;

import app.refresh.RefreshLayout;

public interface DataChangeListener {

    void onDataChanged(RefreshLayout refreshLayout);
}
