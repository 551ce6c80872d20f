package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.drameren.ui.R;
import com.alsania.view.PullToRefreshAnchorView;

/**
 * Binding built from an array of root views; root[0] becomes the binding's root.
 */
public class RandomMatchListBindingImpl extends RandomMatchListBinding{

    @Nullable
    private static final SparseIntArray listIds;
    static {
        listIds = new SparseIntArray();
        // Only the list has an id entry; slots 0 and 1 have no entry and are taken from tagged
        // views instead.
        listIds.put(R.id.list_view, 2);
    }

    private long dirtyFlags = -1L;

    public RandomMatchListBindingImpl(@Nullable f_2 bindingComponent, @NonNull View[] roots) {
        // Three slots: anchor view (0), text view (1) and list (2).
        this(bindingComponent, roots, ViewDataBinding.p(bindingComponent, roots, 3, null, listIds));
    }
    private RandomMatchListBindingImpl(f_2 bindingComponent, View[] root, Object[] bindings) {
        // The arguments map the list to slot 2, the anchor view to slot 0 and the text view to
        // slot 1.
        super(bindingComponent, root[0], 0
                , (ListView) bindings[2]
                , (PullToRefreshAnchorView) bindings[0]
                , (TextView) bindings[1]
        );
        // Only the tagged views have their tags cleared; the list is found by id and keeps its
        // tag.
        this.anchorView.setTag(null);
        this.textView.setTag(null);
        // Runs on the whole roots array, not on root[0] alone.
        u(root);
        markDirty();
    }

    @Override
    public boolean k() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void g() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        s();
    }

}
