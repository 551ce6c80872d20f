/*
 * Abstract data-binding holder for a list screen with a ListView, a PullToRefreshAnchorView and a
 * text view; the protected constructor stores the three views a subclass supplies and hands the
 * rest to ViewDataBinding.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.view.PullToRefreshAnchorView;

public abstract class RandomMatchListBinding extends ViewDataBinding{

    @NonNull
    public final ListView listView;
    @NonNull
    public final PullToRefreshAnchorView anchorView;
    @NonNull
    public final TextView textView;

    protected RandomMatchListBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView, PullToRefreshAnchorView anchorView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.anchorView = anchorView;
        this.textView = textView;
    }

}
