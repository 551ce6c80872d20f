/*
 * Concrete binding built from an array of roots, in which mapBindings fills two slots with no id
 * table: slot 1 becomes the exposed view and slot 0 is kept privately as view2. The constructor
 * clears both tags, registers the binding on the roots and marks it dirty, and executeBindings
 * only clears that lock-guarded flag.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public class SingleViewBindingImpl extends SingleViewBinding{

    @Nullable
    private static final SparseIntArray nullIds = null;

    /**
     * All bits set until the constructor's invalidateAll sets the flag to one bit.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final View view2;

    public SingleViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, null, nullIds));
    }
    private SingleViewBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0
                , (View) bindings[1]
        );
        this.view.setTag(null);
        // view2 is not declared by the base class, so callers cannot reach the slot 0 view through
        // the binding's public fields.
        this.view2 = (View) bindings[0];
        this.view2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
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
