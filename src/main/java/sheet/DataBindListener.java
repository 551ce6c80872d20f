/*
 * Called after binding, with the layout plus the previous and the current DataBinder.
 */
package sheet;

import binding.DataBinder;
import app.refresh.RefreshLayout;

public interface DataBindListener {

    void onDataBound(RefreshLayout refreshLayout,
                     DataBinder lastBinder,
                     DataBinder curBinder);
}
