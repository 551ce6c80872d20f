/*
 * Factory hook that builds the footer ItemHolder for a RefreshLayout.
 */
package app.refresh;

import android.content.Context;

public interface FooterCreator {
    ItemHolder createFooter(Context context, RefreshLayout refreshLayout);
}
