/*
 * Callback that configures a RefreshLayout using a Context.
 */
package app.refresh;

import android.content.Context;

public interface RefreshInitializer {
    void initialize(Context context, RefreshLayout refreshLayout);
}
