/*
 * Factory hook that builds the header ItemView for a RefreshLayout.
 */
package app.refresh;

import android.content.Context;

public interface HeaderCreator {
    ItemView createHeader(Context context, RefreshLayout refreshLayout);
}
