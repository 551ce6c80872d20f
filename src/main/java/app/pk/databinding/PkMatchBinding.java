package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a layout with several root views; the five bound views have no ids, so all of them
 * are reached by their slot in the bindings array.
 */
public class PkMatchBinding extends PkMatchItemBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public PkMatchBinding(DataBindingComponent bindingComponent, View[] roots) {
        // Five slots are mapped, with no id table; the indices in the private constructor must
        // match this count.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 5, null, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings() report pending bindings, so the exact value carries no
            // meaning.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    private PkMatchBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // The first root is handed to the base class as its root view; the other roots are kept
        // through setRootTag(roots).
        super(bindingComponent, roots[0], 0, (android.widget.ImageView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[1]
            );
        // Tags are cleared once the views are mapped, so they are not read again as binding tags.
        this.ivOne.setTag(null);
        this.ivTwo.setTag(null);
        this.tvOne.setTag(null);
        this.tvTwo.setTag(null);
        this.viewDivider.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound.
        return false;
    }
}
