/*
 * Called when a RefreshLayout finishes loading its data.
 */
package sheet;

import app.refresh.RefreshLayout;

public interface DataLoadListener {

    void onDataLoaded(RefreshLayout refreshLayout);
}
