package sheet;

import binding.DataBinder;
import data.RefreshLayout;

/**
 * Both the previous and the current binder are passed, so an implementation can compare them.
 */
public interface DataBindListener {

    void onDataBound(RefreshLayout refreshLayout,
                     DataBinder lastBinder,
                     DataBinder curBinder);
}
